// Stand-in for the Bukkit API (see README.md): only the members JalbeVio calls, not the real API.
package org.bukkit;

public enum ChatColor {
    DARK_GRAY('8'), AQUA('b'), GRAY('7'), RED('c'), GOLD('6'), GREEN('a'), YELLOW('e'), WHITE('f'),
    DARK_AQUA('3'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
