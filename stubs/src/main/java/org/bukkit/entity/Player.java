// Stand-in for Bukkit's Player: the permissions it joined with, sneaking, the one open
// inventory; it prints what it is sent.
package org.bukkit.entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final Set<String> permissions;
    private boolean sneaking;
    private Inventory open;

    public Player(String name, Location location, Collection<String> permissions) {
        super(EntityType.PLAYER, location, 20);
        this.name = name;
        this.permissions = new HashSet<>(permissions);
    }

    public String getName() {
        return name;
    }

    /**
     * Only the permissions given at construction count here; Bukkit also grants permissions by
     * their declared defaults and to operators.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void sendMessage(String message) {
        Bukkit.getServer().print(name + " <- " + message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print(name + " hears " + sound);
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** Prints the inventory's title and its filled slots. */
    public InventoryView openInventory(Inventory inventory) {
        open = inventory;
        Bukkit.getServer().print(name + " opens '" + inventory.getTitle() + "' (" + inventory.getSize() + " slots)");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                Bukkit.getServer().print("  " + slot + ": " + item);
            }
        }
        return getOpenInventory();
    }

    /**
     * With nothing open the view's top is null here; Bukkit instead gives the player's own
     * crafting view.
     */
    public InventoryView getOpenInventory() {
        return new InventoryView(open);
    }

    public void closeInventory() {
        if (open != null) {
            Bukkit.getServer().print(name + " closes '" + open.getTitle() + "'");
            open = null;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
