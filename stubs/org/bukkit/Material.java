// Stand-in for the Bukkit API (see README.md): only the members JalbeVio calls, not the real API.
package org.bukkit;

public enum Material {
    AIR, GOLDEN_AXE, ICE, CHEST, BARRIER, LIME_WOOL, YELLOW_WOOL, ORANGE_WOOL, RED_WOOL
}
