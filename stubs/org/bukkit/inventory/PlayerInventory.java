// Stand-in for the Bukkit API (see README.md): only the members JalbeVio calls, not the real API.
package org.bukkit.inventory;

import java.util.Arrays;

/** Slots 0-35 storage (0-8 the hotbar), 36-39 armour, 40 the off hand. */
public class PlayerInventory extends Inventory {
    private static final int ARMOR = 36;
    private static final int OFF_HAND = 40;
    private int heldItemSlot;

    public PlayerInventory(String title) {
        super(41, title);
    }

    public void clear() {
        setContents(new ItemStack[0]);
    }

    public ItemStack[] getStorageContents() {
        return Arrays.copyOfRange(getContents(), 0, ARMOR);
    }

    public void setStorageContents(ItemStack[] items) {
        setRange(0, ARMOR, items);
    }

    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(getContents(), ARMOR, OFF_HAND);
    }

    public void setArmorContents(ItemStack[] items) {
        setRange(ARMOR, OFF_HAND, items);
    }

    public ItemStack getItemInOffHand() {
        return getItem(OFF_HAND);
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(OFF_HAND, item);
    }

    public ItemStack getItemInMainHand() {
        return getItem(heldItemSlot);
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    /**
     * Any slot is accepted in this stub, unlike Bukkit, which throws for a held slot outside 0-8.
     */
    public void setHeldItemSlot(int slot) {
        heldItemSlot = slot;
    }

    private void setRange(int from, int to, ItemStack[] items) {
        for (int i = from; i < to; i++) {
            setItem(i, i - from < items.length ? items[i - from] : null);
        }
    }
}
