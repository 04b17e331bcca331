// Stand-in for the Bukkit API (see README.md): only the members JalbeVio calls, not the real API.
package org.bukkit;

import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;

/** Static access to the one running stand-in server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    static void setServer(Server running) {
        server = running;
    }

    /** An online player whose whole name matches, ignoring case. */
    public static Player getPlayerExact(String name) {
        Player player = server.players.get(name.toLowerCase(Locale.ROOT));
        return player != null && player.isOnline() ? player : null;
    }

    public static Player getPlayer(UUID uniqueId) {
        for (Player player : getOnlinePlayers()) {
            if (player.getUniqueId().equals(uniqueId)) {
                return player;
            }
        }
        return null;
    }

    /** A known player, or one that has never played under that name. */
    public static OfflinePlayer getOfflinePlayer(String name) {
        Player known = server.players.get(name.toLowerCase(Locale.ROOT));
        return known != null ? known : new Player(name);
    }

    /** A known player, or one without a name that has never played. */
    public static OfflinePlayer getOfflinePlayer(UUID uniqueId) {
        for (Player player : server.players.values()) {
            if (player.getUniqueId().equals(uniqueId)) {
                return player;
            }
        }
        return new Player(null, uniqueId);
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values().stream().filter(Player::isOnline).toList();
    }

    public static void broadcastMessage(String message) {
        server.print("[broadcast] " + message);
    }

    public static BanList getBanList(BanList.Type type) {
        return server.banLists.get(type);
    }

    public static Inventory createInventory(Object owner, int size, String title) {
        return new Inventory(size, title);
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }
}
