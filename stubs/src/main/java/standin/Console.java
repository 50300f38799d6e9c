// Stand-in for a Minecraft 1.10 server's console: starts the server stand-in with the plug-in jars
// named on the command line and reads console lines from standard input until it ends.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Sheep;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerUnleashEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Runs a text console for the server: main turns each argument into a plug-in jar, the constructor
 * loads them all into one server holding the world "world", and main passes each line from
 * standard input to run. A line that starts with a joined player's name and has more words acts as
 * that player through act; any other unknown first word goes to the server as a console command.
 * Damage, clicks, unleashing, interaction and death are raised through call, and the console
 * applies the result only afterwards, so a plug-in can cancel or change it; a cancelled damage
 * event leaves health as it was.
 */
public class Console {
    private final Server server;
    private final World world;
    private final List<File> plugins;
    private final Map<String, Player> players = new HashMap<>();

    /** Creates the world "world" under root, then loads and enables each plug-in in order. */
    public Console(File root, PrintStream out, File... plugins) {
        this.server = new Server(root, out);
        this.world = server.getWorld("world");
        this.plugins = Arrays.asList(plugins);
        loadPlugins();
    }

    public static void main(String[] args) throws IOException {
        File[] jars = new File[args.length];
        for (int i = 0; i < args.length; i++) {
            jars[i] = new File(args[i]);
        }
        Console console = new Console(new File("."), System.out, jars);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            System.out.println("> " + line);
            console.run(line);
        }
    }

    private void loadPlugins() {
        for (File file : plugins) {
            try {
                server.getPluginManager().load(file);
            } catch (Exception exc) {
                server.print("Could not load " + file + ": " + exc);
            }
        }
    }

    /** Runs one console line; a line it cannot read gets a one-line answer. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "":
                    break;
                case "join":
                    Player player = new Player(words[1], new Location(world, 0, World.GROUND, 0),
                            Arrays.asList(words).subList(2, words.length));
                    world.addEntity(player);
                    players.put(words[1], player);
                    server.print(words[1] + " joined as #" + player.getEntityId());
                    break;
                case "spawn":
                    world.spawnEntity(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                            Double.parseDouble(words[4])), EntityType.valueOf(words[1].toUpperCase()));
                    break;
                case "fall":
                    Entity entity = entity(words[1]);
                    Location ground = entity.getLocation();
                    double height = ground.getY() - World.GROUND;
                    server.print(entity + " falls to the ground from " + ground);
                    ground.setY(World.GROUND);
                    entity.teleport(ground);
                    entity.setVelocity(new Vector(0, 0, 0));
                    // Damage here is height above ground minus 3 but at least 1, so an entity
                    // standing 2 blocks up still takes 1; Minecraft deals no fall damage for a
                    // fall of 3 blocks or less.
                    damage(new EntityDamageEvent(entity, DamageCause.FALL, Math.max(1, height - 3)));
                    break;
                case "kill":
                    die(living(words[1]));
                    break;
                case "tick":
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        server.tick();
                    }
                    break;
                case "list":
                    world.getEntities().forEach(this::describe);
                    break;
                case "reload":
                    server.getPluginManager().disablePlugins();
                    loadPlugins();
                    break;
                default:
                    if (players.containsKey(words[0]) && words.length > 1) {
                        act(players.get(words[0]), words);
                    } else {
                        server.dispatchCommand(server.getConsoleSender(), line);
                    }
            }
        } catch (RuntimeException exc) {
            server.print("Cannot read '" + line.trim() + "': " + exc.getMessage());
        }
    }

    private void act(Player player, String[] words) {
        if (words[1].startsWith("/")) {
            server.dispatchCommand(player, String.join(" ", Arrays.asList(words).subList(1, words.length)).substring(1));
            return;
        }
        switch (words[1]) {
            case "click":
                Inventory inventory = player.getOpenInventory().getTopInventory();
                if (inventory == null) {
                    throw new IllegalArgumentException(player + " has no inventory open");
                }
                int slot = Integer.parseInt(words[2]);
                ItemStack item = inventory.getItem(slot);
                InventoryClickEvent click = call(new InventoryClickEvent(player, item));
                if (click.isCancelled()) {
                    server.print("the click is cancelled");
                } else if (item != null) {
                    inventory.setItem(slot, null);
                    server.print(player + " takes " + item);
                }
                break;
            case "sneak":
                player.setSneaking(!player.isSneaking());
                server.print(player + (player.isSneaking() ? " sneaks" : " stops sneaking"));
                break;
            case "hit":
                damage(new EntityDamageByEntityEvent(player, entity(words[2]), DamageCause.ENTITY_ATTACK, 1));
                break;
            case "unleash":
                LivingEntity held = living(words[2]);
                if (!held.isLeashed() || held.getLeashHolder() != player) {
                    throw new IllegalArgumentException(player + " does not hold " + held);
                }
                if (!call(new PlayerUnleashEntityEvent(held, player)).isCancelled()) {
                    held.setLeashHolder(null);
                }
                break;
            case "interact":
                call(new PlayerInteractEntityEvent(player, entity(words[2])));
                break;
            case "shoot":
                Player target = players.get(words[2]);
                if (target == null) {
                    throw new IllegalArgumentException("no player " + words[2]);
                }
                Location hit = target.getLocation().add(0, Double.parseDouble(words[3]), 0);
                damage(new EntityDamageByEntityEvent(new Projectile(player, hit), target, DamageCause.PROJECTILE,
                        Double.parseDouble(words[4])));
                break;
            default:
                throw new IllegalArgumentException("no action " + words[1]);
        }
    }

    private <E extends Event> E call(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** Damage that is not cancelled lowers health; at 0 the entity dies. */
    private void damage(EntityDamageEvent event) {
        Entity entity = call(event).getEntity();
        if (event.isCancelled()) {
            server.print(event.getCause() + " damage to " + entity + " is cancelled");
        } else if (entity instanceof LivingEntity && !entity.isDead()) {
            LivingEntity living = (LivingEntity) entity;
            living.setHealth(Math.max(0, living.getHealth() - event.getDamage()));
            server.print(entity + " takes " + event.getDamage() + " " + event.getCause() + " damage, health "
                    + living.getHealth());
            if (living.getHealth() <= 0) {
                die(living);
            }
        }
    }

    /** A sheep's usual drops are its wool and mutton, with 3 experience. */
    private void die(LivingEntity entity) {
        List<ItemStack> drops = new ArrayList<>();
        int exp = 0;
        // Every sheep drops wool here, while in Minecraft a sheep that has been sheared drops
        // none.
        if (entity instanceof Sheep) {
            drops.add(new ItemStack(Material.WOOL, 1, (short) ((Sheep) entity).getColor().ordinal()));
            drops.add(new ItemStack(Material.MUTTON, 1));
            exp = 3;
        }
        EntityDeathEvent death = call(new EntityDeathEvent(entity, drops, exp));
        server.print(entity + " dies, drops " + death.getDrops() + " and " + death.getDroppedExp() + " experience");
        entity.remove();
    }

    private Entity entity(String id) {
        for (Entity entity : world.getEntities()) {
            if (String.valueOf(entity.getEntityId()).equals(id.replace("#", ""))) {
                return entity;
            }
        }
        throw new IllegalArgumentException("no entity #" + id);
    }

    private LivingEntity living(String id) {
        Entity entity = entity(id);
        if (!(entity instanceof LivingEntity)) {
            throw new IllegalArgumentException(entity + " is not alive");
        }
        return (LivingEntity) entity;
    }

    private void describe(Entity entity) {
        StringBuilder line = new StringBuilder("#" + entity.getEntityId() + " " + entity.getType());
        if (entity instanceof Player) {
            line.append(" ").append(entity);
        }
        if (entity.getCustomName() != null) {
            line.append(" named ").append(entity.getCustomName()).append(entity.isCustomNameVisible() ? "" : " (hidden)");
        }
        if (entity instanceof Sheep) {
            line.append(" ").append(((Sheep) entity).getColor());
        }
        line.append(" at ").append(entity.getLocation());
        if (entity instanceof LivingEntity && ((LivingEntity) entity).isLeashed()) {
            line.append(" held by ").append(((LivingEntity) entity).getLeashHolder());
        }
        server.print(line.append(entity.isOnGround() ? " on ground" : " in the air").toString());
    }
}
