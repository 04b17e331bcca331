/*
 * Runs a staff punishment GUI for a Bukkit server. /punish records which player a staff member is
 * targeting and opens a 27-slot chest menu listing the fixed rule table. Each click applies that
 * rule's current tier as a mute, name ban or IP ban. Per-target, per-rule escalation state, mutes
 * and IP-to-player ownership live in in-memory maps; after each change the maps are written whole
 * to a YAML file, which the constructor reads back once. Mutes are enforced by cancelling chat,
 * and bans by the server ban lists plus a pre-login check that replays the stored ban text, while
 * the unmute, unban and unban-ip commands undo punishments and clear the matching escalation
 * state.
 */
package me.jalbevio.jalbeVio;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class JalbeVioPunish implements CommandExecutor, Listener {
    /**
     * Title of the punish menu; the click handler recognises the menu only by comparing the view
     * title with this string.
     */
    private static final String MENU_MAIN = ChatColor.DARK_AQUA + "Punish GUI";
    private static final String DATA_FILE_NAME = "punish-data.yml";

    /**
     * Rule list built once. A rule's position is also its menu slot and its key under
     * targets.<uuid> in the data file, so reordering the list would attach stored escalation to
     * different rules.
     */
    private static final List<PunishRule> RULES = buildRules();
    private final JavaPlugin plugin;
    private final File dataFile;
    /**
     * Maps a staff UUID to the UUID of the player they last opened the menu for; clicks read it to
     * know whom to punish. It is not persisted.
     */
    private final Map<UUID, UUID> activeTarget = new HashMap<>();
    /**
     * Maps a staff UUID to the target's name, which name bans, broadcasts and mute records work
     * with.
     */
    private final Map<UUID, String> activeTargetName = new HashMap<>();
    /**
     * Maps a target UUID to a map from rule index to that rule's escalation state; expired entries
     * are pruned lazily when read.
     */
    private final Map<UUID, Map<Integer, ActiveTierState>> activeTierStatesByTarget = new HashMap<>();
    /**
     * Maps a muted player's UUID to the mute end in epoch milliseconds, or -1 for a permanent
     * mute.
     */
    private final Map<UUID, Long> mutedUntil = new HashMap<>();
    private final Map<UUID, String> muteReason = new HashMap<>();
    /**
     * Name recorded at mute time, searched by /unmute when the player is not online.
     */
    private final Map<UUID, String> mutedName = new HashMap<>();
    /**
     * Maps an IP string to the UUID of the player it was banned for, so /unban-ip <ip> can also
     * pardon that player's name ban and clear their IP-ban tier state.
     */
    private final Map<String, UUID> ipBanOwners = new HashMap<>();

    /**
     * Reads any saved state before the object handles commands or events; a missing file leaves
     * all maps empty.
     */
    public JalbeVioPunish(JavaPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), DATA_FILE_NAME);
        loadData();
    }

    /**
     * Dispatches on the registered command name rather than the typed label, so aliases reach the
     * same handler; any name other than the three undo commands opens the punish menu.
     * Synchronized because it changes the same maps as the event handlers.
     */
    @Override
    public synchronized boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String name = command.getName().toLowerCase();
        if ("unmute".equals(name)) {
            return handleUnmuteCommand(sender, label, args);
        }
        if ("unban".equals(name)) {
            return handleUnbanCommand(sender, label, args);
        }
        if ("unban-ip".equals(name)) {
            return handleUnbanIpCommand(sender, label, args);
        }
        return handlePunishCommand(sender, label, args);
    }

    /**
     * Cancels every click in the punish menu so items cannot be taken. It then maps the clicked
     * top-inventory slot to a rule, applies that rule's current tier to the staff member's target,
     * advances the stored tier, redraws the slot and saves.
     */
    @EventHandler
    public synchronized void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player staff)) {
            return;
        }
        String title = event.getView().getTitle();
        if (!MENU_MAIN.equals(title)) {
            return;
        }
        event.setCancelled(true);
        ItemStack item = event.getCurrentItem();
        // Clicks on empty slots do nothing beyond the cancel above.
        if (item == null || item.getType() == Material.AIR) {
            return;
        }
        // Raw slots at or above the top inventory size belong to the player's own inventory and
        // are ignored.
        int topSize = event.getView().getTopInventory().getSize();
        if (event.getRawSlot() < 0 || event.getRawSlot() >= topSize) {
            return;
        }

        // The slot number is the rule index; slots past the end of RULES are ignored.
        int slot = event.getRawSlot();
        if (slot < 0 || slot >= RULES.size()) {
            return;
        }
        // activeTarget is not persisted, so a missing entry sends the staff member back to
        // /punish.
        UUID targetUuid = activeTarget.get(staff.getUniqueId());
        if (targetUuid == null) {
            staff.closeInventory();
            staff.sendMessage(scMessage("Use /punish <player>."));
            return;
        }
        // The tier to apply is the one stored for this target and rule while still active,
        // otherwise index 0, the first tier.
        ActiveTierState activeState = getActiveTierState(targetUuid, slot);
        int tierIndex = activeState == null ? 0 : activeState.tierIndex;
        PunishRule rule = RULES.get(slot);
        PunishTier appliedTier = applyPunishment(staff, rule, tierIndex);
        if (appliedTier == null) {
            return;
        }
        // Escalation stops at index 3, the last of each rule's four tiers. For Cheating, a first
        // click applies the 7 day ban and stores tier 1 expiring in 7 days. A second click within
        // that time applies the 14 day ban and stores tier 2 expiring in 14 days. Once the
        // permanent tier 3 is applied, the state stays at 3 and never expires.
        int nextDisplayTier = Math.min(tierIndex + 1, 3);
        updateTierState(targetUuid, slot, nextDisplayTier, tierIndex, appliedTier);
        // Reads the state back through the expiry check so the redrawn item matches what the next
        // click will use.
        ActiveTierState refreshedState = getActiveTierState(targetUuid, slot);
        int displayTier = refreshedState == null ? 0 : refreshedState.tierIndex;
        event.getInventory().setItem(slot, createRuleItem(rule, displayTier));
        saveData();
    }

    // Chat arrives on its own thread, so this handler and every other entry point that reads or
    // changes the maps above hold this object's lock.
    @EventHandler
    public synchronized void onPlayerChat(AsyncPlayerChatEvent event) {
        // Mute state is looked up by UUID, so a name change does not lift it.
        UUID uuid = event.getPlayer().getUniqueId();
        Long until = mutedUntil.get(uuid);
        if (until == null) {
            return;
        }
        // A timed mute that has passed is removed here, on the player's first chat after it ends.
        // The removal is persisted and the message goes through uncancelled.
        if (until != -1 && System.currentTimeMillis() >= until) {
            mutedUntil.remove(uuid);
            muteReason.remove(uuid);
            mutedName.remove(uuid);
            saveData();
            return;
        }
        // Any unexpired or permanent mute cancels the message and tells the sender why.
        event.setCancelled(true);
        String reason = muteReason.getOrDefault(uuid, "No reason");
        if (until == -1) {
            event.getPlayer().sendMessage(scMessage("You are permanently muted. Reason: "
                + scReason(reason)));
            return;
        }
        // For example, 5,400,000 ms left is 5,400 s, which formats as "1h 30m".
        long remaining = until - System.currentTimeMillis();
        event.getPlayer().sendMessage(scMessage("You are muted for "
            + ChatColor.RED + formatDuration(remaining)
            + ChatColor.GRAY + ". Reason: "
            + scReason(reason)));
    }

    /**
     * Refuses the login when the player's IP or name has a server ban entry with a non-blank
     * reason, showing that reason as the kick screen. It reads only the server ban lists, none of
     * this object's maps.
     */
    @EventHandler
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        String playerName = event.getName();
        String ip = event.getAddress() == null ? null : event.getAddress().getHostAddress();
        String customBanMessage = resolveCustomBanMessage(playerName, ip);
        if (customBanMessage == null) {
            return;
        }
        event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, customBanMessage);
    }

    /**
     * Rebuilds the whole YAML document from the maps and overwrites the file, so anything removed
     * from the maps disappears from disk. The layout is
     * targets.<uuid>.<ruleIndex>.{tier,expiresAt,lastAppliedTier},
     * mutes.<uuid>.{until,reason,name} and ipBanOwners.<ip with underscores>. An IOException is
     * only logged, which leaves memory as the only copy until the next successful save.
     */
    public synchronized void saveData() {
        YamlConfiguration cfg = new YamlConfiguration();
        for (Map.Entry<UUID, Map<Integer, ActiveTierState>> targetEntry : activeTierStatesByTarget.entrySet()) {
            String targetPath = "targets." + targetEntry.getKey();
            for (Map.Entry<Integer, ActiveTierState> ruleEntry : targetEntry.getValue().entrySet()) {
                ActiveTierState state = ruleEntry.getValue();
                String path = targetPath + "." + ruleEntry.getKey();
                cfg.set(path + ".tier", state.tierIndex);
                cfg.set(path + ".expiresAt", state.expiresAt);
                cfg.set(path + ".lastAppliedTier", state.lastAppliedTierIndex);
            }
        }
        for (Map.Entry<UUID, Long> entry : mutedUntil.entrySet()) {
            UUID uuid = entry.getKey();
            String path = "mutes." + uuid;
            cfg.set(path + ".until", entry.getValue());
            cfg.set(path + ".reason", muteReason.getOrDefault(uuid, ""));
            cfg.set(path + ".name", mutedName.getOrDefault(uuid, ""));
        }
        for (Map.Entry<String, UUID> entry : ipBanOwners.entrySet()) {
            cfg.set("ipBanOwners." + encodeIpKey(entry.getKey()), entry.getValue().toString());
        }
        try {
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            cfg.save(dataFile);
        } catch (IOException ex) {
            plugin.getLogger().warning("Failed to save punish data: " + ex.getMessage());
        }
    }

    /**
     * Validates the named target and opens the menu. The staff-to-target entries it fills here are
     * what onInventoryClick and applyPunishment later read.
     */
    private boolean handlePunishCommand(CommandSender sender, String label, String[] args) {
        if (!(sender instanceof Player staff)) {
            sender.sendMessage(scMessage("Only players can use this command."));
            return true;
        }

        if (args.length != 1) {
            staff.sendMessage(scMessage("Correct usage: /" + label + " <player>"));
            return true;
        }
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        // A name lookup can return a player who has never joined, so a target must have either
        // played before or be online now.
        if (!target.hasPlayedBefore() && !target.isOnline()) {
            staff.sendMessage(scMessage("Unable to find " + scPlayer(args[0])));
            return true;
        }
        if (target.isOp()) {
            staff.sendMessage(scMessage("You cannot punish an operator."));
            return true;
        }
        // getName can be null for an offline player; the typed name is used then.
        String targetName = target.getName() != null ? target.getName() : args[0];
        activeTarget.put(staff.getUniqueId(), target.getUniqueId());
        activeTargetName.put(staff.getUniqueId(), targetName);
        openCategoryMenu(staff, target.getUniqueId());
        return true;
    }

    /**
     * Finds the muted player and removes the mute and its escalation state.
     */
    private boolean handleUnmuteCommand(CommandSender sender, String label, String[] args) {
        if (args.length != 1) {
            sender.sendMessage(scMessage("Correct usage: /" + label + " <player>"));
            return true;
        }
        String input = args[0];
        UUID targetUuid = null;
        String resolvedName = input;

        // Online players are matched by exact name first; otherwise the stored mute names are
        // compared case-insensitively and the first match wins.
        Player online = Bukkit.getPlayerExact(input);
        if (online != null) {
            targetUuid = online.getUniqueId();
            resolvedName = online.getName();
        } else {
            for (Map.Entry<UUID, String> entry : mutedName.entrySet()) {
                if (entry.getValue() != null && entry.getValue().equalsIgnoreCase(input)) {
                    targetUuid = entry.getKey();
                    resolvedName = entry.getValue();
                    break;
                }
            }
        }

        if (targetUuid == null) {
            sender.sendMessage(scMessage("Muted player not found: " + scPlayer(input)));
            return true;
        }

        boolean hadMute = mutedUntil.remove(targetUuid) != null;
        muteReason.remove(targetUuid);
        mutedName.remove(targetUuid);
        // Tier state is cleared and saved even when no mute was present, so a leftover mute-tier
        // entry is reset as well.
        clearMuteTierStates(targetUuid);
        saveData();
        if (!hadMute) {
            sender.sendMessage(scMessage(scPlayer(resolvedName) + " was not muted."));
            return true;
        }
        sender.sendMessage(scMessage("Unmuted " + scPlayer(resolvedName)));
        Player targetOnline = Bukkit.getPlayer(targetUuid);
        if (targetOnline != null) {
            targetOnline.sendMessage(scMessage("You have been unmuted."));
        }
        return true;
    }

    /**
     * Pardons the name ban and, when the player is online, their current IP ban. It then resets
     * ban escalation state for the resolved UUID.
     */
    private boolean handleUnbanCommand(CommandSender sender, String label, String[] args) {
        if (args.length != 1) {
            sender.sendMessage(scMessage("Correct usage: /" + label + " <player>"));
            return true;
        }

        String input = args[0];
        Player online = Bukkit.getPlayerExact(input);
        String resolvedName = online != null ? online.getName() : input;
        UUID targetUuid = null;
        if (online != null) {
            targetUuid = online.getUniqueId();
        } else {
            try {
                // If the lookup throws, targetUuid stays null and only the ban lists are touched.
                targetUuid = Bukkit.getOfflinePlayer(input).getUniqueId();
            } catch (Exception ignored) {
                targetUuid = null;
            }
        }

        BanList nameBanList = Bukkit.getBanList(BanList.Type.NAME);
        // Checked before pardoning so the reply can say whether a ban existed.
        boolean wasBanned = nameBanList.isBanned(resolvedName);

        nameBanList.pardon(resolvedName);

        // The IP is pardoned only when it can be read from a live connection.
        if (online != null && online.getAddress() != null && online.getAddress().getAddress() != null) {
            String ip = online.getAddress().getAddress().getHostAddress();
            Bukkit.getBanList(BanList.Type.IP).pardon(ip);
        }

        if (targetUuid != null) {
            // Clears state only for rules whose last applied tier was a ban or IP ban; mute
            // escalation is kept.
            clearBanTierStates(targetUuid);
            saveData();
        }

        if (!wasBanned) {
            sender.sendMessage(scMessage(scPlayer(resolvedName) + " was not banned."));
            return true;
        }
        sender.sendMessage(scMessage("Unbanned " + scPlayer(resolvedName)));
        return true;
    }

    /**
     * Resolves an IP from a literal IPv4 argument or from an online player's connection; an
     * offline name yields a UUID but no IP. With an IP, it lifts the server IP ban, drops the
     * owner mapping and pardons the owner's name ban; without one, only IP-ban tier state is
     * cleared.
     */
    private boolean handleUnbanIpCommand(CommandSender sender, String label, String[] args) {
        if (args.length != 1) {
            sender.sendMessage(scMessage("Correct usage: /" + label + " <player|ip>"));
            return true;
        }

        String input = args[0];
        String ipToPardon = null;
        UUID targetUuid = null;
        String targetLabel = input;

        if (isIpv4(input)) {
            ipToPardon = input;
            // The owner mapping supplies the UUID whose name ban and IP-ban tier state are cleared
            // below.
            UUID mappedUuid = ipBanOwners.remove(ipToPardon);
            if (mappedUuid != null) {
                targetUuid = mappedUuid;
            }
        } else {
            Player online = Bukkit.getPlayerExact(input);
            if (online != null) {
                targetUuid = online.getUniqueId();
                targetLabel = online.getName();
                if (online.getAddress() != null && online.getAddress().getAddress() != null) {
                    ipToPardon = online.getAddress().getAddress().getHostAddress();
                }
            } else {
                OfflinePlayer offline = Bukkit.getOfflinePlayer(input);
                if (offline.isOnline() || offline.hasPlayedBefore()) {
                    targetUuid = offline.getUniqueId();
                    if (offline.getName() != null) {
                        targetLabel = offline.getName();
                    }
                }
            }
        }

        // Without an IP nothing can be pardoned, but a known player still has their IP-ban
        // escalation reset.
        if (ipToPardon == null) {
            if (targetUuid != null) {
                clearIpBanTierStates(targetUuid);
                saveData();
                sender.sendMessage(scMessage("Cleared IP-ban tier for " + scPlayer(targetLabel)
                    + ", but could not resolve current IP. Use /unban-ip <ip>."));
                return true;
            }
            sender.sendMessage(scMessage("Could not resolve IP. Use an online player or direct IP."));
            return true;
        }

        BanList ipBanList = Bukkit.getBanList(BanList.Type.IP);
        boolean wasIpBanned = ipBanList.isBanned(ipToPardon);
        ipBanList.pardon(ipToPardon);
        // For a player-name argument, the mapping is dropped here, keyed by the player's current
        // IP.
        ipBanOwners.remove(ipToPardon);

        // Best-effort: if IP owner is known, remove any name-ban entry too.
        if (targetUuid != null) {
            OfflinePlayer offlineTarget = Bukkit.getOfflinePlayer(targetUuid);
            String targetName = offlineTarget.getName();
            if (targetName != null && !targetName.isBlank()) {
                Bukkit.getBanList(BanList.Type.NAME).pardon(targetName);
            }
        }

        if (targetUuid != null) {
            clearIpBanTierStates(targetUuid);
            saveData();
        }

        if (!wasIpBanned) {
            sender.sendMessage(scMessage("IP " + ipToPardon + " was not banned."));
            return true;
        }
        sender.sendMessage(scMessage("Removed IP ban for " + scPlayer(targetLabel) + " (" + ipToPardon + ")."));
        return true;
    }

    /**
     * Fills slots from 0 upward with one wool item per rule, coloured by the target's active tier
     * and capped at the chest's 27 slots. The inventory has no holder, so clicks are matched by
     * title alone.
     */
    private void openCategoryMenu(Player staff, UUID targetUuid) {
        Inventory inventory = Bukkit.createInventory(null, 27, MENU_MAIN);
        for (int i = 0; i < RULES.size() && i < 27; i++) {
            ActiveTierState state = getActiveTierState(targetUuid, i);
            int displayTier = state == null ? 0 : state.tierIndex;
            inventory.setItem(i, createRuleItem(RULES.get(i), displayTier));
        }
        staff.openInventory(inventory);
    }

    /**
     * Opens the menu for an already-online target without the name lookup of /punish; it still
     * refuses operators.
     */
    public synchronized void openPunishMenu(Player staff, Player target) {
        if (target.isOp()) {
            staff.sendMessage(scMessage("You cannot punish an operator."));
            return;
        }
        activeTarget.put(staff.getUniqueId(), target.getUniqueId());
        activeTargetName.put(staff.getUniqueId(), target.getName());
        openCategoryMenu(staff, target.getUniqueId());
    }

    /**
     * Carries out one tier for the staff member's current target and returns that tier. It returns
     * null when nothing was applied, so the caller leaves escalation unchanged. tierIndex must be
     * 0 to 3.
     */
    private PunishTier applyPunishment(Player staff, PunishRule rule, int tierIndex) {
        UUID targetUuid = activeTarget.get(staff.getUniqueId());
        String targetName = activeTargetName.get(staff.getUniqueId());
        if (targetUuid == null || targetName == null || targetName.isBlank()) {
            staff.sendMessage(scMessage("Unable to find target. Use /punish <player>."));
            return null;
        }
        PunishTier tier = rule.tiers.get(tierIndex);
        Player onlineTarget = Bukkit.getPlayer(targetUuid);
        // Operators are refused again at click time, but only when the target is online, since the
        // check needs a Player.
        if (onlineTarget != null && onlineTarget.isOp()) {
            staff.sendMessage(scMessage("You cannot punish an operator."));
            return null;
        }
        switch (tier.type) {
            case MUTE -> {
                applyMute(targetUuid, targetName, onlineTarget, tier, rule.name);
                staff.sendMessage(scMessage("Muted " + scPlayer(targetName) + " for "
                    + tier.label + ". Reason: " + scReason(rule.name)));
                Bukkit.broadcastMessage(scMessage(scPlayer(targetName) + " was muted by "
                    + scPlayer(staff.getName()) + " for "
                    + tier.label + ". Reason: " + scReason(rule.name)));
            }
            case BAN -> {
                // The kick text doubles as the ban reason, so onPreLogin later shows the same
                // screen.
                String banScreen = buildBanKickMessage(rule.name, tier, false, staff.getName());
                applyNameBan(targetName, tier, banScreen, staff.getName());
                if (onlineTarget != null) {
                    onlineTarget.kickPlayer(banScreen);
                }
                staff.sendMessage(scMessage("Banned " + scPlayer(targetName) + " for "
                    + tier.label + ". Reason: " + scReason(rule.name)));
                Bukkit.broadcastMessage(scMessage(scPlayer(targetName) + " was banned by "
                    + scPlayer(staff.getName()) + " for "
                    + tier.label + ". Reason: " + scReason(rule.name)));
            }
            case IP_BAN -> {
                String ipBanScreen = buildBanKickMessage(rule.name, tier, true, staff.getName());
                boolean ipBanned = false;
                // An IP can only be read from a live connection. An offline target gets a name ban
                // carrying the IP-ban text instead, and no owner mapping is recorded.
                if (onlineTarget != null && onlineTarget.getAddress() != null) {
                    InetAddress address = onlineTarget.getAddress().getAddress();
                    if (address != null) {
                        applyIpBan(address.getHostAddress(), targetUuid, tier, ipBanScreen, staff.getName());
                        ipBanned = true;
                    }
                }
                if (!ipBanned) {
                    applyNameBan(targetName, tier, ipBanScreen, staff.getName());
                }
                if (onlineTarget != null) {
                    onlineTarget.kickPlayer(ipBanScreen);
                }
                staff.sendMessage(scMessage("IP banned " + scPlayer(targetName) + " for "
                    + tier.label + ". Reason: " + scReason(rule.name)));
                Bukkit.broadcastMessage(scMessage(scPlayer(targetName) + " was IP banned by "
                    + scPlayer(staff.getName()) + " for "
                    + tier.label + ". Reason: " + scReason(rule.name)));
            }
            default -> {
            }
        }
        return tier;
    }

    /**
     * Stores the mute end as epoch milliseconds; a 6 hour tier (360 minutes), for example, ends
     * 21,600,000 ms from now, while -1 minutes stays -1 for permanent. The stored reason appends
     * the tier label, as in "Spamming (6 Hour Mute)".
     */
    private void applyMute(UUID targetUuid, String targetName, Player onlineTarget, PunishTier tier, String ruleName) {
        long until = tier.minutes == -1
            ? -1
            : System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(tier.minutes);
        mutedUntil.put(targetUuid, until);
        muteReason.put(targetUuid, ruleName + " (" + tier.label + ")");
        mutedName.put(targetUuid, targetName);
        if (onlineTarget != null) {
            if (tier.minutes == -1) {
                onlineTarget.sendMessage(scMessage("You have been permanently muted. Reason: "
                    + scReason(ruleName)));
            } else {
                onlineTarget.sendMessage(scMessage("You have been muted for "
                    + tier.label + ". Reason: " + scReason(ruleName)));
            }
        }
    }

    /**
     * A null expiry makes a Bukkit ban permanent, which is how -1 minutes is expressed.
     */
    private void applyNameBan(String targetName, PunishTier tier, String banMessage, String source) {
        Date expiry = tier.minutes == -1
            ? null
            : new Date(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(tier.minutes));
        Bukkit.getBanList(BanList.Type.NAME).addBan(targetName, banMessage, expiry, source);
    }

    /**
     * Records the owner only when a UUID is given, which applyPunishment always supplies after its
     * null check.
     */
    private void applyIpBan(String ip, UUID targetUuid, PunishTier tier, String banMessage, String source) {
        Date expiry = tier.minutes == -1
            ? null
            : new Date(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(tier.minutes));
        Bukkit.getBanList(BanList.Type.IP).addBan(ip, banMessage, expiry, source);
        if (targetUuid != null) {
            ipBanOwners.put(ip, targetUuid);
        }
    }

    /**
     * Adds the [JalbeVio] prefix and the grey body colour used on the chat messages sent here.
     */
    private String scMessage(String message) {
        return ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "JalbeVio" + ChatColor.DARK_GRAY + "] "
            + ChatColor.GRAY + message;
    }

    /**
     * Highlights a name in red and switches back to grey so the following text keeps the message
     * colour.
     */
    private String scPlayer(String name) {
        return ChatColor.RED + name + ChatColor.GRAY;
    }

    private String scReason(String reason) {
        return ChatColor.RED + reason + ChatColor.GRAY;
    }

    /**
     * The label shows the tier 1-based; index 2, for example, displays "Cheating (Tier 3)" in gold
     * on orange wool.
     */
    private ItemStack createRuleItem(PunishRule rule, int tierIndex) {
        Material material = getTierMaterial(tierIndex);
        ChatColor color = getTierColor(tierIndex);
        return createItem(material, color + rule.name + " (Tier " + (tierIndex + 1) + ")");
    }

    /**
     * Indices 3 and above all map to red wool.
     */
    private Material getTierMaterial(int tierIndex) {
        if (tierIndex == 0) {
            return Material.LIME_WOOL;
        }
        if (tierIndex == 1) {
            return Material.YELLOW_WOOL;
        }
        if (tierIndex == 2) {
            return Material.ORANGE_WOOL;
        }
        return Material.RED_WOOL;
    }

    /**
     * Uses the same index thresholds as getTierMaterial so text colour and wool colour agree.
     */
    private ChatColor getTierColor(int tierIndex) {
        if (tierIndex == 0) {
            return ChatColor.GREEN;
        }
        if (tierIndex == 1) {
            return ChatColor.YELLOW;
        }
        if (tierIndex == 2) {
            return ChatColor.GOLD;
        }
        return ChatColor.RED;
    }

    /**
     * getItemMeta can return null, so the display name is set only when meta exists.
     */
    private static ItemStack createItem(Material material, String displayName) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(displayName);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Splits milliseconds into days, hours and minutes and shows only the two largest units;
     * seconds are dropped and negative input becomes "0m". For example, 90,061,000 ms is 90,061 s,
     * which gives 1 day, 1 hour and 1 minute and the text "1d 1h".
     */
    private static String formatDuration(long millis) {
        long totalSeconds = Math.max(0, millis / 1000);
        long days = totalSeconds / 86400;
        long hours = (totalSeconds % 86400) / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        if (days > 0) {
            return days + "d " + hours + "h";
        }
        if (hours > 0) {
            return hours + "h " + minutes + "m";
        }
        return minutes + "m";
    }

    /**
     * Builds the multi-line kick screen, whose duration line uses the tier's full length at build
     * time. Because the text is stored as the ban reason, later logins show the same figure.
     */
    private String buildBanKickMessage(String ruleName, PunishTier tier, boolean ipBan, String author) {
        String type = ipBan ? "IP Ban" : "Ban";
        String timeLine;
        if (tier.minutes == -1) {
            timeLine = ChatColor.RED + "This " + type.toLowerCase() + " is permanent.";
        } else {
            long remainingMillis = TimeUnit.MINUTES.toMillis(tier.minutes);
            timeLine = ChatColor.RED + "You have " + ChatColor.WHITE + formatDuration(remainingMillis)
                + ChatColor.RED + " remaining.";
        }
        return ChatColor.AQUA + "JalbeVio " + ChatColor.GRAY + "| " + ChatColor.WHITE + type + "\n"
            + ChatColor.RED + "You have been banned from this server.\n"
            + timeLine + "\n"
            + ChatColor.GRAY + "Reason: " + ChatColor.RED + ruleName + "\n"
            + ChatColor.GRAY + "By: " + ChatColor.WHITE + author;
    }

    /**
     * The IP entry's reason wins over the name entry's. When neither has a non-blank reason the
     * method returns null, which lets the login continue.
     */
    private String resolveCustomBanMessage(String playerName, String ipAddress) {
        BanEntry ipEntry = null;
        if (ipAddress != null && !ipAddress.isBlank()) {
            ipEntry = Bukkit.getBanList(BanList.Type.IP).getBanEntry(ipAddress);
        }
        BanEntry nameEntry = null;
        if (playerName != null && !playerName.isBlank()) {
            nameEntry = Bukkit.getBanList(BanList.Type.NAME).getBanEntry(playerName);
        }
        String ipReason = ipEntry == null ? null : ipEntry.getReason();
        if (ipReason != null && !ipReason.isBlank()) {
            return ipReason;
        }
        String nameReason = nameEntry == null ? null : nameEntry.getReason();
        if (nameReason != null && !nameReason.isBlank()) {
            return nameReason;
        }
        return null;
    }

    /**
     * Returns the stored state only while it is permanent (-1) or not yet past expiresAt. An
     * expired state is deleted on read, along with the target's map if that map becomes empty, so
     * this mutates shared state and runs under the lock.
     */
    private ActiveTierState getActiveTierState(UUID targetUuid, int ruleIndex) {
        Map<Integer, ActiveTierState> ruleStates = activeTierStatesByTarget.get(targetUuid);
        if (ruleStates == null) {
            return null;
        }
        ActiveTierState state = ruleStates.get(ruleIndex);
        if (state == null) {
            return null;
        }
        if (state.expiresAt == -1 || System.currentTimeMillis() < state.expiresAt) {
            return state;
        }
        ruleStates.remove(ruleIndex);
        if (ruleStates.isEmpty()) {
            activeTierStatesByTarget.remove(targetUuid);
        }
        return null;
    }

    /**
     * tierIndex is the tier the next click will apply and appliedTierIndex the one just applied.
     * Expiry follows the applied tier, so escalation returns to the first tier once that
     * punishment's time has run out. For example, a 30 minute ban stores expiresAt as now plus
     * 1,800,000 ms.
     */
    private void updateTierState(UUID targetUuid, int ruleIndex, int tierIndex, int appliedTierIndex, PunishTier appliedTier) {
        long expiresAt = appliedTier.minutes == -1
            ? -1
            : System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(appliedTier.minutes);
        // Creates the per-target map on the first recorded punishment of that player.
        Map<Integer, ActiveTierState> ruleStates = activeTierStatesByTarget.computeIfAbsent(targetUuid, ignored -> new HashMap<>());
        ruleStates.put(ruleIndex, new ActiveTierState(tierIndex, expiresAt, appliedTierIndex));
    }

    /**
     * Drops escalation for rules whose last applied tier was a mute. Removals are collected first
     * because removing from a HashMap while iterating its entry set throws
     * ConcurrentModificationException.
     */
    private void clearMuteTierStates(UUID targetUuid) {
        Map<Integer, ActiveTierState> ruleStates = activeTierStatesByTarget.get(targetUuid);
        if (ruleStates == null) {
            return;
        }
        List<Integer> toRemove = new ArrayList<>();
        for (Map.Entry<Integer, ActiveTierState> entry : ruleStates.entrySet()) {
            int ruleIndex = entry.getKey();
            // Indices outside RULES cannot be looked up and are skipped.
            if (ruleIndex < 0 || ruleIndex >= RULES.size()) {
                continue;
            }
            ActiveTierState state = entry.getValue();
            int appliedTierIndex = state.lastAppliedTierIndex;
            PunishTier tier = RULES.get(ruleIndex).tiers.get(appliedTierIndex);
            if (tier.type == PunishType.MUTE) {
                toRemove.add(ruleIndex);
            }
        }
        for (Integer ruleIndex : toRemove) {
            ruleStates.remove(ruleIndex);
        }
        if (ruleStates.isEmpty()) {
            activeTierStatesByTarget.remove(targetUuid);
        }
    }

    /**
     * Follows the same pattern as clearMuteTierStates, matching both ban types.
     */
    private void clearBanTierStates(UUID targetUuid) {
        Map<Integer, ActiveTierState> ruleStates = activeTierStatesByTarget.get(targetUuid);
        if (ruleStates == null) {
            return;
        }
        List<Integer> toRemove = new ArrayList<>();
        for (Map.Entry<Integer, ActiveTierState> entry : ruleStates.entrySet()) {
            int ruleIndex = entry.getKey();
            if (ruleIndex < 0 || ruleIndex >= RULES.size()) {
                continue;
            }
            ActiveTierState state = entry.getValue();
            int appliedTierIndex = state.lastAppliedTierIndex;
            PunishTier tier = RULES.get(ruleIndex).tiers.get(appliedTierIndex);
            if (tier.type == PunishType.BAN || tier.type == PunishType.IP_BAN) {
                toRemove.add(ruleIndex);
            }
        }
        for (Integer ruleIndex : toRemove) {
            ruleStates.remove(ruleIndex);
        }
        if (ruleStates.isEmpty()) {
            activeTierStatesByTarget.remove(targetUuid);
        }
    }

    /**
     * Follows the same pattern, matching only IP bans, so rules last applied as name bans keep
     * their escalation.
     */
    private void clearIpBanTierStates(UUID targetUuid) {
        Map<Integer, ActiveTierState> ruleStates = activeTierStatesByTarget.get(targetUuid);
        if (ruleStates == null) {
            return;
        }
        List<Integer> toRemove = new ArrayList<>();
        for (Map.Entry<Integer, ActiveTierState> entry : ruleStates.entrySet()) {
            int ruleIndex = entry.getKey();
            if (ruleIndex < 0 || ruleIndex >= RULES.size()) {
                continue;
            }
            ActiveTierState state = entry.getValue();
            int appliedTierIndex = state.lastAppliedTierIndex;
            PunishTier tier = RULES.get(ruleIndex).tiers.get(appliedTierIndex);
            if (tier.type == PunishType.IP_BAN) {
                toRemove.add(ruleIndex);
            }
        }
        for (Integer ruleIndex : toRemove) {
            ruleStates.remove(ruleIndex);
        }
        if (ruleStates.isEmpty()) {
            activeTierStatesByTarget.remove(targetUuid);
        }
    }

    /**
     * Accepts dotted-quad IPv4 only: four octets from 0 to 255 with no leading zeros. Anything
     * else, including IPv6, is treated by the caller as a player name.
     */
    private boolean isIpv4(String value) {
        return value.matches("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    }

    /**
     * Fills the maps from the data file, skipping malformed keys, out-of-range rule or tier
     * indices and entries whose expiry has already passed.
     */
    private void loadData() {
        if (!dataFile.exists()) {
            return;
        }
        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(dataFile);
        long now = System.currentTimeMillis();

        ConfigurationSection targets = cfg.getConfigurationSection("targets");
        if (targets != null) {
            for (String uuidKey : targets.getKeys(false)) {
                UUID targetUuid = parseUuid(uuidKey);
                if (targetUuid == null) {
                    continue;
                }
                ConfigurationSection rulesSection = targets.getConfigurationSection(uuidKey);
                if (rulesSection == null) {
                    continue;
                }
                for (String ruleKey : rulesSection.getKeys(false)) {
                    int ruleIndex;
                    try {
                        ruleIndex = Integer.parseInt(ruleKey);
                    } catch (NumberFormatException ignored) {
                        continue;
                    }
                    if (ruleIndex < 0 || ruleIndex >= RULES.size()) {
                        continue;
                    }
                    String path = "targets." + uuidKey + "." + ruleKey;
                    int tierIndex = cfg.getInt(path + ".tier", 0);
                    // A missing expiresAt reads as 0, which is in the past, so such an entry is
                    // dropped below.
                    long expiresAt = cfg.getLong(path + ".expiresAt", 0);
                    // Without a stored lastAppliedTier, the applied tier is taken as one below the
                    // displayed tier: stored tier 2 gives 1, and tier 0 gives 0.
                    int lastAppliedTier = cfg.getInt(path + ".lastAppliedTier", Math.max(0, tierIndex - 1));
                    // 3 is the highest allowed index because every rule has four tiers; a larger
                    // value would make tiers.get fail later.
                    if (tierIndex < 0 || tierIndex > 3 || lastAppliedTier < 0 || lastAppliedTier > 3) {
                        continue;
                    }
                    // -1 marks a permanent entry and is kept; any other value at or before load
                    // time is dropped.
                    if (expiresAt != -1 && expiresAt <= now) {
                        continue;
                    }
                    Map<Integer, ActiveTierState> states = activeTierStatesByTarget.computeIfAbsent(targetUuid, ignored -> new HashMap<>());
                    states.put(ruleIndex, new ActiveTierState(tierIndex, expiresAt, lastAppliedTier));
                }
            }
        }

        ConfigurationSection mutes = cfg.getConfigurationSection("mutes");
        if (mutes != null) {
            for (String uuidKey : mutes.getKeys(false)) {
                UUID uuid = parseUuid(uuidKey);
                if (uuid == null) {
                    continue;
                }
                String path = "mutes." + uuidKey;
                // As with tier states, a missing until reads as 0 and the mute is skipped.
                long until = cfg.getLong(path + ".until", 0);
                if (until != -1 && until <= now) {
                    continue;
                }
                mutedUntil.put(uuid, until);
                muteReason.put(uuid, cfg.getString(path + ".reason", ""));
                mutedName.put(uuid, cfg.getString(path + ".name", ""));
            }
        }

        ConfigurationSection ipOwners = cfg.getConfigurationSection("ipBanOwners");
        if (ipOwners != null) {
            for (String key : ipOwners.getKeys(false)) {
                // The value is the owner UUID as text; an unparseable one drops the entry.
                UUID uuid = parseUuid(ipOwners.getString(key));
                if (uuid == null) {
                    continue;
                }
                ipBanOwners.put(decodeIpKey(key), uuid);
            }
        }
    }

    /**
     * Returns null instead of throwing for malformed or missing text, so callers can skip bad
     * entries.
     */
    private UUID parseUuid(String value) {
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException | NullPointerException ignored) {
            return null;
        }
    }

    private String encodeIpKey(String ip) {
        // YAML path separator is a dot, so store IP keys with underscores.
        return ip.replace(".", "_");
    }

    /**
     * Reverses encodeIpKey by turning underscores back into dots.
     */
    private String decodeIpKey(String key) {
        return key.replace("_", ".");
    }

    private enum PunishType {
        MUTE,
        BAN,
        IP_BAN
    }

    /**
     * One step of a rule's escalation. minutes is the duration, with -1 meaning permanent for
     * mutes and bans alike.
     */
    private static final class PunishTier {
        private final PunishType type;
        private final String label;
        private final long minutes;

        private PunishTier(PunishType type, String label, long minutes) {
            this.type = type;
            this.label = label;
            this.minutes = minutes;
        }
    }

    /**
     * A named rule with its ordered tiers; index 0 is applied first.
     */
    private static final class PunishRule {
        private final String name;
        private final List<PunishTier> tiers;

        private PunishRule(String name, List<PunishTier> tiers) {
            this.name = name;
            this.tiers = tiers;
        }
    }

    /**
     * Per-target, per-rule escalation state. tierIndex is the next tier to apply and the one shown
     * in the menu; expiresAt is when the state resets (-1 never). lastAppliedTierIndex identifies
     * the punishment type that the unmute and unban commands clear by.
     */
    private static final class ActiveTierState {
        private final int tierIndex;
        private final long expiresAt;
        private final int lastAppliedTierIndex;

        private ActiveTierState(int tierIndex, long expiresAt, int lastAppliedTierIndex) {
            this.tierIndex = tierIndex;
            this.expiresAt = expiresAt;
            this.lastAppliedTierIndex = lastAppliedTierIndex;
        }
    }

    /**
     * Every rule has exactly four tiers, which the 0-to-3 bounds in onInventoryClick and loadData
     * rely on. A rule can mix types; Discrimination, for example, goes mute, mute, 7 day ban, then
     * permanent mute, so clearing by type looks at the tier actually applied.
     */
    private static List<PunishRule> buildRules() {
        List<PunishRule> rules = new ArrayList<>();
        rules.add(new PunishRule("Server Threats", tiers(
            ipBanPermanent("Permanent IP Ban"),
            ipBanPermanent("Permanent IP Ban"),
            ipBanPermanent("Permanent IP Ban"),
            ipBanPermanent("Permanent IP Ban")
        )));
        rules.add(new PunishRule("Revealing Personal Info", tiers(
            banPermanent("Permanent Ban"),
            banPermanent("Permanent Ban"),
            banPermanent("Permanent Ban"),
            banPermanent("Permanent Ban")
        )));
        rules.add(new PunishRule("Dox/DDos Threats", tiers(
            banDays("30 Day Ban", 30),
            banPermanent("Permanent Ban"),
            banPermanent("Permanent Ban"),
            banPermanent("Permanent Ban")
        )));
        rules.add(new PunishRule("Inappropriate User", tiers(
            banDays("7 Day Ban", 7),
            banDays("14 Day Ban", 14),
            banDays("30 Day Ban", 30),
            banPermanent("Permanent Ban")
        )));
        rules.add(new PunishRule("Cheating", tiers(
            banDays("7 Day Ban", 7),
            banDays("14 Day Ban", 14),
            banDays("30 Day Ban", 30),
            banPermanent("Permanent Ban")
        )));
        rules.add(new PunishRule("Refusal SS", tiers(
            banDays("7 Day Ban", 7),
            banDays("14 Day Ban", 14),
            banDays("30 Day Ban", 30),
            banPermanent("Permanent Ban")
        )));
        rules.add(new PunishRule("Bug Abuse", tiers(
            banDays("2 Day Ban", 2),
            banDays("7 Day Ban", 7),
            banDays("14 Day Ban", 14),
            banPermanent("Permanent Ban")
        )));
        rules.add(new PunishRule("Discrimination", tiers(
            muteDays("7 Day Mute", 7),
            muteDays("30 Day Mute", 30),
            banDays("7 Day Ban", 7),
            mutePermanent("Permanent Mute")
        )));
        rules.add(new PunishRule("Advertising", tiers(
            muteDays("7 Day Mute", 7),
            muteDays("14 Day Mute", 14),
            muteDays("30 Day Mute", 30),
            mutePermanent("Permanent Mute")
        )));
        rules.add(new PunishRule("Advertising (Social)", tiers(
            muteHours("12 Hour Mute", 12),
            muteDays("7 Day Mute", 7),
            muteDays("14 Day Mute", 14),
            mutePermanent("Permanent Mute")
        )));
        rules.add(new PunishRule("Death Wishes", tiers(
            muteDays("7 Day Mute", 7),
            muteDays("30 Day Mute", 30),
            banDays("7 Day Ban", 7),
            mutePermanent("Permanent Mute")
        )));
        rules.add(new PunishRule("Staff Disrespect", tiers(
            muteHours("1 Hour Mute", 1),
            muteHours("6 Hour Mute", 6),
            muteHours("12 Hour Mute", 12),
            muteDays("1 Day Mute", 1)
        )));
        rules.add(new PunishRule("Spamming", tiers(
            muteHours("6 Hour Mute", 6),
            muteHours("12 Hour Mute", 12),
            muteDays("1 Day Mute", 1),
            muteDays("1 Day Mute", 1)
        )));
        rules.add(new PunishRule("Toxicity", tiers(
            muteHours("6 Hour Mute", 6),
            muteHours("12 Hour Mute", 12),
            muteDays("1 Day Mute", 1),
            muteDays("1 Day Mute", 1)
        )));
        rules.add(new PunishRule("Begging Staff", tiers(
            muteMinutes("10 Minute Mute", 10),
            muteMinutes("30 Minute Mute", 30),
            muteHours("1 Hour Mute", 1),
            muteHours("1 Hour Mute", 1)
        )));
        rules.add(new PunishRule("Ban Evasion", tiers(
            ipBanDays("7 Day IP Ban", 7),
            ipBanDays("30 Day IP Ban", 30),
            ipBanPermanent("Permanent IP Ban"),
            ipBanPermanent("Permanent IP Ban")
        )));
        rules.add(new PunishRule("Using Other Language", tiers(
            muteHours("6 Hour Mute", 6),
            muteHours("12 Hour Mute", 12),
            muteDays("1 Day Mute", 1),
            muteDays("1 Day Mute", 1)
        )));
        rules.add(new PunishRule("Spawn Killing", tiers(
            banHours("6 Hour Ban", 6),
            banHours("12 Hour Ban", 12),
            banDays("1 Day Ban", 1),
            banDays("1 Day Ban", 1)
        )));
        rules.add(new PunishRule("False Reports", tiers(
            banMinutes("30 Minute Ban", 30),
            banHours("1 Hour Ban", 1),
            banHours("2 Hour Ban", 2),
            banHours("2 Hour Ban", 2)
        )));
        rules.add(new PunishRule("Light Inappropriate Msg", tiers(
            muteHours("6 Hour Mute", 6),
            muteHours("12 Hour Mute", 12),
            muteDays("1 Day Mute", 1),
            muteDays("1 Day Mute", 1)
        )));
        rules.add(new PunishRule("Medium Inappropriate Msg", tiers(
            muteHours("6 Hour Mute", 6),
            muteHours("12 Hour Mute", 12),
            muteDays("1 Day Mute", 1),
            muteDays("3 Day Mute", 3)
        )));
        rules.add(new PunishRule("Extreme Inappropriate Msg", tiers(
            muteDays("7 Day Mute", 7),
            muteDays("30 Day Mute", 30),
            banDays("7 Day Ban", 7),
            mutePermanent("Permanent Mute")
        )));
        rules.add(new PunishRule("Encouraging Server Leave", tiers(
            muteHours("1 Hour Mute", 1),
            muteHours("6 Hour Mute", 6),
            muteDays("1 Day Mute", 1),
            muteDays("3 Day Mute", 3)
        )));
        return rules;
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the array, so tiers can be read but not
     * added or removed.
     */
    private static List<PunishTier> tiers(PunishTier... tiers) {
        return Arrays.asList(tiers);
    }

    private static PunishTier muteMinutes(String label, long minutes) {
        return new PunishTier(PunishType.MUTE, label, minutes);
    }

    /**
     * Converts to minutes; 12 hours, for example, becomes 720.
     */
    private static PunishTier muteHours(String label, long hours) {
        return muteMinutes(label, TimeUnit.HOURS.toMinutes(hours));
    }

    /**
     * Converts to minutes; 7 days, for example, becomes 10,080.
     */
    private static PunishTier muteDays(String label, long days) {
        return muteMinutes(label, TimeUnit.DAYS.toMinutes(days));
    }

    private static PunishTier mutePermanent(String label) {
        return new PunishTier(PunishType.MUTE, label, -1);
    }

    private static PunishTier banMinutes(String label, long minutes) {
        return new PunishTier(PunishType.BAN, label, minutes);
    }

    private static PunishTier banHours(String label, long hours) {
        return banMinutes(label, TimeUnit.HOURS.toMinutes(hours));
    }

    private static PunishTier banDays(String label, long days) {
        return banMinutes(label, TimeUnit.DAYS.toMinutes(days));
    }

    private static PunishTier banPermanent(String label) {
        return new PunishTier(PunishType.BAN, label, -1);
    }

    /**
     * Converts days straight to minutes; 30 days, for example, is 43,200.
     */
    private static PunishTier ipBanDays(String label, long days) {
        return new PunishTier(PunishType.IP_BAN, label, TimeUnit.DAYS.toMinutes(days));
    }

    private static PunishTier ipBanPermanent(String label) {
        return new PunishTier(PunishType.IP_BAN, label, -1);
    }
}
