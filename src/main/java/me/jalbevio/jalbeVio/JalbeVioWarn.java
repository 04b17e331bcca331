/*
 * Handles four staff commands that place, list, inspect and remove timed warnings on players,
 * keeping at most one active warn per player UUID in an in-memory map. Each warn lasts six hours
 * from creation, and expired entries are dropped lazily by a cleanup pass before the commands read
 * or write the map rather than by a timer. The map is read once from a YAML file in the plugin's
 * data folder when the object is built, and the whole file is rewritten after each change and on
 * every list or check. Check and unwarn resolve a name first to an exact online player, then by a
 * case-insensitive match against stored player names.
 */
package me.jalbevio.jalbeVio;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class JalbeVioWarn implements CommandExecutor {
    /**
     * Six hours is 6 × 3,600,000 = 21,600,000 ms, added to the current time when a warn is
     * created.
     */
    private static final long WARN_DURATION_MILLIS = TimeUnit.HOURS.toMillis(6);
    private static final String DATA_FILE_NAME = "warn-data.yml";

    private final JavaPlugin plugin;
    private final File dataFile;
    /**
     * Keyed by UUID, so a second warn for the same player is refused rather than stacked.
     */
    private final Map<UUID, ActiveWarn> activeWarns = new HashMap<>();

    public JalbeVioWarn(JavaPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), DATA_FILE_NAME);
        // Loading here means stored warns are in the map before any command can run.
        loadData();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Any command name not matched below falls through to the plain warn handler.
        String commandName = command.getName().toLowerCase();
        if ("warn-list".equals(commandName)) {
            return handleWarnList(sender);
        }
        if ("warn-check".equals(commandName)) {
            return handleWarnCheck(sender, label, args);
        }
        if ("unwarn".equals(commandName)) {
            return handleUnwarn(sender, label, args);
        }
        return handleWarn(sender, label, args);
    }

    /**
     * Cleanup runs first so expired warns are never written back, and a fresh configuration is
     * built so removed warns vanish from the file. On an IOException only a log warning is
     * emitted; the in-memory map is kept as it is.
     */
    public void saveData() {
        cleanupExpiredWarns();
        YamlConfiguration cfg = new YamlConfiguration();

        for (Map.Entry<UUID, ActiveWarn> entry : activeWarns.entrySet()) {
            UUID uuid = entry.getKey();
            ActiveWarn warn = entry.getValue();
            // Each warn is stored as warns.<uuid>.name, .reason, .staff and .expiresAt, the same
            // layout loadData reads back.
            String path = "warns." + uuid;
            cfg.set(path + ".name", warn.playerName);
            cfg.set(path + ".reason", warn.reason);
            cfg.set(path + ".staff", warn.staffName);
            cfg.set(path + ".expiresAt", warn.expiresAt);
        }

        try {
            // Saving needs the parent folder to exist, which it may not on first use.
            if (!plugin.getDataFolder().exists()) {
                //noinspection ResultOfMethodCallIgnored
                plugin.getDataFolder().mkdirs();
            }
            cfg.save(dataFile);
        } catch (IOException ex) {
            plugin.getLogger().warning("Failed to save warn data: " + ex.getMessage());
        }
    }

    private boolean handleWarn(CommandSender sender, String label, String[] args) {
        // Needs a player name plus at least one word of reason.
        if (args.length < 2) {
            sender.sendMessage(scMessage("Correct usage: /" + label + " <player> <reason>"));
            return true;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        // Looking up an offline player by name returns an object even for a name never seen, so
        // these checks reject unknown names.
        if (!target.hasPlayedBefore() && !target.isOnline()) {
            sender.sendMessage(scMessage("Unable to find " + scPlayer(args[0])));
            return true;
        }
        if (target.isOp()) {
            sender.sendMessage(scMessage("You cannot warn an operator."));
            return true;
        }

        UUID targetUuid = target.getUniqueId();
        // An offline player's name can be null, in which case the typed name is stored instead.
        String targetName = target.getName() != null ? target.getName() : args[0];
        // Cleaning up before the lookup stops an expired warn from blocking a new one.
        cleanupExpiredWarns();
        ActiveWarn existingWarn = activeWarns.get(targetUuid);
        if (existingWarn != null) {
            long remaining = existingWarn.expiresAt - System.currentTimeMillis();
            sender.sendMessage(scMessage(scPlayer(targetName) + " already has an active warn (" + formatDuration(remaining) + " left)."));
            return true;
        }

        // Every argument after the name forms the reason, e.g. ["Steve", "spam", "in", "chat"]
        // gives "spam in chat".
        String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        String staffName = sender.getName();
        long expiresAt = System.currentTimeMillis() + WARN_DURATION_MILLIS;

        activeWarns.put(targetUuid, new ActiveWarn(targetName, reason, staffName, expiresAt));
        // The warn is persisted before any message goes out.
        saveData();

        // getPlayer is checked for null as well, since the online flag alone is not relied on.
        if (target.isOnline() && target.getPlayer() != null) {
            target.getPlayer().sendMessage(scMessage("Warning from staff: " + scReason(reason)));
            target.getPlayer().sendMessage(scMessage("This warn expires in 6 hours."));
        }
        sender.sendMessage(scMessage("Warned " + scPlayer(targetName) + " for 6 hours. Reason: " + scReason(reason)));
        Bukkit.broadcastMessage(scMessage(scPlayer(targetName) + " was warned by " + scPlayer(staffName) + " for 6 hours. Reason: " + scReason(reason)));
        return true;
    }

    private boolean handleWarnList(CommandSender sender) {
        cleanupExpiredWarns();
        // Saving here writes the file even when nothing changed, which persists whatever cleanup
        // just removed.
        saveData();
        if (activeWarns.isEmpty()) {
            sender.sendMessage(scMessage("No active warns."));
            return true;
        }

        sender.sendMessage(scMessage("Active warns:"));
        // HashMap iteration gives no defined order, so the list order can vary between calls.
        for (ActiveWarn warn : activeWarns.values()) {
            long remaining = warn.expiresAt - System.currentTimeMillis();
            sender.sendMessage(scMessage("Player: " + scPlayer(warn.playerName)
                    + " | by: " + warn.staffName
                    + " | time left: " + formatDuration(remaining)
                    + " | reason: " + scReason(warn.reason)));
        }
        return true;
    }

    private boolean handleWarnCheck(CommandSender sender, String label, String[] args) {
        if (args.length != 1) {
            sender.sendMessage(scMessage("Correct usage: /" + label + " <player>"));
            return true;
        }

        cleanupExpiredWarns();
        saveData();
        String input = args[0];
        UUID targetUuid = null;
        ActiveWarn warn = null;
        String resolvedName = input;

        // An exact online match is looked up by UUID; if that player has no warn, the stored-name
        // search below is not tried.
        Player online = Bukkit.getPlayerExact(input);
        if (online != null) {
            targetUuid = online.getUniqueId();
            resolvedName = online.getName();
            warn = activeWarns.get(targetUuid);
        } else {
            // The first stored name that matches ignoring case wins, e.g. "steve" finds a warn
            // saved for "Steve".
            for (Map.Entry<UUID, ActiveWarn> entry : activeWarns.entrySet()) {
                if (entry.getValue().playerName.equalsIgnoreCase(input)) {
                    targetUuid = entry.getKey();
                    warn = entry.getValue();
                    resolvedName = warn.playerName;
                    break;
                }
            }
        }

        if (targetUuid == null || warn == null) {
            sender.sendMessage(scMessage(scPlayer(resolvedName) + " has no active warn."));
            return true;
        }

        long remaining = warn.expiresAt - System.currentTimeMillis();
        sender.sendMessage(scMessage("Warn check:"));
        sender.sendMessage(scMessage("Player: " + scPlayer(warn.playerName)));
        sender.sendMessage(scMessage("By: " + warn.staffName));
        sender.sendMessage(scMessage("Reason: " + scReason(warn.reason)));
        sender.sendMessage(scMessage("Time left: " + formatDuration(remaining)));
        return true;
    }

    private boolean handleUnwarn(CommandSender sender, String label, String[] args) {
        if (args.length != 1) {
            sender.sendMessage(scMessage("Correct usage: /" + label + " <player>"));
            return true;
        }

        cleanupExpiredWarns();
        String input = args[0];
        UUID targetUuid = null;
        String resolvedName = input;

        Player online = Bukkit.getPlayerExact(input);
        if (online != null) {
            targetUuid = online.getUniqueId();
            resolvedName = online.getName();
        } else {
            for (Map.Entry<UUID, ActiveWarn> entry : activeWarns.entrySet()) {
                if (entry.getValue().playerName.equalsIgnoreCase(input)) {
                    targetUuid = entry.getKey();
                    resolvedName = entry.getValue().playerName;
                    break;
                }
            }
        }

        // Also covers an online player who was found but has no entry in the map.
        if (targetUuid == null || !activeWarns.containsKey(targetUuid)) {
            sender.sendMessage(scMessage(scPlayer(resolvedName) + " has no active warn."));
            return true;
        }

        activeWarns.remove(targetUuid);
        saveData();
        sender.sendMessage(scMessage("Removed active warn from " + scPlayer(resolvedName)));

        // Looked up by UUID, so the notice reaches the player even when they were found through
        // the stored name.
        Player targetOnline = Bukkit.getPlayer(targetUuid);
        if (targetOnline != null) {
            targetOnline.sendMessage(scMessage("Your active warn has been removed by staff."));
        }
        return true;
    }

    private void cleanupExpiredWarns() {
        long now = System.currentTimeMillis();
        // A warn whose expiry equals the current time already counts as expired.
        activeWarns.entrySet().removeIf(entry -> entry.getValue().expiresAt <= now);
    }

    private void loadData() {
        if (!dataFile.exists()) {
            return;
        }

        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(dataFile);
        // A file without a warns section loads nothing and leaves the map empty.
        ConfigurationSection warnsSection = cfg.getConfigurationSection("warns");
        if (warnsSection == null) {
            return;
        }

        long now = System.currentTimeMillis();
        for (String uuidKey : warnsSection.getKeys(false)) {
            UUID uuid;
            try {
                uuid = UUID.fromString(uuidKey);
            } catch (IllegalArgumentException ignored) {
                continue;
            }

            String path = "warns." + uuidKey;
            String name = cfg.getString(path + ".name", "");
            String reason = cfg.getString(path + ".reason", "");
            String staff = cfg.getString(path + ".staff", "Unknown");
            // A missing expiresAt defaults to 0, which the check below treats as expired, so such
            // entries are dropped.
            long expiresAt = cfg.getLong(path + ".expiresAt", 0L);

            if (expiresAt <= now) {
                continue;
            }

            activeWarns.put(uuid, new ActiveWarn(name, reason, staff, expiresAt));
        }
    }

    private String formatDuration(long millis) {
        // Negative values clamp to zero and leftover seconds are discarded, e.g. 5,430,000 ms
        // gives 5,430 s, shown as "1h 30m", and 59,999 ms shows "0h 0m".
        long totalSeconds = Math.max(0L, millis / 1000L);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        return hours + "h " + minutes + "m";
    }

    /**
     * Every message gets the bracketed plugin prefix and continues in gray.
     */
    private String scMessage(String message) {
        return ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "JalbeVio" + ChatColor.DARK_GRAY + "] "
                + ChatColor.GRAY + message;
    }

    private String scPlayer(String name) {
        // Switches back to gray after the name so the text that follows keeps the message colour.
        return ChatColor.RED + name + ChatColor.GRAY;
    }

    private String scReason(String reason) {
        return ChatColor.RED + reason + ChatColor.GRAY;
    }

    /**
     * Immutable holder for one warn, with the expiry as an absolute epoch time in milliseconds.
     */
    private static final class ActiveWarn {
        private final String playerName;
        private final String reason;
        private final String staffName;
        private final long expiresAt;

        private ActiveWarn(String playerName, String reason, String staffName, long expiresAt) {
            this.playerName = playerName;
            this.reason = reason;
            this.staffName = staffName;
            this.expiresAt = expiresAt;
        }
    }
}
