// Stand-in for the Bukkit API (see README.md): only the members JalbeVio calls, not the real API.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE
}
