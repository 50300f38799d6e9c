/*
 * Runs the sb command. With no arguments, a player holding sb.menu gets the shared menu inventory
 * invmenu.balloons and an optional sound, and a console or other non-player sender gets a banner
 * with the plugin version. With the single argument removeall and the sb.removeall permission, it
 * removes airborne sheep named SheepBalloon and reports how many went. The plugin, its config and
 * the message prefix are all looked up when the class loads.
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

public class commands implements CommandExecutor {
  /**
   * The plugin is looked up by name and its config read when the class loads, so the plugin must
   * already be registered before this class is first used.
   */
  static Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("SheepBalloons");
  static FileConfiguration config = plugin.getConfig();
  
  /**
   * Every & becomes §, so colour codes can be written in the config; the trailing space separates
   * the prefix from the message text after it.
   */
  private String prefix = config.getString("language.messages.prefix").replace("&", "§") + " ";
  
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] arg) {
    if (cmd.getName().equalsIgnoreCase("sb")) {
      if (arg.length == 0) {
        if (sender instanceof Player) {
          Player player = (Player)sender;
          Location loc = player.getLocation();
          if (sender.hasPermission("sb.menu")) {
            player.openInventory(invmenu.balloons);
            if (config.getBoolean("sounds.menu_open.enable")) {
              try {
                // Sound.valueOf throws IllegalArgumentException for a name that is no Sound
                // constant; the catch turns that into a chat message instead of a failed command.
                if (Sound.valueOf(config.getString("sounds.menu_open.sound")) instanceof Sound) {
                  player.playSound(loc, Sound.valueOf(config.getString("sounds.menu_open.sound")), 1.0F, 1.0F);
                }
              } catch (Exception exc) {
                player.sendMessage("[SheepBalloons] Error. The sound 'sounds/menu_open/sound' is incorrectly. Check it!");
              } 
            }
          } else {
            player.sendMessage(prefix + config.getString("language.messages.noperm").replace("&", "§"));
          } 
        } else {
          sender.sendMessage("--------[ SheepBalloons ]--------");
          sender.sendMessage("Version: " + plugin.getDescription().getVersion());
          sender.sendMessage("Author: Alex Sample");
          sender.sendMessage("  Thanks for use this plugin!");
          sender.sendMessage("---------------------------------");
        } 
        return true;
      }
      // A single argument other than removeall, or a sender without the permission, falls through
      // to the final false.
      if (arg.length == 1)
        if (arg[0].equalsIgnoreCase("removeall") && 
          sender.hasPermission("sb.removeall")) {
          // Only the main world, the server's first, is scanned, so balloons in other worlds stay.
          List<LivingEntity> entities = plugin.getServer().getWorlds().get(0).getLivingEntities();
          List<Sheep> sheeps = new ArrayList<>();
          for (Object entity : entities) {
            if (entity instanceof Sheep) {
              Sheep sheep = (Sheep)entity;
              try {
                // A sheep with no custom name gives null here, and the resulting exception is
                // swallowed so the scan goes on; sheep standing on the ground are skipped even
                // when they have the name.
                if (sheep.getCustomName().equals("SheepBalloon") && 
                  !sheep.isOnGround()) {
                  sheep.remove();
                  sheeps.add(sheep);
                } 
              } catch (Exception e) {}
            } 
          } 
          // %rem% becomes the number of removed sheep, so three airborne balloons removed give the
          // text 3.
          sender.sendMessage(prefix + config.getString("language.messages.allballoon_remove").replace("&", "§").replace("%rem%", String.valueOf(sheeps.size())));
          sheeps.removeAll(sheeps);
          return true;
        }   
    } 
    // Any other use returns false, and Bukkit then sends the command's usage text.
    return false;
  }
}
