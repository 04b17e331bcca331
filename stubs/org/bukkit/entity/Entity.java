// Stand-in for the Bukkit API (see README.md): only the members JalbeVio calls, not the real API.
package org.bukkit.entity;

/** What an event reports as clicking, clicked or picking up; only players exist here. */
public interface Entity {
}
