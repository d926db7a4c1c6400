// Stand-in for the Paper API: runs tasks on server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private static final class Task {
        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTask(JavaPlugin plugin, Runnable task) { runTaskLater(plugin, task, 0); }
    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) { schedule(task, delay, 0); }

    // A delay below one tick still waits for the next tick; a period of 0 runs once.
    public void schedule(Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + Math.max(1, delay), period));
    }

    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due > currentTick) continue;
            boolean cancelled = task.runnable instanceof BukkitRunnable r && r.isCancelled();
            if (!cancelled) task.runnable.run();
            // A period of 0 or less runs once here, where Bukkit repeats a timer with period 0
            // every tick.
            if (cancelled || task.period <= 0) tasks.remove(task);
            else task.due = currentTick + task.period;
        }
    }
}
