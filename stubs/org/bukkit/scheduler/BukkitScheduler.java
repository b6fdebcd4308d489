// Stand-in for Bukkit's scheduler: timers by tick, run as ConsoleHost advances time, all on one thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private static class Timer {
        final Runnable task;
        final long period;
        long next;

        Timer(Runnable task, long next, long period) {
            this.task = task;
            this.next = next;
            this.period = Math.max(1, period);
        }
    }

    private final List<Timer> timers = new ArrayList<>();
    private long tick;

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        timers.add(new Timer(task, tick + delay, period));
    }

    public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        runTaskTimer(plugin, task, delay, period);
    }

    /** Moves time on by that many ticks, running each timer as it falls due, earlier ones first. */
    public void advance(long ticks) {
        long end = tick + ticks;
        Timer due;
        while ((due = timers.stream().filter(t -> t.next <= end).min(Comparator.comparingLong(t -> t.next)).orElse(null)) != null) {
            tick = due.next;
            due.next += due.period;
            due.task.run();
        }
        tick = end;
    }
}
