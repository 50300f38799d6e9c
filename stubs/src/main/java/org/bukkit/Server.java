// Stand-in for a Minecraft 1.10 server (Bukkit's Server): its world "world", plug-ins, console,
// commands and tick loop. Written from the plug-ins' calls, not from any server's code.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {
    private final File root;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager(this);
    private final List<World> worlds = new ArrayList<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public boolean hasPermission(String permission) {
            return true;
        }

        public void sendMessage(String message) {
            print(message);
        }
    };
    private long ticks;
    private int lastEntityId;

    /** A server whose plug-ins keep their folders under root/plugins, printing to out. */
    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        worlds.add(new World("world"));
        Bukkit.setServer(this);
    }

    public String getVersion() {
        return "git-Bukkit (MC: 1.10.2)";
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public File getRoot() {
        return root;
    }

    public void print(String line) {
        out.println(line);
    }

    public long getTick() {
        return ticks;
    }

    public int nextEntityId() {
        return ++lastEntityId;
    }

    public void schedule(BukkitRunnable task) {
        tasks.add(task);
    }

    /** The tasks still scheduled, as Bukkit's scheduler lists its pending tasks. */
    public List<BukkitRunnable> getPendingTasks() {
        return new ArrayList<>(tasks);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.getOwner() == plugin);
    }

    /** One server tick: the tasks that are due run, then every entity moves by its velocity. */
    public void tick() {
        ticks++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            if (!task.runIfDue(ticks)) {
                tasks.remove(task);
            }
        }
        for (World world : worlds) {
            for (Entity entity : world.getEntities()) {
                entity.move();
            }
        }
    }

    /** Runs a typed command line (without its slash) as the sender, as plugin.yml declares it. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        String label = words[0].toLowerCase();
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.getCommand(label);
            if (command != null) {
                try {
                    command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
                } catch (RuntimeException exc) {
                    print("An internal error occurred while running /" + label + ": " + exc);
                }
                return true;
            }
        }
        sender.sendMessage("Unknown command: " + label);
        return false;
    }
}
