// Stand-in for Bukkit's Inventory: numbered slots under a title.
package org.bukkit.inventory;

public class Inventory {
    private final ItemStack[] slots;
    private final String title;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return slots.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    /** Whether a slot holds a stack equal to item; never for null. */
    public boolean contains(ItemStack item) {
        for (ItemStack slot : slots) {
            if (item != null && item.equals(slot)) {
                return true;
            }
        }
        return false;
    }
}
