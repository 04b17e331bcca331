/*
 * Toggles a per-player staff mode from a command. Enabling records the player's game mode and
 * cloned copies of storage, armor and off-hand, clears the inventory, puts four named tools in
 * slots 0, 1, 2 and 8, and switches to creative. While the player's UUID is a key of
 * previousGameModes, the event handlers cancel drops, block edits, pickups and inventory moves,
 * and rebuild the tool layout through enforceStaffLayout. Right-clicking a player with a tool
 * hands off to the punish, freeze or inventory-view helpers. Disabling removes both map entries
 * and restores the saved mode and items. Both maps are written to a YAML file on each toggle and
 * on quit, and read back in the constructor.
 */
package me.jalbevio.jalbeVio;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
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
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class StaffModeCMD implements CommandExecutor, Listener {

    private static final String PERMISSION = "jalbevio.staffmode";
    private static final String DATA_FILE_NAME = "staffmode-data.yml";
    /**
     * Indices into the player inventory's storage contents, where 0 to 8 are the hotbar; slots 1
     * and 2 sit next to the punish tool and 8 is the last hotbar slot.
     */
    private static final int SLOT_PUNISH = 0;
    private static final int SLOT_FREEZE = 1;
    private static final int SLOT_INVSEE = 2;
    private static final int SLOT_LEAVE = 8;
    /**
     * These names double as identity markers: hasToolName compares them with equals, colour codes
     * included. Changing any text or colour here makes tools already handed out stop matching, so
     * enforceStaffLayout replaces them.
     */
    private static final String NAME_PUNISH = "" + ChatColor.GOLD + ChatColor.BOLD + "Punish "
            + ChatColor.GRAY + "(Right Click Player)";
    private static final String NAME_FREEZE = "" + ChatColor.AQUA + ChatColor.BOLD + "Freeze "
            + ChatColor.GRAY + "(Right Click Player)";
    private static final String NAME_INVSEE = "" + ChatColor.GREEN + ChatColor.BOLD + "InvSee "
            + ChatColor.GRAY + "(Right Click Player)";
    private static final String NAME_LEAVE = "" + ChatColor.DARK_AQUA + ChatColor.BOLD + "Leave "
            + ChatColor.GRAY + "(Right Click)";

    private final JavaPlugin plugin;
    private final File dataFile;
    private final JalbeVioPunish jalbeVioPunish;
    private final JalbeVioFreeze jalbeVioFreeze;
    private final JalbeVioInventory jalbeVioInventory;

    /**
     * A key in this map is the only staff-mode flag that isInStaffMode checks. inventorySnapshots
     * gains and loses entries for the same UUIDs in enableStaffMode, disableStaffMode and
     * loadData.
     */
    private final Map<UUID, GameMode> previousGameModes = new ConcurrentHashMap<>();
    private final Map<UUID, InventorySnapshot> inventorySnapshots = new ConcurrentHashMap<>();
    /**
     * Filled once in the constructor with the four tool slot indices and only read afterwards.
     */
    private final Set<Integer> protectedSlots = new HashSet<>();

    public StaffModeCMD(
            JavaPlugin plugin,
            JalbeVioPunish jalbeVioPunish,
            JalbeVioFreeze jalbeVioFreeze,
            JalbeVioInventory jalbeVioInventory
    ) {
        this.plugin = plugin;
        // The data folder may not exist yet; saveData creates it before writing.
        this.dataFile = new File(plugin.getDataFolder(), DATA_FILE_NAME);
        this.jalbeVioPunish = jalbeVioPunish;
        this.jalbeVioFreeze = jalbeVioFreeze;
        this.jalbeVioInventory = jalbeVioInventory;

        protectedSlots.add(SLOT_PUNISH);
        protectedSlots.add(SLOT_FREEZE);
        protectedSlots.add(SLOT_INVSEE);
        protectedSlots.add(SLOT_LEAVE);

        // Runs last because loadData reads dataFile, which must already be assigned, and fills the
        // maps declared above.
        loadData();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(JalbeVioMessage.of("Only players can use this command."));
            return true;
        }

        if (!player.hasPermission(PERMISSION)) {
            player.sendMessage(JalbeVioMessage.of("You do not have permission to use this command."));
            return true;
        }

        UUID playerId = player.getUniqueId();
        // The command is a toggle: a recorded game mode means the player is in staff mode, so the
        // same command turns it off.
        if (previousGameModes.containsKey(playerId)) {
            disableStaffMode(player, true);
            return true;
        }

        enableStaffMode(player);
        return true;
    }

    @EventHandler
    public void onItemDrop(PlayerDropItemEvent event) {
        if (isInStaffMode(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (isInStaffMode(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        if (isInStaffMode(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Every click by a staff-mode player in any open inventory is cancelled, after the tool
        // slots are first restored to their expected items.
        if (!(event.getWhoClicked() instanceof Player player) || !isInStaffMode(player)) {
            return;
        }

        enforceStaffLayout(player);
        event.setCancelled(true);

        if (event.isShiftClick()) {
            return;
        }

        if (event.getClick() == ClickType.CREATIVE) {
            return;
        }

        int clickedSlot = event.getSlot();
        if (isProtectedSlot(clickedSlot)) {
            return;
        }

        int hotbarSwapSlot = event.getHotbarButton();
        if (isProtectedSlot(hotbarSwapSlot)) {
            return;
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player) || !isInStaffMode(player)) {
            return;
        }

        enforceStaffLayout(player);
        // Drags are cancelled as a whole, so no dragged stack lands in either inventory.
        event.setCancelled(true);

        int topInventorySize = event.getView().getTopInventory().getSize();
        for (int rawSlot : event.getRawSlots()) {
            int playerInventorySlot = rawSlot - topInventorySize;
            if (isProtectedSlot(playerInventorySlot)) {
                return;
            }
        }
    }

    @EventHandler
    public void onCreativeInventoryTake(InventoryCreativeEvent event) {
        if (!(event.getWhoClicked() instanceof Player player) || !isInStaffMode(player)) {
            return;
        }

        enforceStaffLayout(player);
        // This event fires for actions in the creative inventory screen. Staff mode puts the
        // player in creative, so cancelling here stops items being taken from the creative menu.
        event.setCancelled(true);

        if (isProtectedSlot(event.getSlot())) {
            return;
        }

        ItemStack cursor = event.getCursor();
        if (cursor != null && cursor.getType() != Material.AIR) {
            return;
        }
    }

    @EventHandler
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        // PlayerInteractEntityEvent can fire for each hand; keeping only HAND handles a right
        // click once and matches the tool check, which reads the main-hand item.
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }

        Player player = event.getPlayer();
        if (!isInStaffMode(player)) {
            return;
        }

        if (!(event.getRightClicked() instanceof Player target)) {
            return;
        }

        // The tools differ in material, so at most one of the three checks below can match a given
        // item.
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        if (isPunishTool(mainHand)) {
            // Operators are refused. The event is still cancelled so the vanilla interaction with
            // the target does not go ahead.
            if (target.isOp()) {
                event.setCancelled(true);
                player.sendMessage(JalbeVioMessage.of("You cannot punish an operator."));
                return;
            }

            event.setCancelled(true);
            jalbeVioPunish.openPunishMenu(player, target);
            return;
        }

        if (isFreezeTool(mainHand)) {
            if (target.isOp()) {
                event.setCancelled(true);
                player.sendMessage(JalbeVioMessage.of("You cannot freeze an operator."));
                return;
            }

            event.setCancelled(true);
            // The returned flag is the target's new state, true meaning frozen, and only selects
            // which message is sent.
            boolean nowFrozen = jalbeVioFreeze.toggleFreeze(target);
            if (nowFrozen) {
                player.sendMessage(JalbeVioMessage.of("Frozen player: " + JalbeVioMessage.player(target.getName())));
            } else {
                player.sendMessage(JalbeVioMessage.of("Unfrozen player: " + JalbeVioMessage.player(target.getName())));
            }
            return;
        }

        if (isInvSeeTool(mainHand)) {
            event.setCancelled(true);
            jalbeVioInventory.openPlayerInventoryView(player, target);
            return;
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }

        Player player = event.getPlayer();
        if (!isInStaffMode(player)) {
            return;
        }

        // getItem may be null for an empty hand; hasToolName returns false for null. Cancelling
        // for the InvSee chest stops it acting as a normal item use, such as placing it; the
        // inventory view itself opens in onPlayerInteractEntity.
        ItemStack item = event.getItem();
        if (isInvSeeTool(item)) {
            event.setCancelled(true);
            return;
        }

        if (isLeaveTool(item)) {
            event.setCancelled(true);
            disableStaffMode(player, true);
        }
    }

    @EventHandler
    public void onSwapHandItems(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        if (!isInStaffMode(player)) {
            return;
        }

        enforceStaffLayout(player);

        // The swap is cancelled when the held slot is a tool slot or when either item involved is
        // a tool, so a tool never reaches the off-hand. enforceStaffLayout has already cleared the
        // off-hand before this check.
        if (isProtectedSlot(player.getInventory().getHeldItemSlot())
                || isPunishTool(event.getMainHandItem())
                || isFreezeTool(event.getMainHandItem())
                || isInvSeeTool(event.getMainHandItem())
                || isLeaveTool(event.getMainHandItem())
                || isPunishTool(event.getOffHandItem())
                || isFreezeTool(event.getOffHandItem())
                || isInvSeeTool(event.getOffHandItem())
                || isLeaveTool(event.getOffHandItem())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Saves on every quit, whoever leaves, without ending staff mode. The player keeps the
        // tool layout and the snapshot stays in the file until they disable it.
        saveData();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (!isInStaffMode(player)) {
            return;
        }

        // Reapplies creative and the tool layout for a player still flagged from a previous
        // session, including entries loaded from the file after a restart. Their own items stay in
        // the snapshot.
        player.setGameMode(GameMode.CREATIVE);
        enforceStaffLayout(player);
    }

    @EventHandler
    public void onEntityPickupItem(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        if (isInStaffMode(player)) {
            event.setCancelled(true);
            enforceStaffLayout(player);
        }
    }

    private void enableStaffMode(Player player) {
        UUID playerId = player.getUniqueId();
        PlayerInventory playerInventory = player.getInventory();

        // onCommand calls this only when the player has no entry, so the put never overwrites an
        // earlier snapshot with the tool layout.
        previousGameModes.put(playerId, player.getGameMode());
        // Items are cloned so later changes to the live inventory cannot alter the stored copy.
        inventorySnapshots.put(
                playerId,
                new InventorySnapshot(
                        cloneItemArray(playerInventory.getStorageContents()),
                        cloneItemArray(playerInventory.getArmorContents()),
                        cloneItem(playerInventory.getItemInOffHand())
                )
        );

        playerInventory.clear();
        // An array of four nulls empties the helmet, chestplate, leggings and boots slots.
        playerInventory.setArmorContents(new ItemStack[4]);
        playerInventory.setItemInOffHand(null);

        playerInventory.setItem(SLOT_PUNISH, createTool(Material.GOLDEN_AXE, NAME_PUNISH));
        playerInventory.setItem(SLOT_FREEZE, createTool(Material.ICE, NAME_FREEZE));
        playerInventory.setItem(SLOT_INVSEE, createTool(Material.CHEST, NAME_INVSEE));
        playerInventory.setItem(SLOT_LEAVE, createTool(Material.BARRIER, NAME_LEAVE));

        // The tools were just placed; this pass confirms them and empties every other slot, armor
        // and off-hand before the game mode changes.
        enforceStaffLayout(player);
        player.setGameMode(GameMode.CREATIVE);
        // Persisted at once, so the snapshot is on disk even if the server stops before the player
        // quits.
        saveData();

        player.sendMessage(JalbeVioMessage.of("Staff mode enabled."));
    }

    private void disableStaffMode(Player player, boolean notify) {
        UUID playerId = player.getUniqueId();
        // Both entries are removed before anything else changes, so isInStaffMode is already false
        // for the rest of this call. Without an entry, previousMode is null and the game mode is
        // left as it is.
        GameMode previousMode = previousGameModes.remove(playerId);
        InventorySnapshot snapshot = inventorySnapshots.remove(playerId);

        if (previousMode != null) {
            player.setGameMode(previousMode);
        }

        PlayerInventory playerInventory = player.getInventory();
        // The tools are wiped first. If there is no snapshot, the player ends up with an empty
        // inventory.
        playerInventory.clear();
        playerInventory.setArmorContents(new ItemStack[4]);
        playerInventory.setItemInOffHand(null);

        if (snapshot != null) {
            playerInventory.setStorageContents(cloneItemArray(snapshot.storageContents));
            playerInventory.setArmorContents(cloneItemArray(snapshot.armorContents));
            playerInventory.setItemInOffHand(cloneItem(snapshot.offHand));
        }

        if (notify) {
            player.sendMessage(JalbeVioMessage.of("Staff mode disabled."));
        }
        saveData();
    }

    public boolean isInStaffMode(Player player) {
        return previousGameModes.containsKey(player.getUniqueId());
    }

    public void restoreAllStaffModesOnShutdown() {
        // Iterates over a copy of the keys because disableStaffMode removes entries while the loop
        // runs. Offline players are skipped, keep their entries, and remain in the file written by
        // saveData.
        for (UUID uuid : new HashSet<>(previousGameModes.keySet())) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                disableStaffMode(player, false);
            }
        }
    }

    public void saveData() {
        // The file is rebuilt from scratch each time, so players who have left staff mode
        // disappear from it. Each entry sits under players.<uuid> with previousGameMode, storage,
        // armor and offHand keys.
        YamlConfiguration cfg = new YamlConfiguration();

        for (Map.Entry<UUID, GameMode> entry : previousGameModes.entrySet()) {
            UUID uuid = entry.getKey();
            InventorySnapshot snapshot = inventorySnapshots.get(uuid);
            // A game mode without a matching snapshot is not written, so it is absent from the
            // file at the next load.
            if (snapshot == null) continue;

            String path = "players." + uuid;
            cfg.set(path + ".previousGameMode", entry.getValue().name());
            cfg.set(path + ".storage", cloneItemArray(snapshot.storageContents));
            cfg.set(path + ".armor", cloneItemArray(snapshot.armorContents));
            cfg.set(path + ".offHand", cloneItem(snapshot.offHand));
        }

        try {
            // If the folder cannot be created or the write fails, only a warning is logged; the
            // in-memory maps are not affected.
            if (!plugin.getDataFolder().exists()) plugin.getDataFolder().mkdirs();
            cfg.save(dataFile);
        } catch (IOException ex) {
            plugin.getLogger().warning("Failed to save staff mode data: " + ex.getMessage());
        }
    }

    private void loadData() {
        if (!dataFile.exists()) return;

        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(dataFile);
        ConfigurationSection players = cfg.getConfigurationSection("players");
        if (players == null) return;

        for (String uuidKey : players.getKeys(false)) {
            UUID uuid;
            // Keys that do not parse as a UUID are skipped.
            try { uuid = UUID.fromString(uuidKey); } catch (IllegalArgumentException ignored) { continue; }

            String base = "players." + uuidKey;
            String gmName = cfg.getString(base + ".previousGameMode");
            GameMode previousMode;
            // A missing or unknown mode name falls back to SURVIVAL. For example, a stored
            // CREATIVE becomes GameMode.CREATIVE, while an unknown name becomes SURVIVAL.
            try { previousMode = gmName == null ? GameMode.SURVIVAL : GameMode.valueOf(gmName); } catch (IllegalArgumentException ignored) { previousMode = GameMode.SURVIVAL; }

            // 36 is the size of the main storage and 4 the number of armor slots; readItemArray
            // pads or trims the saved lists to these sizes.
            ItemStack[] storage = readItemArray(cfg.getList(base + ".storage"), 36);
            ItemStack[] armor = readItemArray(cfg.getList(base + ".armor"), 4);
            ItemStack offHand = cfg.getItemStack(base + ".offHand");

            previousGameModes.put(uuid, previousMode);
            inventorySnapshots.put(uuid, new InventorySnapshot(storage, armor, offHand));
        }
    }

    /**
     * Returns an array of exactly size entries. A null list gives all nulls, entries that are not
     * ItemStacks stay null, and extra entries are dropped; a 40-entry list read with size 36 keeps
     * only the first 36.
     */
    private ItemStack[] readItemArray(List<?> values, int size) {
        ItemStack[] result = new ItemStack[size];
        if (values == null) return result;
        int limit = Math.min(size, values.size());
        for (int i = 0; i < limit; i++) {
            Object value = values.get(i);
            if (value instanceof ItemStack item) {
                result[i] = item;
            }
        }
        return result;
    }

    private boolean isProtectedSlot(int slot) {
        return protectedSlots.contains(slot);
    }

    /**
     * Called from most handlers and safe to repeat: a slot is rewritten only when its item no
     * longer matches the expected tool.
     */
    private void enforceStaffLayout(Player player) {
        PlayerInventory inventory = player.getInventory();

        ItemStack punishItem = inventory.getItem(SLOT_PUNISH);
        if (!isPunishTool(punishItem)) {
            inventory.setItem(SLOT_PUNISH, createTool(Material.GOLDEN_AXE, NAME_PUNISH));
        }

        ItemStack freezeItem = inventory.getItem(SLOT_FREEZE);
        if (!isFreezeTool(freezeItem)) {
            inventory.setItem(SLOT_FREEZE, createTool(Material.ICE, NAME_FREEZE));
        }

        ItemStack leaveItem = inventory.getItem(SLOT_LEAVE);
        if (!isLeaveTool(leaveItem)) {
            inventory.setItem(SLOT_LEAVE, createTool(Material.BARRIER, NAME_LEAVE));
        }

        ItemStack invseeItem = inventory.getItem(SLOT_INVSEE);
        if (!isInvSeeTool(invseeItem)) {
            inventory.setItem(SLOT_INVSEE, createTool(Material.CHEST, NAME_INVSEE));
        }

        // Every non-tool storage slot is emptied and the array written back, then armor and
        // off-hand are cleared, so anything a staff player gained outside the four tools is
        // removed.
        ItemStack[] storage = inventory.getStorageContents();
        for (int i = 0; i < storage.length; i++) {
            if (isProtectedSlot(i)) {
                continue;
            }

            ItemStack current = storage[i];
            if (current != null && current.getType() != Material.AIR) {
                storage[i] = null;
            }
        }
        inventory.setStorageContents(storage);
        inventory.setArmorContents(new ItemStack[4]);
        inventory.setItemInOffHand(null);
    }

    private ItemStack createTool(Material material, String name) {
        ItemStack item = new ItemStack(material);
        // getItemMeta can be null for some materials; the item is then returned without a name and
        // will not pass hasToolName.
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            item.setItemMeta(meta);
        }
        return item;
    }

    private boolean isPunishTool(ItemStack item) {
        return hasToolName(item, Material.GOLDEN_AXE, NAME_PUNISH);
    }

    private boolean isFreezeTool(ItemStack item) {
        return hasToolName(item, Material.ICE, NAME_FREEZE);
    }

    private boolean isLeaveTool(ItemStack item) {
        return hasToolName(item, Material.BARRIER, NAME_LEAVE);
    }

    private boolean isInvSeeTool(ItemStack item) {
        return hasToolName(item, Material.CHEST, NAME_INVSEE);
    }

    /**
     * A tool matches only on the exact material and exact display name. Null items, other
     * materials and items without meta all return false.
     */
    private boolean hasToolName(ItemStack item, Material material, String expectedName) {
        if (item == null || item.getType() != material || !item.hasItemMeta()) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        return meta != null && expectedName.equals(meta.getDisplayName());
    }

    /**
     * A null array stays null. Null elements stay null, and every other element is cloned
     * individually, so the result shares no ItemStack instances with the source.
     */
    private ItemStack[] cloneItemArray(ItemStack[] source) {
        if (source == null) {
            return null;
        }

        ItemStack[] cloned = new ItemStack[source.length];
        for (int i = 0; i < source.length; i++) {
            cloned[i] = cloneItem(source[i]);
        }
        return cloned;
    }

    private ItemStack cloneItem(ItemStack item) {
        return item == null ? null : item.clone();
    }

    /**
     * Holds one player's saved items. The constructor keeps the given arrays as they are, so
     * callers pass clones or freshly built arrays.
     */
    private static final class InventorySnapshot {
        private final ItemStack[] storageContents;
        private final ItemStack[] armorContents;
        private final ItemStack offHand;

        private InventorySnapshot(ItemStack[] storageContents, ItemStack[] armorContents, ItemStack offHand) {
            this.storageContents = storageContents;
            this.armorContents = armorContents;
            this.offHand = offHand;
        }
    }
}
