/*
 * Builds chat lines behind a shared bracketed JalbeVio prefix, and shows player names in red
 * before switching back to the prefix's grey.
 */
package me.jalbevio.jalbeVio;

import org.bukkit.ChatColor;

public final class JalbeVioMessage {
    private static final String PREFIX = ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "JalbeVio" + ChatColor.DARK_GRAY + "] " + ChatColor.GRAY;

    private JalbeVioMessage() {}

    public static String of(String message) {
        return PREFIX + message;
    }

    public static String player(String name) {
        return ChatColor.RED + name + ChatColor.GRAY;
    }
}
