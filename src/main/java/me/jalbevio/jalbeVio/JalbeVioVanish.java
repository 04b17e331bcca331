/*
 * Hides vanished players from every other online player with hidePlayer and reveals them again
 * with showPlayer when the toggle is turned off. The vanishedPlayers set decides who is hidden:
 * onJoin applies it in both directions for each newcomer, and each toggle and each quit rewrites
 * vanish-data.yml from it. clearAllVanish reveals every online vanished player without messages
 * and then empties the set.
 */
package me.jalbevio.jalbeVio;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Toggles vanish for holders of jalbevio.vanish. Vanished UUIDs are written to vanish-data.yml
 * and stay in the set after logout, so they are hidden again after a restart or rejoin.
 */
public class JalbeVioVanish implements CommandExecutor, Listener {
    private static final String PERMISSION = "jalbevio.vanish";
    private static final String DATA_FILE_NAME = "vanish-data.yml";
    private final JavaPlugin plugin;
    private final File dataFile;
    /**
     * Membership decides who is hidden; the constructor fills the set from the file, and quitting
     * does not remove anyone from it.
     */
    private final Set<UUID> vanishedPlayers = ConcurrentHashMap.newKeySet();

    public JalbeVioVanish(JavaPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), DATA_FILE_NAME);
        loadData();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(JalbeVioMessage.of("Only players can use this command."));
            return true;
        }

        // The permission check runs for both directions of the toggle, so a player who loses the
        // permission while vanished cannot turn vanish off with this command.
        if (!player.hasPermission(PERMISSION)) {
            player.sendMessage(JalbeVioMessage.of("You do not have permission to use this command."));
            return true;
        }

        if (isVanished(player)) {
            disableVanish(player, true);
        } else {
            enableVanish(player, true);
        }

        return true;
    }

    /**
     * Hiding is set for each viewer separately, so a join needs both directions: the first loop
     * hides every online vanished player from the newcomer, and if the newcomer is vanished, the
     * second loop hides them from everyone else online.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player joined = event.getPlayer();

        for (UUID vanishedId : vanishedPlayers) {
            Player vanished = Bukkit.getPlayer(vanishedId);
            if (vanished != null && vanished.isOnline()) {
                joined.hidePlayer(plugin, vanished);
            }
        }

        if (isVanished(joined)) {
            for (Player other : Bukkit.getOnlinePlayers()) {
                if (other.getUniqueId().equals(joined.getUniqueId())) {
                    continue;
                }
                other.hidePlayer(plugin, joined);
            }
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Rewrites the file from the set; the quitting player's entry stays, so a vanished player
        // is hidden again on their next join.
        saveData();
    }

    /**
     * Offline entries are skipped in the loop and dropped by the final clear. disableVanish saves
     * after each reveal, but the clear itself is not written, so the file keeps what the last of
     * those saves recorded and is left unchanged when no vanished player was online.
     */
    public void clearAllVanish() {
        for (UUID vanishedId : vanishedPlayers) {
            Player vanished = Bukkit.getPlayer(vanishedId);
            if (vanished == null || !vanished.isOnline()) {
                continue;
            }
            disableVanish(vanished, false);
        }
        vanishedPlayers.clear();
    }

    /**
     * Hides the player from every other online player and saves at once so the file matches the
     * set; notify is false only when clearAllVanish calls disableVanish.
     */
    private void enableVanish(Player player, boolean notify) {
        vanishedPlayers.add(player.getUniqueId());
        for (Player other : Bukkit.getOnlinePlayers()) {
            if (other.getUniqueId().equals(player.getUniqueId())) {
                continue;
            }
            other.hidePlayer(plugin, player);
        }
        saveData();
        if (notify) {
            player.sendMessage(JalbeVioMessage.of("Vanish enabled."));
        }
    }

    /**
     * Reverses enableVanish; showPlayer with the same plugin undoes the earlier hidePlayer.
     */
    private void disableVanish(Player player, boolean notify) {
        vanishedPlayers.remove(player.getUniqueId());
        for (Player other : Bukkit.getOnlinePlayers()) {
            if (other.getUniqueId().equals(player.getUniqueId())) {
                continue;
            }
            other.showPlayer(plugin, player);
        }
        saveData();
        if (notify) {
            player.sendMessage(JalbeVioMessage.of("Vanish disabled."));
        }
    }

    public boolean isVanished(Player player) {
        return vanishedPlayers.contains(player.getUniqueId());
    }

    /**
     * Writes each UUID under a numbered key; for example, two vanished players become vanished.0
     * and vanished.1. The numbering follows the set's iteration order, which is not fixed, and
     * loadData reads every key whatever its number. An empty set writes a file with no vanished
     * section.
     */
    public void saveData() {
        YamlConfiguration cfg = new YamlConfiguration();
        int i = 0;
        for (UUID uuid : vanishedPlayers) {
            cfg.set("vanished." + i, uuid.toString());
            i++;
        }

        try {
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            cfg.save(dataFile);
        } catch (IOException ex) {
            plugin.getLogger().warning("Failed to save vanish data: " + ex.getMessage());
        }
    }

    /**
     * A missing file or vanished section leaves the set empty. Blank values are skipped before any
     * UUID parsing is tried.
     */
    private void loadData() {
        if (!dataFile.exists()) {
            return;
        }

        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(dataFile);
        ConfigurationSection section = cfg.getConfigurationSection("vanished");
        if (section == null) {
            return;
        }

        for (String key : section.getKeys(false)) {
            String value = cfg.getString("vanished." + key);
            if (value == null || value.isBlank()) {
                continue;
            }
            try {
                vanishedPlayers.add(UUID.fromString(value));
            } catch (IllegalArgumentException ignored) {
                // Ignore malformed entries instead of failing startup.
            }
        }
    }
}
