// Stand-in for Bukkit's PluginManager: loads plug-ins from their jars or class folders, keeps them
// by name and delivers events to their @EventHandler methods.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private final Server server;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private PluginDescriptionFile loading;

    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }

    public PluginManager(Server server) {
        this.server = server;
    }

    public Plugin getPlugin(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    public List<JavaPlugin> getPlugins() {
        return new ArrayList<>(plugins);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** Hands the event to every handler that takes its class or a superclass of it. */
    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException exc) {
                    server.print("Could not pass " + event.getEventName() + " to "
                            + handler.plugin.getDescription().getName() + ": " + exc.getCause());
                } catch (IllegalAccessException exc) {
                    throw new IllegalStateException(exc);
                }
            }
        }
    }

    /**
     * Loads a plug-in jar or classes folder with a class loader of its own that finds the plug-in's
     * classes first, builds its main class named in plugin.yml and enables it.
     */
    public JavaPlugin load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> found = findLoadedClass(name);
                    if (found != null) {
                        return found;
                    }
                    try {
                        return findClass(name);
                    } catch (ClassNotFoundException exc) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new IllegalArgumentException("no plugin.yml in " + file);
        }
        try (InputStream in = yml.openStream()) {
            loading = new PluginDescriptionFile(new Yaml().load(in));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(loading.getMain()).getDeclaredConstructor().newInstance();
        server.print("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        plugin.onEnable();
        return plugin;
    }

    /** Called by JavaPlugin's constructor: registers the plug-in being loaded under its name. */
    public PluginDescriptionFile register(JavaPlugin plugin) {
        plugins.add(plugin);
        return loading;
    }

    /** Disables every plug-in: its listeners, tasks and commands go. */
    public void disablePlugins() {
        for (JavaPlugin plugin : plugins) {
            server.print("Disabling " + plugin.getName());
            plugin.onDisable();
            server.cancelTasks(plugin);
        }
        plugins.clear();
        handlers.clear();
    }
}
