// Stand-in for Bukkit's JavaPlugin: set up (server, plugin.yml, data folder plugins/<name>/,
// config) before the subclass's own fields are initialised.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private final Server server = Bukkit.getServer();
    private final PluginDescriptionFile description = server.getPluginManager().register(this);
    private final File dataFolder = new File(new File(server.getRoot(), "plugins"), getName());
    private final File configFile = new File(dataFolder, "config.yml");
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Logger logger = new Logger(getName(), null) {
        @Override
        public void log(LogRecord record) {
            server.print("[" + getName() + "] " + record.getMessage());
        }
    };
    private FileConfiguration config;

    protected JavaPlugin() {
        for (Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
            Map<String, Object> settings = command.getValue();
            Object usage = settings == null ? null : settings.get("usage");
            commands.put(command.getKey().toLowerCase(), new PluginCommand(command.getKey(), usage == null ? null : usage.toString()));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final String getName() {
        return description.getName();
    }

    public final PluginDescriptionFile getDescription() {
        return description;
    }

    public final Server getServer() {
        return server;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final Logger getLogger() {
        return logger;
    }

    /** The command plugin.yml declares under that name, or null. */
    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** plugins/<name>/config.yml over the jar's config.yml as defaults; read once. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            URL defaults = resource();
            // Malformed YAML throws out of getConfig here, since only IOException is caught;
            // Bukkit logs it and keeps an empty configuration.
            try {
                if (configFile.exists()) {
                    try (InputStream in = new FileInputStream(configFile)) {
                        config.load(in, false);
                    }
                }
                if (defaults != null) {
                    try (InputStream in = defaults.openStream()) {
                        config.load(in, true);
                    }
                }
            } catch (IOException exc) {
                logger.severe("Cannot load " + configFile + ": " + exc);
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException exc) {
            logger.severe("Cannot save config.yml: " + exc);
        }
    }

    /** Copies the jar's config.yml into the data folder when the file is missing there. */
    public void saveDefaultConfig() {
        URL defaults = resource();
        // With no config.yml in the jar nothing happens here, unlike Bukkit, whose saveResource
        // throws IllegalArgumentException.
        if (!configFile.exists() && defaults != null) {
            try (InputStream in = defaults.openStream()) {
                dataFolder.mkdirs();
                Files.copy(in, configFile.toPath());
            } catch (IOException exc) {
                logger.severe("Cannot save config.yml: " + exc);
            }
        }
    }

    /** The jar's own config.yml, not one of the server's class path. */
    private URL resource() {
        return ((URLClassLoader) getClass().getClassLoader()).findResource("config.yml");
    }
}
