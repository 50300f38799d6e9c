// Stand-in for Bukkit's ItemStack of 1.10: material, amount, data value and meta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private final short data;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short data) {
        this.type = type;
        this.amount = amount;
        this.data = data;
    }

    /** A copy: changes count only once handed back to setItemMeta. */
    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta.clone();
        return true;
    }

    /** Material, amount, data value, display name and lore. */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemStack)) {
            return false;
        }
        ItemStack item = (ItemStack) other;
        return type == item.type && amount == item.amount && data == item.data && meta.equals(item.meta);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, data, meta);
    }

    @Override
    public String toString() {
        return type + (data != 0 ? ":" + data : "") + " x" + amount + meta;
    }
}
