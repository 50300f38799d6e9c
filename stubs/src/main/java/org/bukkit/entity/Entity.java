// Stand-in for Bukkit's Entity: its place and velocity in a flat world, name and removal.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    private final int id = Bukkit.getServer().nextEntityId();
    private final EntityType type;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private String customName;
    private boolean customNameVisible;
    private float fallDistance;
    private boolean dead;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    public int getEntityId() {
        return id;
    }

    public EntityType getType() {
        return type;
    }

    /** A copy: changing it does not move the entity. */
    public Location getLocation() {
        return location.clone();
    }

    public void teleport(Location location) {
        this.location = location.clone();
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(float distance) {
        fallDistance = distance;
    }

    public boolean isOnGround() {
        return location.getY() <= World.GROUND;
    }

    public boolean isDead() {
        return dead;
    }

    /** Takes the entity out of its world; removing it again does nothing. */
    public void remove() {
        if (!dead) {
            dead = true;
            location.getWorld().removeEntity(this);
            Bukkit.getServer().print("removed " + this);
        }
    }

    /** The other entities of this world within x, y and z blocks on each axis. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity other : location.getWorld().getEntities()) {
            Location at = other.location;
            if (other != this && Math.abs(at.getX() - location.getX()) <= x
                    && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
                near.add(other);
            }
        }
        return near;
    }

    /** One tick: moves by the velocity and stops on the ground. */
    public void move() {
        location.add(velocity.getX(), velocity.getY(), velocity.getZ());
        if (location.getY() <= World.GROUND) {
            location.setY(World.GROUND);
            velocity = new Vector(velocity.getX(), 0, velocity.getZ());
        }
    }

    @Override
    public String toString() {
        return type.name().toLowerCase() + " #" + id;
    }
}
