// Stand-in for the Bukkit API (see README.md): only the members JalbeVio calls, not the real API.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerInteractEntityEvent extends PlayerEvent {
    private final EquipmentSlot hand;
    private final Entity rightClicked;

    public PlayerInteractEntityEvent(Player player, EquipmentSlot hand, Entity rightClicked) {
        super(player);
        this.hand = hand;
        this.rightClicked = rightClicked;
    }

    public EquipmentSlot getHand() {
        return hand;
    }

    public Entity getRightClicked() {
        return rightClicked;
    }
}
