package me.jalbevio.jalbeVio;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The main class named in plugin.yml: builds each part once, gives every command its executor and
 * registers every listener. On disable, staff modes and vanish are undone and the data is saved.
 */
public final class JalbeVio extends JavaPlugin {
    private JalbeVioPunish punish;
    private JalbeVioWarn warn;
    private JalbeVioInventory inventory;
    private JalbeVioVanish vanish;
    private StaffModeCMD staffMode;

    @Override
    public void onEnable() {
        punish = new JalbeVioPunish(this);
        inventory = new JalbeVioInventory(this);
        JalbeVioFreeze freeze = new JalbeVioFreeze();
        staffMode = new StaffModeCMD(this, punish, freeze, inventory);
        warn = new JalbeVioWarn(this);
        vanish = new JalbeVioVanish(this);

        setExecutor(new JalbeVioTP(), "tp", "tphere");
        setExecutor(vanish, "vanish");
        setExecutor(warn, "warn", "warn-list", "warn-check", "unwarn");
        setExecutor(punish, "punish", "unmute", "unban", "unban-ip");
        setExecutor(inventory, "invlock", "invsee", "endersee");
        setExecutor(staffMode, "staffmode");

        for (Listener listener : List.of(punish, inventory, freeze, staffMode, vanish)) {
            Bukkit.getPluginManager().registerEvents(listener, this);
        }
    }

    @Override
    public void onDisable() {
        // The vanish and staff-mode files are not saved again here, so offline players' entries stay.
        staffMode.restoreAllStaffModesOnShutdown();
        vanish.clearAllVanish();
        inventory.saveSnapshots();
        punish.saveData();
        warn.saveData();
    }

    private void setExecutor(CommandExecutor executor, String... commandNames) {
        for (String commandName : commandNames) {
            getCommand(commandName).setExecutor(executor);
        }
    }
}
