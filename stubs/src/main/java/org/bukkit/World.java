// Stand-in for a Bukkit world: flat, with the ground at Y 64, holding its entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Sheep;

/**
 * Only stores entities and prints spawns and sounds, unlike Bukkit's World, which acts them out in
 * the game.
 */
public class World {
    public static final double GROUND = 64;

    private final String name;
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public List<LivingEntity> getLivingEntities() {
        List<LivingEntity> living = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof LivingEntity) {
                living.add((LivingEntity) entity);
            }
        }
        return living;
    }

    /** Sheep are the only creatures this stand-in spawns. */
    public Entity spawnEntity(Location location, EntityType type) {
        if (type != EntityType.SHEEP) {
            throw new IllegalArgumentException("cannot spawn " + type);
        }
        Entity entity = new Sheep(location);
        addEntity(entity);
        Bukkit.getServer().print("spawned " + entity + " at " + location);
        return entity;
    }

    /**
     * Only prints the sound and place; volume and pitch are ignored.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print("sound " + sound + " at " + location);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }
}
