// Stand-in for Bukkit's Material: the 1.10 constants that the plug-ins and a sheep's drops use.
package org.bukkit;

public enum Material {
    BARRIER, MUTTON, REDSTONE_BLOCK, STAINED_GLASS_PANE, WOOL
}
