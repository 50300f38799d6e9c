/*
 * Plugin entry point. On enable it makes sure the config file exists, registers the command
 * executor and the three listeners, then scans every loaded world for existing balloon sheep. Each
 * balloon found gets a hover and auto-despawn task like the one newly spawned balloons get. The
 * order in onEnable matters because the command and event classes read the config in field
 * initialisers when they are created.
 */
package com.lormetra;

import java.io.File;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Sheep;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class mclass extends JavaPlugin{
	
	public FileConfiguration config = getConfig();
	
	@Override
	public void onEnable() {
		// Runs before the executor and listeners are constructed, since their field initialisers
		// read config values.
		createConfig();
		getCommand("sb").setExecutor(new commands());
		getServer().getPluginManager().registerEvents(new invmenu(), this);
		getServer().getPluginManager().registerEvents(new events(), this);
		getServer().getPluginManager().registerEvents(new items(), this);
		loadBalloons();
	}
	
	/**
	 * Writes the bundled default config only when no config.yml is in the data folder, so an
	 * existing file is kept; any failure is only printed.
	 */
	private void createConfig() {
		try {
			if(!getDataFolder().exists()) {
				getDataFolder().mkdirs();
			}
			File file = new File(getDataFolder(), "config.yml");
			if(!file.exists()) {
				getLogger().info("Config.yml not found, creating...!");
				saveDefaultConfig();
			}else {
				getLogger().info("Config.yml found, loading...!");
			}
		}catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
	/**
	 * Balloons already in the worlds at enable would otherwise have no task steering them, because
	 * the per-balloon tasks are started only by spawnBalloon.
	 */
	private void loadBalloons() {
		List<World> worlds = getServer().getWorlds();
		for(World world : worlds) {
			List<LivingEntity> entities = world.getLivingEntities();
			for(final LivingEntity entity : entities) {
				if(entity instanceof Sheep) {
					try {
						String cname = entity.getCustomName();
						// Unnamed sheep return null here and throw, which the outer catch skips.
						if(cname.equals("SheepBalloon")) {
							new BukkitRunnable() {
								// True while a despawn timer counts down for this balloon.
								boolean despawning = false;
								public void run() {
									if(entity.isDead()) {
										this.cancel();
									}
									Vector vel = entity.getVelocity();
									try {
										// A sheep with no holder throws in getLeashHolder, so the
										// catch below is the free-balloon branch that pushes it
										// upward.
										if(!entity.getLeashHolder().equals(null)) {
											double hy = entity.getLeashHolder().getLocation().getY() + 4;
											double ey = entity.getLocation().getY();
											if(ey < hy) {
												entity.setVelocity(new Vector(vel.getX(), 0.2, vel.getZ()));
											}else {
												entity.setVelocity(new Vector(vel.getX(), -0.2, vel.getZ()));										
											}
										}
									}catch(Exception exc) {
										
										entity.setVelocity(new Vector(vel.getX(), 0.2, vel.getZ()));
										
										Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("SheepBalloons");
										// Only the first run that finds the balloon unleashed
										// starts a despawn timer.
										if(config.getBoolean("options.autodespawn.enabled") == true && !despawning) {
											despawning = true;
											new BukkitRunnable(){
												// Counts 10-tick runs, two per second, so a time of
												// 10 gives 20 runs, about 10 seconds.
												int timeLeft = Integer.valueOf(config.getString("options.autodespawn.time")) * 2;
												public void run(){
													try {
														// Re-leashing stops the countdown and clears the
														// flag; while unleashed the lookup throws and the
														// countdown continues.
														if(entity.getLeashHolder().equals(null)) {
														}else {
															despawning = false;
															this.cancel();
														}
													}catch(Exception exc) {
													}
													// Removal happens without the remove sound that
													// spawnBalloon's timer plays.
													if(--timeLeft <= 0){
														entity.remove();
														this.cancel();
													}
												}
											}.runTaskTimer(plugin, 10, 10);
										}
									}
									
								}
							}.runTaskTimer(this, 4, 4);
						}
					}catch(Exception exc) {
					}
				}
			}
		}
	}

}
