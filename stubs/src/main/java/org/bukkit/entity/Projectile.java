// Stand-in for Bukkit's Projectile: an arrow and who shot it.
package org.bukkit.entity;

import org.bukkit.Location;

public class Projectile extends Entity {
    private final LivingEntity shooter;

    public Projectile(LivingEntity shooter, Location location) {
        super(EntityType.ARROW, location);
        this.shooter = shooter;
    }

    public LivingEntity getShooter() {
        return shooter;
    }
}
