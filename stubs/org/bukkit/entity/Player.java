// Stand-in for the Bukkit API (see README.md): only the members JalbeVio calls, not the real API.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

/**
 * A player the stand-in server knows, online or not; an unknown name or UUID gives one that has
 * never played. The UUID comes from the name, as on a server in offline mode.
 */
public class Player implements Entity, CommandSender, OfflinePlayer {
    private final String name;
    private final UUID uniqueId;
    private final PlayerInventory inventory;
    private final Inventory enderChest = new Inventory(27, "Ender Chest");
    private final Set<UUID> hiddenPlayers = new HashSet<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private Location location;
    private InetSocketAddress address;
    private InventoryView openView;
    private boolean online;
    private boolean playedBefore;
    private boolean op;

    public Player(String name) {
        this(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public Player(String name, UUID uniqueId) {
        this.name = name;
        this.uniqueId = uniqueId;
        this.inventory = new PlayerInventory(name);
    }

    /** Stand-in server only: a new session at this address; a first join stands at spawn. */
    public void join(InetSocketAddress address, Location spawn) {
        online = true;
        playedBefore = true;
        this.address = address;
        if (location == null) {
            location = spawn;
        }
        hiddenPlayers.clear();
        openView = null;
    }

    /** Stand-in server only: the session ends. */
    public void leave() {
        online = false;
        openView = null;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + message);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    /** Operators hold every permission; no other permissions are granted here. */
    public boolean hasPermission(String permission) {
        return op;
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    public void hidePlayer(Plugin plugin, Player player) {
        hiddenPlayers.add(player.getUniqueId());
    }

    public void showPlayer(Plugin plugin, Player player) {
        hiddenPlayers.remove(player.getUniqueId());
    }

    public boolean canSee(Player player) {
        return !hiddenPlayers.contains(player.getUniqueId());
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Inventory getEnderChest() {
        return enderChest;
    }

    public InventoryView openInventory(Inventory top) {
        openView = new InventoryView(top, inventory);
        return openView;
    }

    /** With nothing open, the player's own inventory. */
    public InventoryView getOpenInventory() {
        return openView != null ? openView : new InventoryView(inventory, null);
    }

    public void closeInventory() {
        openView = null;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public void kickPlayer(String message) {
        Bukkit.getServer().print("[kick " + name + "] " + message);
        Bukkit.getServer().quit(this);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }
}
