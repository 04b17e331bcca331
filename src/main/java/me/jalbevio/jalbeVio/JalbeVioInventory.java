/*
 * Lets staff inspect and lock other players' inventories through the invlock, invsee and endersee
 * commands, and its event handlers block item and world actions for locked players. Whenever a
 * player is viewed or quits, cacheSnapshot copies their storage, armor, off-hand and Ender Chest
 * into offlineSnapshots, and each quit rewrites inventory-cache.yml from that map; the constructor
 * reads the file back at startup. Online targets are shown their live inventories, while offline
 * targets get a new chest view filled with copies from the stored snapshot. All three commands
 * refuse operators as targets.
 */
package me.jalbevio.jalbeVio;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class JalbeVioInventory implements CommandExecutor, Listener {
    private static final String COMMAND_INVLOCK = "invlock";
    private static final String COMMAND_INVSEE = "invsee";
    private static final String COMMAND_ENDERSEE = "endersee";
    private static final String SNAPSHOT_FILE_NAME = "inventory-cache.yml";

    private final JavaPlugin plugin;
    private final File snapshotFile;
    /**
     * UUIDs of locked players, held only in memory: a lock outlasts a rejoin, but the set starts
     * empty after a restart because nothing writes it to disk.
     */
    private final Set<UUID> inventoryLocked = ConcurrentHashMap.newKeySet();
    /**
     * Latest copied contents per player UUID; an entry is replaced each time the player is viewed
     * or quits, and the whole map is what saveSnapshots writes.
     */
    private final Map<UUID, InventorySnapshot> offlineSnapshots = new ConcurrentHashMap<>();

    public JalbeVioInventory(JavaPlugin plugin) {
        this.plugin = plugin;
        this.snapshotFile = new File(plugin.getDataFolder(), SNAPSHOT_FILE_NAME);
        // Loading here fills offlineSnapshots before any command can look up offline data.
        loadSnapshots();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The argument count is checked before the command name, so all three commands answer a
        // wrong count with the same usage line.
        if (args.length != 1) {
            sender.sendMessage(JalbeVioMessage.of("Correct usage: /" + label + " <player>"));
            return true;
        }

        // Routing uses the registered command name rather than the typed label, so aliases reach
        // the same handler; any other name falls through to a silent true.
        String commandName = command.getName().toLowerCase();
        if (COMMAND_INVLOCK.equals(commandName)) {
            return handleInvLock(sender, args[0]);
        }
        if (COMMAND_INVSEE.equals(commandName)) {
            return handleInvSee(sender, args[0]);
        }
        if (COMMAND_ENDERSEE.equals(commandName)) {
            return handleEnderSee(sender, args[0]);
        }

        return true;
    }

    /**
     * Opens the target's live PlayerInventory, so anything the staff member changes in that view
     * acts on the target directly. The snapshot is cached first, so offline data reflects the
     * inventory as it was when opened. Returns false without opening anything when the target is
     * an operator.
     */
    public boolean openPlayerInventoryView(Player staff, Player target) {
        if (target.isOp()) {
            staff.sendMessage(JalbeVioMessage.of("You cannot use this on an operator."));
            return false;
        }

        cacheSnapshot(target);
        staff.openInventory(target.getInventory());
        staff.sendMessage(JalbeVioMessage.of("Opened inventory of " + JalbeVioMessage.player(target.getName())));
        return true;
    }

    /**
     * Builds a fresh YAML document on each call, so a successful save leaves the file matching
     * offlineSnapshots exactly, one players.<uuid> section per entry. Each array becomes a list in
     * slot order, which lets readItemArray put items back at the same indices. A failed save is
     * only logged and leaves the map as it was.
     */
    public void saveSnapshots() {
        YamlConfiguration cfg = new YamlConfiguration();
        for (Map.Entry<UUID, InventorySnapshot> entry : offlineSnapshots.entrySet()) {
            String path = "players." + entry.getKey();
            InventorySnapshot snapshot = entry.getValue();
            cfg.set(path + ".name", snapshot.playerName);
            cfg.set(path + ".storage", Arrays.asList(cloneArray(snapshot.storageContents)));
            cfg.set(path + ".armor", Arrays.asList(cloneArray(snapshot.armorContents)));
            cfg.set(path + ".offhand", Arrays.asList(cloneArray(snapshot.offHand)));
            cfg.set(path + ".ender", Arrays.asList(cloneArray(snapshot.enderContents)));
        }

        try {
            // On a first run the data folder may not exist yet; creating it gives save a directory
            // to write into.
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            cfg.save(snapshotFile);
        } catch (IOException ex) {
            plugin.getLogger().warning("Failed to save inventory snapshots: " + ex.getMessage());
        }
    }

    /**
     * Toggles the lock for a player found by exact name among those online; an offline name is
     * reported as not found.
     */
    private boolean handleInvLock(CommandSender sender, String targetName) {
        Player target = Bukkit.getPlayerExact(targetName);
        if (target == null) {
            sender.sendMessage(JalbeVioMessage.of("Unable to find " + JalbeVioMessage.player(targetName)));
            return true;
        }
        if (target.isOp()) {
            sender.sendMessage(JalbeVioMessage.of("You cannot lock an operator."));
            return true;
        }

        UUID targetId = target.getUniqueId();
        // A second invlock on the same player undoes the first, and membership in the set decides
        // which branch runs.
        if (inventoryLocked.contains(targetId)) {
            inventoryLocked.remove(targetId);
            sender.sendMessage(JalbeVioMessage.of("Unlocked inventory of " + JalbeVioMessage.player(target.getName())));
            target.sendMessage(JalbeVioMessage.of("Your inventory has been unlocked."));
        } else {
            inventoryLocked.add(targetId);
            // Closing any open window sends the player back to the world view; from then on the
            // handlers below cancel their item and block actions.
            target.closeInventory();
            sender.sendMessage(JalbeVioMessage.of("Locked inventory of " + JalbeVioMessage.player(target.getName())));
            target.sendMessage(JalbeVioMessage.of("Your inventory has been locked."));
        }
        return true;
    }

    /**
     * Online targets get their live inventory through openPlayerInventoryView. Offline targets get
     * a view built from offlineSnapshots, which has an entry only for players who have quit or
     * been viewed while this cache was kept.
     */
    private boolean handleInvSee(CommandSender sender, String targetName) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(JalbeVioMessage.of("Only players can use this command."));
            return true;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
        // getOfflinePlayer accepts any name, so a target counts as found only if they have joined
        // before or are online now; a made-up name stops here.
        if (!target.hasPlayedBefore() && !target.isOnline()) {
            player.sendMessage(JalbeVioMessage.of("Unable to find " + JalbeVioMessage.player(targetName)));
            return true;
        }
        if (target.isOp()) {
            player.sendMessage(JalbeVioMessage.of("You cannot use this on an operator."));
            return true;
        }

        Player online = target.getPlayer();
        // Both isOnline and a non-null getPlayer are required before the live inventory is used;
        // otherwise the stored snapshot is consulted.
        if (target.isOnline() && online != null) {
            return openPlayerInventoryView(player, online);
        }

        InventorySnapshot snapshot = offlineSnapshots.get(target.getUniqueId());
        if (snapshot == null) {
            // resolveName prefers the name the server has recorded and falls back to the name as
            // typed.
            player.sendMessage(JalbeVioMessage.of("No offline inventory data for " + JalbeVioMessage.player(resolveName(target, targetName)) + "."));
            return true;
        }

        openOfflineInventoryView(player, resolveName(target, targetName), snapshot);
        return true;
    }

    /**
     * Uses the same lookup and operator checks as handleInvSee, but shows the Ender Chest: the
     * live one for online targets, or a 27-slot copy built from the snapshot's enderContents for
     * offline ones.
     */
    private boolean handleEnderSee(CommandSender sender, String targetName) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(JalbeVioMessage.of("Only players can use this command."));
            return true;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
        if (!target.hasPlayedBefore() && !target.isOnline()) {
            player.sendMessage(JalbeVioMessage.of("Unable to find " + JalbeVioMessage.player(targetName)));
            return true;
        }
        if (target.isOp()) {
            player.sendMessage(JalbeVioMessage.of("You cannot use this on an operator."));
            return true;
        }

        Player online = target.getPlayer();
        if (target.isOnline() && online != null) {
            // Caching here records the target's whole inventory as well as the Ender Chest being
            // opened.
            cacheSnapshot(online);
            player.openInventory(online.getEnderChest());
            player.sendMessage(JalbeVioMessage.of("Opened Ender Chest of " + JalbeVioMessage.player(online.getName())));
            return true;
        }

        InventorySnapshot snapshot = offlineSnapshots.get(target.getUniqueId());
        if (snapshot == null) {
            player.sendMessage(JalbeVioMessage.of("No offline Ender Chest data for " + JalbeVioMessage.player(resolveName(target, targetName)) + "."));
            return true;
        }

        String title = trimTitle(ChatColor.DARK_AQUA + "EnderSee: " + resolveName(target, targetName) + " (offline)");
        // A null holder makes a standalone 27-slot inventory, matching the size loadSnapshots
        // gives Ender Chest arrays; it holds clones, so changes made in it leave the stored
        // snapshot as it was.
        Inventory offlineEnder = Bukkit.createInventory(null, 27, title);
        offlineEnder.setContents(cloneArray(snapshot.enderContents));
        player.openInventory(offlineEnder);
        player.sendMessage(JalbeVioMessage.of("Opened offline Ender Chest of " + JalbeVioMessage.player(resolveName(target, targetName))));
        return true;
    }

    /**
     * Each handler from here down cancels its event when isInventoryLocked holds, so a locked
     * player cannot move, drop, pick up, swap, place, break or interact. Click, drag and creative
     * events are filtered to players first because getWhoClicked returns a HumanEntity.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getWhoClicked() instanceof Player player && isInventoryLocked(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (event.getWhoClicked() instanceof Player player && isInventoryLocked(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onCreativeInventory(InventoryCreativeEvent event) {
        if (event.getWhoClicked() instanceof Player player && isInventoryLocked(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        if (isInventoryLocked(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        // Pickup is an entity event, so items picked up by non-player entities pass through
        // untouched.
        if (event.getEntity() instanceof Player player && isInventoryLocked(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        if (isInventoryLocked(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        if (isInventoryLocked(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (isInventoryLocked(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (isInventoryLocked(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        if (isInventoryLocked(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    /**
     * Caches the leaving player's contents and rewrites the whole cache file, so offline views
     * show the state at logout and still have it after a restart.
     */
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        cacheSnapshot(event.getPlayer());
        saveSnapshots();
    }

    /**
     * Operators are exempt even while their UUID is in inventoryLocked; for example, a player
     * locked before being made operator is freed but stays in the set.
     */
    private boolean isInventoryLocked(Player player) {
        return inventoryLocked.contains(player.getUniqueId()) && !player.isOp();
    }

    /**
     * Builds a standalone 54-slot chest: slots 0 to 35 take the storage contents in order, 45 to
     * 48 the four armor entries in the armor array's order, 49 the off-hand, and the remaining
     * slots stay empty. Every item is cloned, so rearranging the view leaves the snapshot
     * unchanged.
     */
    private void openOfflineInventoryView(Player staff, String targetName, InventorySnapshot snapshot) {
        String title = trimTitle(ChatColor.DARK_AQUA + "InvSee: " + targetName + " (offline)");
        Inventory offlineView = Bukkit.createInventory(null, 54, title);

        // Math.min guards against a shorter storage array, such as the empty array cloneArray
        // returns for a null source.
        for (int i = 0; i < Math.min(36, snapshot.storageContents.length); i++) {
            offlineView.setItem(i, cloneItem(snapshot.storageContents[i]));
        }

        // Each armor slot is checked on its own, so an array with fewer than four entries fills
        // only the slots it has.
        if (snapshot.armorContents.length > 0) {
            offlineView.setItem(45, cloneItem(snapshot.armorContents[0]));
        }
        if (snapshot.armorContents.length > 1) {
            offlineView.setItem(46, cloneItem(snapshot.armorContents[1]));
        }
        if (snapshot.armorContents.length > 2) {
            offlineView.setItem(47, cloneItem(snapshot.armorContents[2]));
        }
        if (snapshot.armorContents.length > 3) {
            offlineView.setItem(48, cloneItem(snapshot.armorContents[3]));
        }
        if (snapshot.offHand.length > 0) {
            offlineView.setItem(49, cloneItem(snapshot.offHand[0]));
        }

        staff.openInventory(offlineView);
        staff.sendMessage(JalbeVioMessage.of("Opened offline inventory of " + JalbeVioMessage.player(targetName)));
    }

    /**
     * Clones every item, so later changes to the player's inventory do not alter the stored
     * snapshot. The off-hand is wrapped in a one-element array, the shape saveSnapshots and
     * loadSnapshots use for it, and any earlier snapshot for the same UUID is replaced.
     */
    private void cacheSnapshot(Player target) {
        PlayerInventory inventory = target.getInventory();
        ItemStack[] offHand = new ItemStack[]{cloneItem(inventory.getItemInOffHand())};
        InventorySnapshot snapshot = new InventorySnapshot(
                target.getName(),
                cloneArray(inventory.getStorageContents()),
                cloneArray(inventory.getArmorContents()),
                offHand,
                cloneArray(target.getEnderChest().getContents())
        );
        offlineSnapshots.put(target.getUniqueId(), snapshot);
    }

    /**
     * Reads each players.<uuid> section back into offlineSnapshots. Keys that are not valid UUIDs
     * are skipped, a missing name becomes Unknown, and readItemArray forces each array to a fixed
     * size: 36 storage, 4 armor, 1 off-hand and 27 Ender Chest. A missing file or players section
     * leaves the map empty.
     */
    private void loadSnapshots() {
        if (!snapshotFile.exists()) {
            return;
        }

        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(snapshotFile);
        ConfigurationSection players = cfg.getConfigurationSection("players");
        if (players == null) {
            return;
        }

        for (String uuidKey : players.getKeys(false)) {
            UUID uuid;
            try {
                uuid = UUID.fromString(uuidKey);
            } catch (IllegalArgumentException ignored) {
                continue;
            }

            String base = "players." + uuidKey;
            String name = cfg.getString(base + ".name", "Unknown");
            ItemStack[] storage = readItemArray(cfg.getList(base + ".storage"), 36);
            ItemStack[] armor = readItemArray(cfg.getList(base + ".armor"), 4);
            ItemStack[] offHand = readItemArray(cfg.getList(base + ".offhand"), 1);
            ItemStack[] ender = readItemArray(cfg.getList(base + ".ender"), 27);

            offlineSnapshots.put(uuid, new InventorySnapshot(name, storage, armor, offHand, ender));
        }
    }

    /**
     * Always returns exactly size entries: a short or missing list leaves trailing nulls, a longer
     * one is cut, and entries that are not ItemStacks become null. For example, a 40-entry storage
     * list with size 36 keeps entries 0 to 35, while a 10-entry list leaves slots 10 to 35 null.
     */
    private ItemStack[] readItemArray(List<?> values, int size) {
        ItemStack[] result = new ItemStack[size];
        if (values == null) {
            return result;
        }

        int length = Math.min(size, values.size());
        for (int i = 0; i < length; i++) {
            Object value = values.get(i);
            if (value instanceof ItemStack item) {
                result[i] = item;
            }
        }
        return result;
    }

    /**
     * A null source yields an empty array rather than null, so callers can loop to length without
     * a null check; null slots stay null through cloneItem.
     */
    private ItemStack[] cloneArray(ItemStack[] source) {
        if (source == null) {
            return new ItemStack[0];
        }

        ItemStack[] clone = new ItemStack[source.length];
        for (int i = 0; i < source.length; i++) {
            clone[i] = cloneItem(source[i]);
        }
        return clone;
    }

    private ItemStack cloneItem(ItemStack item) {
        return item == null ? null : item.clone();
    }

    private String resolveName(OfflinePlayer target, String fallback) {
        return target.getName() != null ? target.getName() : fallback;
    }

    /**
     * Cuts titles to 32 characters, colour codes included. The DARK_AQUA code counts as two
     * characters, so an InvSee title is 20 characters plus the name: a 12-character name gives
     * exactly 32, while a 16-character name gives 36 and loses its last four characters, ending in
     * " (offl".
     */
    private String trimTitle(String title) {
        return title.length() > 32 ? title.substring(0, 32) : title;
    }

    /**
     * Holds one player's name and copied contents; the constructor keeps the arrays as given, and
     * every caller in this class passes arrays it has just built.
     */
    private static final class InventorySnapshot {
        private final String playerName;
        private final ItemStack[] storageContents;
        private final ItemStack[] armorContents;
        private final ItemStack[] offHand;
        private final ItemStack[] enderContents;

        private InventorySnapshot(String playerName, ItemStack[] storageContents, ItemStack[] armorContents, ItemStack[] offHand, ItemStack[] enderContents) {
            this.playerName = playerName;
            this.storageContents = storageContents;
            this.armorContents = armorContents;
            this.offHand = offHand;
            this.enderContents = enderContents;
        }
    }
}
