/*
 * Teleports between the sender and one online player found by exact name. The tp command moves the
 * sender to the target, and any other command name handled here pulls the target to the sender and
 * tells them so.
 */
package me.jalbevio.jalbeVio;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class JalbeVioTP implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The sender type is checked before the arguments, so the console gets the players-only
        // message even when its usage is wrong.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(JalbeVioMessage.of("Only players can use this command."));
            return true;
        }

        if (args.length != 1) {
            sender.sendMessage(JalbeVioMessage.of("Correct usage: /" + label + " <player>"));
            return true;
        }

        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(JalbeVioMessage.of("Unable to find " + JalbeVioMessage.player(args[0])));
            return true;
        }

        // The registered command name is compared case-insensitively; the else branch covers any
        // other command this executor handles.
        if (command.getName().equalsIgnoreCase("tp")) {
            player.teleport(target.getLocation());
            player.sendMessage(JalbeVioMessage.of("Teleported to " + JalbeVioMessage.player(target.getName())));
        } else {
            target.teleport(player.getLocation());
            player.sendMessage(JalbeVioMessage.of("Teleported " + JalbeVioMessage.player(target.getName()) + " to you."));
            target.sendMessage(JalbeVioMessage.of("You were teleported to " + JalbeVioMessage.player(player.getName())));
        }

        return true;
    }
}
