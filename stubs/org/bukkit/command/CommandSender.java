// Stand-in for the Bukkit API (see README.md): only the members JalbeVio calls, not the real API.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();
}
