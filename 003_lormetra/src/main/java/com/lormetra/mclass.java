/*
 * Raises the damage of projectiles fired by a player with permission "headshot.use" when they hit
 * another player high on the body, and plays a configured sound to the shooter. On enable the
 * plugin registers itself as listener and saves default config values. Each hit then reads the
 * multiplier and sound name as strings from that config.
 */
package com.lormetra;

import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class mclass extends JavaPlugin implements Listener {

    FileConfiguration config = getConfig();

    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        config.addDefault("Damage bonus", "1.50");
        config.addDefault("HeadShot sound", "ENTITY_CAT_PURREOW");
        config.options().copyDefaults(true);
        saveConfig();
    }
    @EventHandler
    public void onDamage(EntityDamageByEntityEvent e) {
        if (e.getCause() == EntityDamageEvent.DamageCause.PROJECTILE) {
            // The cast relies on the PROJECTILE cause meaning the damager is a Projectile.
            Projectile projectile = (Projectile) e.getDamager();
            if (projectile.getShooter() instanceof Player) {
                Player p = (Player) projectile.getShooter();
                Entity target = e.getEntity();
                // Compares the projectile's height at impact with the target's feet height.
                double y = projectile.getLocation().getY();
                double y2 = target.getLocation().getY();
                if (p.hasPermission("headshot.use")) {
                    if (target instanceof Player) {
                        // a hit more than 1.35 blocks above the target's feet counts as a headshot
                        if ((y - y2) > 1.35) {
                            // Example: 8.0 damage times "1.50" gives 12.0; a non-numeric entry
                            // throws NumberFormatException here.
                            double damage = e.getDamage() * Double.valueOf(config.getString("Damage bonus"));
                            e.setDamage(damage);
                            try {
                                // An unknown sound name makes valueOf throw, which is caught
                                // below, so the raised damage still applies.
                                if (Sound.valueOf(config.getString("HeadShot sound")) instanceof Sound) {
                                    p.playSound(p.getLocation(), Sound.valueOf(config.getString("HeadShot sound")), 1.0f, 1.0f);
                                }
                            } catch (Exception ex) {
                                getServer().getConsoleSender().sendMessage("The sound in the config is incorrect!");
                            }
                        }
                    }
                }
            }
        }
    }

}
