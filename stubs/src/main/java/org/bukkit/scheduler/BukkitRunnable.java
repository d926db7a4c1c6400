// Stand-in for the Paper API: a task that can repeat and cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void cancel() { cancelled = true; }
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) { Bukkit.getScheduler().schedule(this, delay, period); }
}
