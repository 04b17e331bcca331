package me.jalbevio.jalbeVio;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Backs the staff-mode Freeze tool. A frozen player cannot move. The frozen set lives only in
 * memory and is not saved.
 */
public class JalbeVioFreeze implements Listener {
    private final Set<UUID> frozenPlayers = ConcurrentHashMap.newKeySet();

    /**
     * Returns true when the target is now frozen.
     */
    public boolean toggleFreeze(Player target) {
        UUID targetId = target.getUniqueId();
        if (frozenPlayers.remove(targetId)) {
            target.sendMessage(JalbeVioMessage.of("You have been unfrozen."));
            return false;
        }
        frozenPlayers.add(targetId);
        target.sendMessage(JalbeVioMessage.of("You have been frozen."));
        return true;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if (frozenPlayers.contains(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }
}
