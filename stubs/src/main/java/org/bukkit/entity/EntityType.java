// Stand-in for Bukkit's EntityType: the kinds of entity this stand-in has.
package org.bukkit.entity;

public enum EntityType {
    ARROW, PLAYER, SHEEP
}
