/*
 * Spawns, floats and cleans up balloon sheep. A click on an item in the shared menu spawns a sheep
 * one block above the player, names it SheepBalloon, leashes it to the player and colours it if
 * the matching permission is held; otherwise it removes the sheep again. It then applies the
 * balloon limit and starts a repeating task that keeps the sheep near its holder or despawns it
 * once released. The other handlers treat the name SheepBalloon as the balloon marker: they decide
 * who may pop a balloon, let a sneaking unleash release nearby balloons, cancel fall damage and
 * empty death drops. Messages and sounds come from the config.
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
import org.bukkit.event.player.PlayerUnleashEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class events implements Listener {
  /**
   * Both statics are resolved when the class loads, so the plugin must be registered by then.
   */
  static Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("SheepBalloons");
  
  static FileConfiguration config = plugin.getConfig();
  
  private String prefix = config.getString("language.messages.prefix").replace("&", "§") + " ";
  
  /**
   * Spawn and no-permission texts are built once per listener, with the prefix and colour codes
   * already applied.
   */
  private String spawn_message = this.prefix + config.getString("language.messages.balloon_spawn").replace("&", "§");
  
  private String noperm_message = this.prefix + config.getString("language.messages.balloon_noperm").replace("&", "§");
  
  /**
   * Sound.valueOf throws for a name that is no Sound constant, so a wrong name under any of these
   * three keys makes creating the listener fail.
   */
  private Sound spawn_sound = Sound.valueOf(config.getString("sounds.balloon_spawn.sound"));
  
  private Sound noperm_sound = Sound.valueOf(config.getString("sounds.balloon_noperm.sound"));
  
  private Sound remove_sound = Sound.valueOf(config.getString("sounds.balloon_remove.sound"));
  
  /**
   * Read once here, unlike the spawn and no-permission sound flags, which are read from the config
   * on every click.
   */
  private boolean remove_sound_enabled = config.getBoolean("sounds.balloon_remove.enabled");
  
  @EventHandler
  public void onClick(InventoryClickEvent event) {
    // The cast assumes whoever clicked is a Player.
    Player player = (Player)event.getWhoClicked();
    Location loc = player.getLocation();
    World world = loc.getWorld();
    // The top inventory is the menu only while the menu is open, so comparing it with
    // invmenu.balloons limits the handler to menu clicks; contains(item) further restricts it to
    // stacks that sit in the menu.
    Inventory inv = player.getOpenInventory().getTopInventory();
    ItemStack item = event.getCurrentItem();
    if (inv.equals(invmenu.balloons) && inv
      .contains(item)) {
      // Cancelling keeps menu items from being taken or moved.
      event.setCancelled(true);
      // The glass panes and the close item spawn nothing; every other menu item first spawns a
      // sheep and then picks a colour.
      if (!item.equals(items.blue_glass()) && !item.equals(items.cyan_glass()) && !item.equals(items.light_blue_glass()) && !item.equals(items.close())) {
        // Raising Y by one spawns the sheep a block above the player's feet, and the sounds below
        // play at this raised point.
        loc.setY(loc.getY() + 1.0D);
        Sheep sheep = (Sheep)world.spawnEntity(loc, EntityType.SHEEP);
        // This name is the marker every other handler and the removeall command test for.
        sheep.setCustomName("SheepBalloon");
        sheep.setCustomNameVisible(false);
        // One point of health keeps the balloon fragile.
        sheep.setMaxHealth(1.0D);
        // The leash holder is what later code checks to decide who owns the balloon.
        sheep.setLeashHolder(player);
        // Each colour block works the same way: the permission sb.balloon.<colour> sets the dye
        // and sends the spawn message and sound, and without it the sheep is removed and the
        // no-permission message and sound follow.
        if (item.equals(items.balloon_white())) {
          if (player.hasPermission("sb.balloon.white")) {
            sheep.setColor(DyeColor.WHITE);
            player.sendMessage(this.spawn_message);
            // The enabled flag is read from the config on each click.
            if (config.getBoolean("sounds.balloon_spawn.enabled"))
              world.playSound(loc, this.spawn_sound, 1.0F, 1.0F); 
          } else {
            sheep.remove();
            player.sendMessage(this.noperm_message);
            if (config.getBoolean("sounds.balloon_noperm.enabled"))
              world.playSound(loc, this.noperm_sound, 1.0F, 1.0F); 
          } 
        } 
        if (item.equals(items.balloon_orange())) {
          if (player.hasPermission("sb.balloon.orange")) {
            sheep.setColor(DyeColor.ORANGE);
            player.sendMessage(this.spawn_message);
            if (config.getBoolean("sounds.balloon_spawn.enabled"))
              world.playSound(loc, this.spawn_sound, 1.0F, 1.0F); 
          } else {
            sheep.remove();
            player.sendMessage(this.noperm_message);
            if (config.getBoolean("sounds.balloon_noperm.enabled"))
              world.playSound(loc, this.noperm_sound, 1.0F, 1.0F); 
          } 
        } 
        if (item.equals(items.balloon_magenta())) {
          if (player.hasPermission("sb.balloon.magenta")) {
            sheep.setColor(DyeColor.MAGENTA);
            player.sendMessage(this.spawn_message);
            if (config.getBoolean("sounds.balloon_spawn.enabled"))
              world.playSound(loc, this.spawn_sound, 1.0F, 1.0F); 
          } else {
            sheep.remove();
            player.sendMessage(this.noperm_message);
            if (config.getBoolean("sounds.balloon_noperm.enabled"))
              world.playSound(loc, this.noperm_sound, 1.0F, 1.0F); 
          } 
        } 
        if (item.equals(items.balloon_light_blue())) {
          if (player.hasPermission("sb.balloon.light_blue")) {
            sheep.setColor(DyeColor.LIGHT_BLUE);
            player.sendMessage(this.spawn_message);
            if (config.getBoolean("sounds.balloon_spawn.enabled"))
              world.playSound(loc, this.spawn_sound, 1.0F, 1.0F); 
          } else {
            sheep.remove();
            player.sendMessage(this.noperm_message);
            if (config.getBoolean("sounds.balloon_noperm.enabled"))
              world.playSound(loc, this.noperm_sound, 1.0F, 1.0F); 
          } 
        } 
        if (item.equals(items.balloon_yellow())) {
          if (player.hasPermission("sb.balloon.yellow")) {
            sheep.setColor(DyeColor.YELLOW);
            player.sendMessage(this.spawn_message);
            if (config.getBoolean("sounds.balloon_spawn.enabled"))
              world.playSound(loc, this.spawn_sound, 1.0F, 1.0F); 
          } else {
            sheep.remove();
            player.sendMessage(this.noperm_message);
            if (config.getBoolean("sounds.balloon_noperm.enabled"))
              world.playSound(loc, this.noperm_sound, 1.0F, 1.0F); 
          } 
        } 
        if (item.equals(items.balloon_lime())) {
          if (player.hasPermission("sb.balloon.lime")) {
            sheep.setColor(DyeColor.LIME);
            player.sendMessage(this.spawn_message);
            if (config.getBoolean("sounds.balloon_spawn.enabled"))
              world.playSound(loc, this.spawn_sound, 1.0F, 1.0F); 
          } else {
            sheep.remove();
            player.sendMessage(this.noperm_message);
            if (config.getBoolean("sounds.balloon_noperm.enabled"))
              world.playSound(loc, this.noperm_sound, 1.0F, 1.0F); 
          } 
        } 
        if (item.equals(items.balloon_pink())) {
          if (player.hasPermission("sb.balloon.pink")) {
            sheep.setColor(DyeColor.PINK);
            player.sendMessage(this.spawn_message);
            if (config.getBoolean("sounds.balloon_spawn.enabled"))
              world.playSound(loc, this.spawn_sound, 1.0F, 1.0F); 
          } else {
            sheep.remove();
            player.sendMessage(this.noperm_message);
            if (config.getBoolean("sounds.balloon_noperm.enabled"))
              world.playSound(loc, this.noperm_sound, 1.0F, 1.0F); 
          } 
        } 
        if (item.equals(items.balloon_gray())) {
          if (player.hasPermission("sb.balloon.gray")) {
            sheep.setColor(DyeColor.GRAY);
            player.sendMessage(this.spawn_message);
            if (config.getBoolean("sounds.balloon_spawn.enabled"))
              world.playSound(loc, this.spawn_sound, 1.0F, 1.0F); 
          } else {
            sheep.remove();
            player.sendMessage(this.noperm_message);
            if (config.getBoolean("sounds.balloon_noperm.enabled"))
              world.playSound(loc, this.noperm_sound, 1.0F, 1.0F); 
          } 
        } 
        // This item uses the permission sb.balloon.light_gray and the dye SILVER.
        if (item.equals(items.balloon_silver())) {
          if (player.hasPermission("sb.balloon.light_gray")) {
            sheep.setColor(DyeColor.SILVER);
            player.sendMessage(this.spawn_message);
            if (config.getBoolean("sounds.balloon_spawn.enabled"))
              world.playSound(loc, this.spawn_sound, 1.0F, 1.0F); 
          } else {
            sheep.remove();
            player.sendMessage(this.noperm_message);
            if (config.getBoolean("sounds.balloon_noperm.enabled"))
              world.playSound(loc, this.noperm_sound, 1.0F, 1.0F); 
          } 
        } 
        if (item.equals(items.balloon_cyan())) {
          if (player.hasPermission("sb.balloon.cyan")) {
            sheep.setColor(DyeColor.CYAN);
            player.sendMessage(this.spawn_message);
            if (config.getBoolean("sounds.balloon_spawn.enabled"))
              world.playSound(loc, this.spawn_sound, 1.0F, 1.0F); 
          } else {
            sheep.remove();
            player.sendMessage(this.noperm_message);
            if (config.getBoolean("sounds.balloon_noperm.enabled"))
              world.playSound(loc, this.noperm_sound, 1.0F, 1.0F); 
          } 
        } 
        if (item.equals(items.balloon_purple())) {
          if (player.hasPermission("sb.balloon.purple")) {
            sheep.setColor(DyeColor.PURPLE);
            player.sendMessage(this.spawn_message);
            if (config.getBoolean("sounds.balloon_spawn.enabled"))
              world.playSound(loc, this.spawn_sound, 1.0F, 1.0F); 
          } else {
            sheep.remove();
            player.sendMessage(this.noperm_message);
            if (config.getBoolean("sounds.balloon_noperm.enabled"))
              world.playSound(loc, this.noperm_sound, 1.0F, 1.0F); 
          } 
        } 
        if (item.equals(items.balloon_blue())) {
          if (player.hasPermission("sb.balloon.blue")) {
            sheep.setColor(DyeColor.BLUE);
            player.sendMessage(this.spawn_message);
            if (config.getBoolean("sounds.balloon_spawn.enabled"))
              world.playSound(loc, this.spawn_sound, 1.0F, 1.0F); 
          } else {
            sheep.remove();
            player.sendMessage(this.noperm_message);
            if (config.getBoolean("sounds.balloon_noperm.enabled"))
              world.playSound(loc, this.noperm_sound, 1.0F, 1.0F); 
          } 
        } 
        if (item.equals(items.balloon_brown())) {
          if (player.hasPermission("sb.balloon.brown")) {
            sheep.setColor(DyeColor.BROWN);
            player.sendMessage(this.spawn_message);
            if (config.getBoolean("sounds.balloon_spawn.enabled"))
              world.playSound(loc, this.spawn_sound, 1.0F, 1.0F); 
          } else {
            sheep.remove();
            player.sendMessage(this.noperm_message);
            if (config.getBoolean("sounds.balloon_noperm.enabled"))
              world.playSound(loc, this.noperm_sound, 1.0F, 1.0F); 
          } 
        } 
        if (item.equals(items.balloon_green())) {
          if (player.hasPermission("sb.balloon.green")) {
            sheep.setColor(DyeColor.GREEN);
            player.sendMessage(this.spawn_message);
            if (config.getBoolean("sounds.balloon_spawn.enabled"))
              world.playSound(loc, this.spawn_sound, 1.0F, 1.0F); 
          } else {
            sheep.remove();
            player.sendMessage(this.noperm_message);
            if (config.getBoolean("sounds.balloon_noperm.enabled"))
              world.playSound(loc, this.noperm_sound, 1.0F, 1.0F); 
          } 
        } 
        if (item.equals(items.balloon_red())) {
          if (player.hasPermission("sb.balloon.red")) {
            sheep.setColor(DyeColor.RED);
            player.sendMessage(this.spawn_message);
            if (config.getBoolean("sounds.balloon_spawn.enabled"))
              world.playSound(loc, this.spawn_sound, 1.0F, 1.0F); 
          } else {
            sheep.remove();
            player.sendMessage(this.noperm_message);
            if (config.getBoolean("sounds.balloon_noperm.enabled"))
              world.playSound(loc, this.noperm_sound, 1.0F, 1.0F); 
          } 
        } 
        if (item.equals(items.balloon_black())) {
          if (player.hasPermission("sb.balloon.black")) {
            sheep.setColor(DyeColor.BLACK);
            player.sendMessage(this.spawn_message);
            if (config.getBoolean("sounds.balloon_spawn.enabled"))
              world.playSound(loc, this.spawn_sound, 1.0F, 1.0F); 
          } else {
            sheep.remove();
            player.sendMessage(this.noperm_message);
            if (config.getBoolean("sounds.balloon_noperm.enabled"))
              world.playSound(loc, this.noperm_sound, 1.0F, 1.0F); 
          } 
        } 
        // Counts the player's airborne, leashed balloons in this world after the spawn, so the
        // limit check sees the total including any new sheep that passes the filter.
        List<Sheep> sheeps = new ArrayList<>();
        // Only the player's world is scanned when counting the player's balloons.
        List<LivingEntity> entities = world.getLivingEntities();
        for (Object entity : entities) {
          if (entity instanceof Sheep) {
            Sheep sheepp = (Sheep)entity;
            try {
              // getLeashHolder throws when the sheep is not leashed, and getCustomName returns
              // null for unnamed sheep; both cases end in the empty catch, so such sheep are not
              // counted.
              if (sheepp.getLeashHolder().equals(player) && 
                sheepp.getCustomName().equals("SheepBalloon") && 
                !sheepp.isOnGround())
                sheeps.add(sheepp); 
            } catch (Exception e) {}
          } 
        } 
        // If the player holds more leashed sheep named SheepBalloon in this world than
        // options.balloon_limit, the new sheep is removed again. This message is fixed text, not
        // read from the language section.
        if (sheeps.size() > config.getInt("options.balloon_limit")) {
          sheep.remove();
          player.sendMessage("Has alcanzado el limite de globos!");
        } 
        // The count list is no longer used after this point.
        sheeps.remove(sheeps);
        // Keeps the balloon hovering about four blocks above its holder
        (new BukkitRunnable(){
            // True while a despawn timer counts down for this balloon.
            boolean despawning = false;
            
            public void run() {
              // playerloc is the location of the player who clicked, read afresh on every run,
              // even if the leash is later held by someone else.
              Location playerloc = player.getLocation();
              Location sheeploc = sheep.getLocation();
              try {
                // A dead or removed balloon cancels the task, so the timer does not keep running
                // for it.
                if (!sheep.isDead()) {
                  Vector vel = sheep.getVelocity();
                  try {
                    // An unleashed sheep makes getLeashHolder throw, and a holder that is not a
                    // player makes the cast fail; both lead to the released branch in the catch.
                    Player player = (Player)sheep.getLeashHolder();
                    double sy = sheeploc.getY();
                    // The target is four blocks above the clicking player; with that player at Y
                    // 64 the target is 68, so a sheep at 66 gets +0.2 and one at 69 gets -0.2,
                    // which makes it bob around 68.
                    double py = playerloc.getY() + 4.0D;
                    if (!player.equals(null))
                      if (sy < py) {
                        sheep.setVelocity(new Vector(vel.getX(), 0.2D, vel.getZ()));
                      } else {
                        sheep.setVelocity(new Vector(vel.getX(), -0.2D, vel.getZ()));
                      }  
                  } catch (Exception exc) {
                    // A released balloon keeps rising and, if autodespawn is on, gets one timer that
                    // removes it.
                    sheep.setVelocity(new Vector(vel.getX(), 0.2D, vel.getZ()));
                    // The despawning flag keeps a released balloon from starting a second timer on
                    // each later run of the float task.
                    if (config.getBoolean("options.autodespawn.enabled") && !this.despawning) {
                      this.despawning = true;
                      (new BukkitRunnable() {
                          // The timer runs every 10 ticks, which is half a second, so the
                          // configured seconds are doubled; a time of 30 gives 60 runs, about 30
                          // seconds.
                          int timeLeft = Integer.valueOf(config.getString("options.autodespawn.time")) * 2;
                          
                          public void run() {
                            try {
                              // A balloon that is leashed again stops its timer and clears the
                              // flag, so a later release starts a fresh countdown.
                              if (sheep.getLeashHolder() != null) {
                                despawning = false;
                                cancel(); 
                              }
                            } catch (Exception e) {}
                            // When the countdown reaches zero, the balloon is removed at its last
                            // known spot, with the remove sound if enabled.
                            if (--this.timeLeft == 0) {
                              if (config.getBoolean("sounds.balloon_remove.enabled"))
                                sheeploc.getWorld().playSound(sheeploc, remove_sound, 1.0F, 1.0F); 
                              sheep.remove();
                              cancel();
                            } 
                          }
                        }).runTaskTimer(plugin, 10L, 10L); 
                    }
                  } 
                  // Resetting fall distance on every run keeps a balloon from building up fall
                  // damage; the fall handler below also cancels any that does arrive.
                  sheep.setFallDistance(0.0F);
                } else {
                  cancel();
                } 
              } catch (Exception exc) {
                // Any other exception also cancels the task, so a failing balloon stops being
                // updated.
                cancel();
              } 
            }
          }).runTaskTimer(plugin, 4L, 4L);
      } 
      // The close item is checked apart from the spawn branch and only closes the menu.
      if (item.equals(items.close()))
        player.closeInventory(); 
    } 
  }
  
  @EventHandler
  public void onDamage(EntityDamageByEntityEvent event) {
    Entity entity = event.getEntity();
    Entity damager = event.getDamager();
    // Only hits by a player on a sheep are handled.
    if (entity instanceof Sheep && damager instanceof Player) {
      Player player = (Player)damager;
      Location loc = player.getLocation();
      Sheep sheep = (Sheep)entity;
      try {
        // A sheep without a custom name throws here, and the outer catch then ends the handler, so
        // the sneak check below is also skipped for such sheep.
        if (!sheep.getCustomName().equals(null))
          if (sheep.getCustomName().equals("SheepBalloon")) {
            // With protectsheeps on, only the leash holder can pop a leashed balloon; anyone else
            // has the hit cancelled and is told it is not theirs.
            if (config.getBoolean("options.protectsheeps")) {
              try {
                if (!sheep.getLeashHolder().equals(null)) {
                  if (sheep.getLeashHolder().equals(player)) {
                    sheep.remove();
                    if (this.remove_sound_enabled)
                      player.playSound(loc, this.remove_sound, 1.0F, 1.0F); 
                  } else {
                    event.setCancelled(true);
                    player.sendMessage(this.prefix + config.getString("language.messages.balloon_noyour").replace("&", "§"));
                  } 
                } 
              } catch (Exception exc) {
                // An unleashed balloon makes getLeashHolder throw, so any player who hits it
                // removes it.
                sheep.remove();
                if (this.remove_sound_enabled)
                  player.playSound(loc, this.remove_sound, 1.0F, 1.0F); 
              } 
            } else {
              // With protection off, any player's hit removes the balloon.
              sheep.remove();
              if (this.remove_sound_enabled)
                player.playSound(loc, this.remove_sound, 1.0F, 1.0F); 
            } 
          }  
        // A sneaking hit on any sheep with a custom name also removes every balloon leashed to
        // this player within 5 blocks on each axis.
        if (player.isSneaking())
          try {
            List<Entity> entities = player.getNearbyEntities(5.0D, 5.0D, 5.0D);
            for (Object entitys : entities) {
              if (entitys instanceof Sheep && entitys instanceof LivingEntity) {
                Sheep sheepp = (Sheep)entitys;
                try {
                  if (sheepp.getLeashHolder().equals(player) && 
                    !sheepp.getCustomName().equals(null) && 
                    sheepp.getCustomName().equals("SheepBalloon"))
                    sheepp.remove(); 
                } catch (Exception e) {}
              } 
            } 
          } catch (Exception e) {} 
      } catch (Exception e) {}
    } 
  }
  
  @EventHandler
  public void onUnleashEntity(PlayerUnleashEntityEvent event) {
    Player player = event.getPlayer();
    // A sneaking unleash releases every balloon leashed to this player within 5 blocks, not only
    // the clicked entity; the float task then takes its released branch, so the balloons rise and
    // may despawn.
    if (player.isSneaking())
      try {
        List<Entity> entities = player.getNearbyEntities(5.0D, 5.0D, 5.0D);
        for (Object entitys : entities) {
          if (entitys instanceof Sheep && entitys instanceof LivingEntity) {
            Sheep sheep = (Sheep)entitys;
            try {
              if (sheep.getLeashHolder().equals(player) && 
                !sheep.getCustomName().equals(null) && 
                sheep.getCustomName().equals("SheepBalloon"))
                sheep.setLeashHolder(null); 
            } catch (Exception e) {}
          } 
        } 
      } catch (Exception e) {} 
  }
  
  @EventHandler
  public void onEntityDamage(EntityDamageEvent event) {
    EntityDamageEvent.DamageCause cause = event.getCause();
    Entity entity = event.getEntity();
    // Fall damage is cancelled only for sheep named SheepBalloon; an unnamed sheep throws, and the
    // exception is swallowed, so its damage goes through unchanged.
    if (entity instanceof Sheep && cause.equals(EntityDamageEvent.DamageCause.FALL)) {
      try {
        if (!entity.getCustomName().equals(null) && 
          entity.getCustomName().equals("SheepBalloon"))
          event.setCancelled(true); 
      } catch (Exception e) {}
    } 
  }
  
  @EventHandler
  public void onEntityDeath(EntityDeathEvent event) {
    LivingEntity entity = event.getEntity();
    if (entity instanceof Sheep) {
      Sheep sheep = (Sheep)entity;
      try {
        if (!sheep.getCustomName().equals(null) && 
          sheep.getCustomName().equals("SheepBalloon")) {
          // Clearing the experience and the drops means a dying balloon leaves no wool or orbs
          // behind.
          event.setDroppedExp(0);
          event.getDrops().clear();
        } 
      } catch (Exception e) {}
    } 
  }
}
