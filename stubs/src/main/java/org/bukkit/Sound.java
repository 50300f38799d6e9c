// Stand-in for Bukkit's Sound: the 1.10 constants that the plug-ins and their config files name.
package org.bukkit;

public enum Sound {
    BLOCK_CHEST_OPEN, BLOCK_LAVA_POP, ENTITY_CAT_PURREOW, ENTITY_CHICKEN_EGG, ENTITY_VILLAGER_NO
}
