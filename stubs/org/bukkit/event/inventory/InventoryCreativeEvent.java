// Stand-in for the Bukkit API (see README.md): only the members JalbeVio calls, not the real API.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A click in the creative inventory, with nothing on the cursor. */
public class InventoryCreativeEvent extends InventoryClickEvent {
    public InventoryCreativeEvent(InventoryView view, Entity whoClicked, int rawSlot) {
        super(view, whoClicked, rawSlot, ClickType.CREATIVE);
    }

    public ItemStack getCursor() {
        return null;
    }
}
