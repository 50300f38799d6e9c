// Stand-in for Bukkit's LivingEntity: health and the leash.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class LivingEntity extends Entity {
    private double maxHealth;
    private double health;
    private Entity leashHolder;

    public LivingEntity(EntityType type, Location location, double maxHealth) {
        super(type, location);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public double getHealth() {
        return health;
    }

    /**
     * Any value is stored here, unlike Bukkit, which throws IllegalArgumentException below 0 or
     * above the maximum health.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    public void setMaxHealth(double maxHealth) {
        this.maxHealth = maxHealth;
        health = Math.min(health, maxHealth);
    }

    public boolean isLeashed() {
        return leashHolder != null;
    }

    /** Throws IllegalStateException when the entity is not leashed. */
    public Entity getLeashHolder() {
        if (leashHolder == null) {
            throw new IllegalStateException(this + " is not leashed");
        }
        return leashHolder;
    }

    /** null unleashes the entity. */
    public boolean setLeashHolder(Entity holder) {
        if (holder != leashHolder) {
            leashHolder = holder;
            Bukkit.getServer().print(this + (holder == null ? " is unleashed" : " is leashed to " + holder));
        }
        return true;
    }
}
