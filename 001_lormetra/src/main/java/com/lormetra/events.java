/*
 * Turns sheep into leashed balloons and manages their life. A click in the balloon menu spawns a
 * dyed, named sheep tied to the player, and a repeating task steers it toward four blocks above
 * its holder, or lets it rise and later despawn once it has no holder. The other handlers
 * recognise balloons by their custom name: they remove them when hit, release them when a sneaking
 * player unleashes, cancel their fall damage, strip their death drops and hand one to a
 * right-clicked mob. Messages and sounds are resolved from the config when the listener is built,
 * while limits and toggles are read on each use.
 */
package com.lormetra;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerUnleashEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class events implements Listener {
	
	static Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("SheepBalloons");
	static FileConfiguration config = plugin.getConfig();
	private String prefix = config.getString("language.messages.prefix").replace("&", "§") + " ";
	private String spawn_message = prefix + (config.getString("language.messages.balloon_spawn")).replace("&","§");
	private String noperm_message = prefix + (config.getString("language.messages.balloon_noperm")).replace("&","§");
	/**
	 * Sound.valueOf runs at construction, so an unknown sound name in any of these three options
	 * makes creating the listener throw IllegalArgumentException.
	 */
	private Sound spawn_sound = Sound.valueOf(config.getString("sounds.balloon_spawn.sound"));
	private Sound noperm_sound = Sound.valueOf(config.getString("sounds.balloon_noperm.sound"));
	private Sound remove_sound = Sound.valueOf(config.getString("sounds.balloon_remove.sound"));
	private boolean remove_sound_enabled = config.getBoolean("sounds.balloon_remove.enabled");
	
	@EventHandler
	public void onClick(InventoryClickEvent event) {
		// The cast assumes every clicker is a Player.
		Player player = (Player) event.getWhoClicked();
		Inventory inv = player.getOpenInventory().getTopInventory();
		ItemStack item = event.getCurrentItem();
		
		if(inv.equals(invmenu.balloons)) {
			// Matching uses ItemStack equality, so a player-inventory stack identical to a menu
			// item also matches; cancelling keeps the item from being taken out of the menu.
			if(inv.contains(item)) {
				event.setCancelled(true);
				// Decorative glass panes and the close button spawn nothing; each remaining menu
				// item maps to one dye color, and an unmatched item does nothing.
				if(!(item.equals(items.blue_glass())) && !(item.equals(items.cyan_glass())) && !(item.equals(items.light_blue_glass())) && !(item.equals(items.close()))) {
					if(item.equals(items.balloon_white()))
						spawnBalloon(DyeColor.WHITE, player);
					if(item.equals(items.balloon_orange()))
						spawnBalloon(DyeColor.ORANGE, player);
					if(item.equals(items.balloon_magenta())) 
						spawnBalloon(DyeColor.MAGENTA, player);
					if(item.equals(items.balloon_light_blue()))
						spawnBalloon(DyeColor.LIGHT_BLUE, player);
					if(item.equals(items.balloon_yellow()))
						spawnBalloon(DyeColor.YELLOW, player);
					if(item.equals(items.balloon_lime()))
						spawnBalloon(DyeColor.LIME, player);
					if(item.equals(items.balloon_pink()))
						spawnBalloon(DyeColor.PINK, player);
					if(item.equals(items.balloon_gray()))
						spawnBalloon(DyeColor.GRAY, player);
					if(item.equals(items.balloon_silver()))
						spawnBalloon(DyeColor.SILVER, player);
					if(item.equals(items.balloon_cyan()))
						spawnBalloon(DyeColor.CYAN, player);
					if(item.equals(items.balloon_purple()))
						spawnBalloon(DyeColor.PURPLE, player);
					if(item.equals(items.balloon_blue()))
						spawnBalloon(DyeColor.BLUE, player);
					if(item.equals(items.balloon_brown()))
						spawnBalloon(DyeColor.BROWN, player);
					if(item.equals(items.balloon_green()))
						spawnBalloon(DyeColor.GREEN, player);
					if(item.equals(items.balloon_red()))
						spawnBalloon(DyeColor.RED, player);
					if(item.equals(items.balloon_black()))
						spawnBalloon(DyeColor.BLACK, player);
				}
				if(item.equals(items.close()))
					player.closeInventory();
			}
		}
	}
	
	/**
	 * Spawns a sheep leashed to the player and starts a repeating task that keeps it hovering near
	 * four blocks above its holder.
	 */
	private void spawnBalloon(DyeColor color, Player player) {
		final Location loc = player.getLocation();
		World world = loc.getWorld();
		// The node uses the enum constant name, so a red balloon needs sb.balloon.RED.
		if(player.hasPermission("sb.balloon." + color)) {
			List<Sheep> sheeps = new ArrayList<>();
			// Counts only this player's airborne, leashed balloons in the player's current world;
			// a sheep without a holder or name throws and is skipped by the empty catch.
			List<LivingEntity> entities = world.getLivingEntities();
			for(Object entitys : entities) {
				if(entitys instanceof Sheep) {
					Sheep sheepp = (Sheep) entitys;
					try {
						if(sheepp.getLeashHolder().equals(player)) {
							if(sheepp.getCustomName().equals("SheepBalloon")) {
								if(sheepp.isOnGround() == false) {
									sheeps.add(sheepp);
								}
							}
						}
					}catch(Exception exc) {
					}
				}
			}
			// The new balloon is not counted yet: with a limit of 3, a player holding three
			// balloons cannot spawn a fourth.
			if(sheeps.size() >= config.getInt("options.balloon_limit")) {
				player.sendMessage(prefix + (config.getString("language.messages.balloon_limit")).replace("&","§"));
			}else {
				// Spawned one block above the player so it starts off the ground.
				loc.setY(loc.getY() + 1);
				final Sheep sheep = (Sheep) world.spawnEntity(loc, EntityType.SHEEP);
				// This hidden name is the marker that every other handler and the startup scan use
				// to tell balloons from ordinary sheep.
				sheep.setCustomName("SheepBalloon");
				sheep.setCustomNameVisible(false);
				sheep.setColor(color);
				sheep.setLeashHolder(player);
				if(config.getBoolean("sounds.balloon_spawn.enabled") == true) {
					world.playSound(loc, spawn_sound, 1.0F, 1.0F);	
				}
				player.sendMessage(spawn_message);
				
				// Runs every 4 ticks. It pushes up at 0.2 while below the holder's Y + 4 and down
				// otherwise, keeping horizontal speed. For example, a holder at Y 64 gives a
				// target of 68.
				new BukkitRunnable() {
					// True while a despawn timer counts down for this balloon.
					boolean despawning = false;
					@Override
					public void run() {
						// Taken fresh each run; the despawn timer started below keeps the location
						// from the run that started it, so its sound plays where the balloon was
						// released.
						Location sheeploc = sheep.getLocation();
						try{
							if(!sheep.isDead()) {
								Vector vel = sheep.getVelocity();
								try {
									// The holder is the player or the entity the balloon was
									// given to. No holder throws here, which falls into the
									// free-balloon catch.
									Entity holder = sheep.getLeashHolder();
									double sy = sheeploc.getY();
									// Recomputed every run, so the target height follows the
									// holder as it climbs or descends.
									double hy = holder.getLocation().getY() + 4;
									if(!holder.equals(null)) {
										if(sy < hy) {
											sheep.setVelocity(new Vector(vel.getX(), 0.2, vel.getZ()));
										}else {
											sheep.setVelocity(new Vector(vel.getX(), -0.2, vel.getZ()));										
										}
									}
								}catch(Exception exc) {
									// No leash holder: let the balloon float up and despawn it after the configured time
									sheep.setVelocity(new Vector(vel.getX(), 0.2, vel.getZ()));
									
									// Only the first run that finds the balloon unleashed starts a
									// despawn timer; leashing it again ends that timer.
									if(config.getBoolean("options.autodespawn.enabled") == true && !despawning) {
										despawning = true;
										new BukkitRunnable(){
											// Counts runs of a 10-tick timer, two per second at 20
											// ticks per second, so a configured time of 30 gives
											// 60 runs, about 30 seconds.
											int timeLeft = Integer.valueOf(config.getString("options.autodespawn.time")) * 2;
											public void run(){
												try {
													// A holder again means the balloon was re-leashed;
													// clearing the flag lets the hover task start a
													// fresh timer on a later release. While unleashed
													// this call throws, and the catch lets the countdown
													// go on.
													if(sheep.getLeashHolder() != null) {
														despawning = false;
														this.cancel();
													}
												}catch(Exception exc) {
												}
												if(--timeLeft == 0){
													if(config.getBoolean("sounds.balloon_remove.enabled") == true) {
														sheeploc.getWorld().playSound(sheeploc, remove_sound, 1.0F, 1.0F);	
													}
													sheep.remove();
													this.cancel();
												}
											}
										}.runTaskTimer(plugin, 10, 10);
									}
								}
								// Resetting fall distance every run keeps the sheep from building
								// up fall damage while it is pushed down; onEntityDamage also
								// cancels balloon fall damage.
								sheep.setFallDistance(0);
							}else {
								this.cancel();
							}
						}catch(Exception exc) {
							// Any exception that escapes the inner handling ends the hover task,
							// leaving the balloon without steering.
							this.cancel();
						}
					}
				}.runTaskTimer(plugin, 4, 4);
			}
			sheeps.remove(sheeps);
		}else {
			player.sendMessage(noperm_message);
			if(config.getBoolean("sounds.balloon_noperm.enabled") == true) {
				world.playSound(loc, noperm_sound, 1.0F, 1.0F);	
			}
		}
	}
	
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent event) {
		Entity entity = event.getEntity();
		Entity damager = event.getDamager();
		if(entity instanceof Sheep && damager instanceof Player) {
			Player player = (Player) damager;
			Location loc = player.getLocation();
			Sheep sheep = (Sheep) entity;
			// With this permission, any sheep the player hits is removed, named or not, before any
			// ownership check.
			if(player.hasPermission("sb.removeothers")) {
				sheep.remove();
				if(remove_sound_enabled == true)
					player.playSound(loc, remove_sound, 1.0F, 1.0F);
			}else {
				try {
					// An unnamed sheep makes getCustomName return null and throw here, so the
					// outer catch leaves ordinary sheep to take normal damage.
					if(!sheep.getCustomName().equals(null)) {
						if(sheep.getCustomName().equals("SheepBalloon")) {
							// With protection on, only the holder may pop a leashed balloon, and
							// hits from others are cancelled with a message. A balloon without a
							// holder throws in the leash lookup and is removed by the catch.
							if(config.getBoolean("options.protectsheeps") == true) {
								try {
									if(!sheep.getLeashHolder().equals(null)) {
										if(sheep.getLeashHolder().equals(player)) {
											sheep.remove();
											if(remove_sound_enabled == true) {
												player.playSound(loc, remove_sound, 1.0F, 1.0F);
											}
										}else {
											event.setCancelled(true);
											player.sendMessage(prefix + (config.getString("language.messages.balloon_noyour")).replace("&","§"));
										}
									}
								}catch(Exception exc) {
									sheep.remove();
									if(remove_sound_enabled == true) {
										player.playSound(loc, remove_sound, 1.0F, 1.0F);
									}
								}
							}else {
								sheep.remove();
								if(remove_sound_enabled == true) {
									player.playSound(loc, remove_sound, 1.0F, 1.0F);
								}
							}
						}
						// Sneak-hitting also removes the attacker's own balloons within 5 blocks
						// on each axis, whoever holds the hit sheep; this runs for any named
						// sheep, not only balloons.
						if(player.isSneaking()) {
							try {
								List<Entity> entities = player.getNearbyEntities(5, 5, 5);
								for(Object entitys : entities) {
									if(entitys instanceof Sheep) {
										if(entitys instanceof LivingEntity) {
											Sheep sheepp = (Sheep) entitys;
											try {
												if(sheepp.getLeashHolder().equals(player)) {
													if(sheepp.getCustomName().equals(null)) {
													}else if(sheepp.getCustomName().equals("SheepBalloon")) {
														sheepp.remove();
													}
												}
											}catch(Exception exc) {
											}
										}
									}
								}
							}catch(Exception exc) {
							}
						}
					}
				}catch(Exception exc){}
			}
		}
	}
	
	@EventHandler
	public void onUnleashEntity(PlayerUnleashEntityEvent event) {
		Player player = event.getPlayer();
		// Only a sneaking unleash releases every balloon the player holds within 5 blocks on each
		// axis. Once cut loose, each balloon rises and starts the auto-despawn countdown in its
		// hover task.
		if(player.isSneaking()) {
			try {
				List<Entity> entities = player.getNearbyEntities(5, 5, 5);
				for(Object entitys : entities) {
					if(entitys instanceof Sheep) {
						if(entitys instanceof LivingEntity) {
							Sheep sheep = (Sheep) entitys;
							try {
								if(sheep.getLeashHolder().equals(player)) {
									if(sheep.getCustomName().equals(null)) {
									}else if(sheep.getCustomName().equals("SheepBalloon")) {
										sheep.setLeashHolder(null);
									}
								}
							}catch(Exception exc) {
							}
						}
					}
				}
			}catch(Exception exc) {
			}
		}
	}
	
	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {
		EntityDamageEvent.DamageCause cause = event.getCause();
		Entity entity = event.getEntity();
		// Fall damage is cancelled only for named balloons; other damage causes still hurt them.
		if((entity instanceof Sheep) && cause.equals(EntityDamageEvent.DamageCause.FALL)) {
			try {
				if(!entity.getCustomName().equals(null)) {
					if(entity.getCustomName().equals("SheepBalloon")) {
						event.setCancelled(true);
					}
				}
			}catch(Exception exc) {
			}
		}
	}
	
	@EventHandler
	public void onEntityDeath(EntityDeathEvent event) {
		LivingEntity entity = event.getEntity();
		if(entity instanceof Sheep) {
			Sheep sheep = (Sheep) entity;
			try{
				if(!sheep.getCustomName().equals(null)) {
					if(sheep.getCustomName().equals("SheepBalloon")) {
						// Balloons leave no experience or item drops, so spawning and popping them
						// yields nothing.
						event.setDroppedExp(0);
						event.getDrops().clear();
					}
				}
			}catch(Exception exc) {
			}	
		}	
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEntityEvent event) {
		Player player = event.getPlayer();
		Entity entity = event.getRightClicked();
		Location loc = player.getLocation();
		World world = loc.getWorld();
		// With this permission, right-clicking a non-player living entity hands over the first
		// airborne balloon the player holds, in world entity order. The hover task then tracks the
		// new holder's height.
		if(player.hasPermission("sb.givetoentity")) {
			if(!(entity instanceof Player)) {
				if(entity instanceof LivingEntity) {
					List<Sheep> sheeps = new ArrayList<>();
					List<LivingEntity> entities = world.getLivingEntities();
					for(Object entitys : entities) {
						if(entitys instanceof Sheep) {
							Sheep sheepp = (Sheep) entitys;
							try {
								if(sheepp.getLeashHolder().equals(player)) {
									if(sheepp.getCustomName().equals("SheepBalloon")) {
										if(sheepp.isOnGround() == false) {
											sheeps.add(sheepp);
										}
									}
								}
							}catch(Exception exc) {
							}
						}
					}
					if(sheeps.size() >= 1) {
						Sheep givesheep = sheeps.get(0);
						givesheep.setLeashHolder(entity);
					}
				}
			}
		}
	}
}
