/*
 * Handles the configured main command for players and the console. With no arguments, a player
 * with permission gets the balloon menu inventory and an optional sound, while the console gets a
 * version banner. With the single argument removeall it deletes airborne balloons in the first
 * loaded world and reports how many. Config values are read through static fields when the class
 * loads, so the config must be in place by then.
 */
package com.lormetra;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Sheep;
import org.bukkit.plugin.Plugin;

/**
 * Handles the main command. With no arguments it opens the balloon menu for a player or prints
 * plugin info to the console. With "removeall" it removes airborne balloons in the main world, the
 * server's first.
 */
public class commands implements CommandExecutor {
	/**
	 * Resolved once, by plugin name, when the class loads; config and prefix below are read from
	 * it.
	 */
	static Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("SheepBalloons");
	static FileConfiguration config = plugin.getConfig();
	
	/**
	 * Ampersand codes become section-sign formatting codes, and a trailing space separates the
	 * prefix from each message.
	 */
	private String prefix = config.getString("language.messages.prefix").replace("&", "§") + " ";
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] arg) {
		// The name is compared against a config option rather than a constant, so that option must
		// match the command this executor is registered for; a mismatch falls through to false.
		if(cmd.getName().equalsIgnoreCase(config.getString("options.main_command"))) {
			if(arg.length == 0) {
				if(sender instanceof Player) {
					Player player = (Player) sender;
					Location loc = player.getLocation();
					if(sender.hasPermission("sb.menu")) {
						player.openInventory(invmenu.balloons);
						if(config.getBoolean("sounds.menu_open.enable") == true) {
							try {
								// Sound.valueOf throws IllegalArgumentException for a name that is
								// not a Sound constant, which lands in the catch and tells the
								// player to check the option.
								if(Sound.valueOf(config.getString("sounds.menu_open.sound")) instanceof Sound) {
									player.playSound(loc, Sound.valueOf(config.getString("sounds.menu_open.sound")), 1.0F, 1.0F);
								}
							}catch(Exception exc) {
								player.sendMessage("[SheepBalloons] Error. The sound 'sounds/menu_open/sound' is incorrectly. Check it!");
							}
						}
					}else {
						player.sendMessage(prefix + (config.getString("language.messages.noperm")).replace("&","§"));
					}
				}else {
					sender.sendMessage("--------[ SheepBalloons ]--------");
					sender.sendMessage("Version: " + plugin.getDescription().getVersion());
					sender.sendMessage("Author: SampleDev");
					sender.sendMessage("  Thanks for use this plugin!");
					sender.sendMessage("---------------------------------");
				}
				return true;
			}
			if(arg.length == 1) {
				if(arg[0].equalsIgnoreCase("removeall")) {
					if(sender.hasPermission("sb.removeall")) {
						// Only the server's first world is scanned, so balloons in other worlds
						// stay. A sheep counts as a balloon by its custom name; unnamed sheep
						// return null, throw, and are skipped by the empty catch.
						List<LivingEntity> entities = plugin.getServer().getWorlds().get(0).getLivingEntities();
						List<Sheep> sheeps = new ArrayList<>();
						for(Object entity : entities) {
							if(entity instanceof Sheep) {
								Sheep sheep = (Sheep) entity;
								try {
									if(sheep.getCustomName().equals("SheepBalloon")) {
										if(sheep.isOnGround() == false) {
											sheep.remove();
											// Removed sheep are collected only so their count can
											// fill the %rem% placeholder, e.g. three removed
											// balloons give 3.
											sheeps.add(sheep);
										}
									}
								}catch(Exception exc) {
								}
							}
						}
						sender.sendMessage(prefix + (config.getString("language.messages.allballoon_remove")).replace("&","§").replace("%rem%",String.valueOf(sheeps.size())));
						sheeps.removeAll(sheeps);
						return true;
					}
				}
			}
		}
		// Reached for other arguments, more than one argument, or removeall without permission;
		// returning false lets Bukkit show the command's usage.
		return false;
	}
}
