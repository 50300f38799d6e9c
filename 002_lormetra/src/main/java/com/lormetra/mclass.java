package com.lormetra;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Sheep;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Plugin entry point. It sets up the config, command and listeners, then resumes balloon behaviour
 * for sheep already in the world.
 */
public class mclass extends JavaPlugin {

    public FileConfiguration config;

    public mclass() {
        this.config = this.getConfig();
    }

    /**
     * The config must exist before the listeners are created. Constructing invmenu loads invmenu
     * and items, whose static fields read menu text from the config.
     */
    public void onEnable() {
        this.createConfig();

        // sb must be declared in the plugin's plugin.yml, or getCommand returns null.
        this.getCommand("sb").setExecutor(new commands());

        getServer().getPluginManager().registerEvents(new invmenu(), this);
        getServer().getPluginManager().registerEvents(new events(), this);
        getServer().getPluginManager().registerEvents(new items(), this);

        this.loadBalloons();
    }

    private void createConfig() {
        try {
            if (!this.getDataFolder().exists()) {
                this.getDataFolder().mkdirs();
            }
            File file = new File(this.getDataFolder(), "config.yml");
            if (!file.exists()) {
                this.getLogger().info("Config.yml not found, creating...!");
                this.saveDefaultConfig();
            } else {
                this.getLogger().info("Config.yml found, loading...!");
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
    private void loadBalloons() {
        // Only the main world, the server's first, is scanned, and only once at enable, so balloons
        // in other worlds get no task.
        List<LivingEntity> entities = this.getServer().getWorlds().get(0).getLivingEntities();
        for (final LivingEntity entity : entities) {
            if (entity instanceof Sheep) {
                try {
                    String cname = entity.getCustomName();
                    // Balloons are recognised by the exact custom name SheepBalloon. An unnamed
                    // sheep gives null here, and the NullPointerException is caught below so that
                    // sheep is skipped.
                    if (cname.equals("SheepBalloon")) {
                        (new BukkitRunnable() {
                            // True while a despawn timer counts down for this balloon.
                            boolean despawning = false;

                            // Runs every 4 ticks, which is five times a second at 20 ticks per
                            // second.
                            public void run() {
                                if (entity.isDead()) {
                                    cancel();
                                }
                                Vector vel = entity.getVelocity();
                                // getLeashHolder throws when the sheep is not leashed, which sends
                                // control to the catch. A leashed sheep is steered toward 4 blocks
                                // above its holder: with the holder at Y 64, it rises at 0.2 below
                                // Y 68 and sinks at 0.2 at or above it, so it bobs near that
                                // height.
                                try {
                                    //Checks if the sheep is on a lead
                                    if (!entity.getLeashHolder().equals(null)) {
                                        //Fetch what Y the lead holder is
                                        double hy = entity.getLeashHolder().getLocation().getY() + 4;
                                        //Fetch what Y the sheep is
                                        double ey = entity.getLocation().getY();
                                        //Compares if sheep is below lead holder
                                        if (ey < hy) {
                                            //Sheep is below lead holder, thus going up
                                            entity.setVelocity(new Vector(vel.getX(), 0.2D, vel.getZ()));
                                        } else {
                                            //Sheep is above lead holder, thus going down
                                            entity.setVelocity(new Vector(vel.getX(), -0.2D, vel.getZ()));
                                        }
                                    }
                                } catch (Exception exc) {
                                    //The sheep is not connected to a lead holder.
                                    //In this case, the sheeps will just fly away.
                                    //The autodespawn timer removes these sheep.
                                    entity.setVelocity(new Vector(vel.getX(), 0.2D, vel.getZ()));
                                    //Setup the timer for despawning sheeps, once until the sheep is leashed again.
                                    Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("SheepBalloons");
                                    if(config.getBoolean("options.autodespawn.enabled") && !despawning){
                                        despawning = true;
                                        (new BukkitRunnable(){
                                            // The timer fires every 10 ticks, half a second, so
                                            // doubling turns the configured seconds into runs: 30
                                            // gives 60 runs, or 600 ticks. The value must parse as
                                            // an integer.
                                            int timeLeft = Integer.valueOf(config.getString("options.autodespawn.time")) * 2;
                                            public void run()
                                            {
                                                try{
                                                    // Stops counting if the sheep is leashed again. When
                                                    // it isn't, getLeashHolder throws and the countdown
                                                    // goes on.
                                                    if (!entity.getLeashHolder().equals(null)) {
                                                        despawning = false;
                                                        cancel();
                                                    }
                                                }catch (Exception e1){

                                                }
                                                // The pre-decrement removes the sheep on run number
                                                // timeLeft, not one run later.
                                                if(--timeLeft <= 0){
                                                    entity.remove();
                                                    cancel();
                                                }
                                            }
                                        }).runTaskTimer(plugin, 10L, 10L);
                                    }
                                }
                            }
                        }).runTaskTimer(this, 4L, 4L);
                    }
                } catch (Exception er) {
                }
            }
        }
    }
}
