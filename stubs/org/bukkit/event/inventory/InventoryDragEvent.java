// Stand-in for the Bukkit API (see README.md): only the members JalbeVio calls, not the real API.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryDragEvent extends Event {
    private final InventoryView view;
    private final Entity whoClicked;
    private final Set<Integer> rawSlots;

    public InventoryDragEvent(InventoryView view, Entity whoClicked, Set<Integer> rawSlots) {
        this.view = view;
        this.whoClicked = whoClicked;
        this.rawSlots = rawSlots;
    }

    public Entity getWhoClicked() {
        return whoClicked;
    }

    public InventoryView getView() {
        return view;
    }

    public Set<Integer> getRawSlots() {
        return rawSlots;
    }
}
