// Stand-in for Bukkit's BukkitRunnable: a task run on the server's ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private Plugin owner;
    private long next;
    private long period;
    private boolean cancelled;

    /** Runs delay ticks from now, then every period ticks, until cancelled. */
    public void runTaskTimer(Plugin plugin, long delay, long period) {
        Server server = Bukkit.getServer();
        this.owner = plugin;
        this.period = Math.max(1, period);
        this.next = server.getTick() + Math.max(1, delay);
        server.schedule(this);
    }

    /** Stops later runs; the current run goes on. */
    public void cancel() {
        cancelled = true;
    }

    public Plugin getOwner() {
        return owner;
    }

    /** Runs the task if it is due at this tick; answers whether it stays scheduled. */
    public boolean runIfDue(long tick) {
        if (!cancelled && tick >= next) {
            next = tick + period;
            try {
                run();
            } catch (RuntimeException exc) {
                Bukkit.getServer().print("Task of " + owner.getDescription().getName() + " generated an exception: " + exc);
            }
        }
        return !cancelled;
    }
}
