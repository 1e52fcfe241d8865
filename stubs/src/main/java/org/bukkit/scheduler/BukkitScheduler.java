// Stand-in for the Bukkit API (stubs/, not the real Bukkit): repeating tasks counted in server ticks
// (20 ticks = 1 s), run on the server's tick.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final Map<Integer, Task> tasks = new TreeMap<>();
	private int nextId = 1;
	private long currentTick;

	private static final class Task {
		final int id;
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		long nextRun;

		Task(int id, Plugin plugin, Runnable runnable, long nextRun, long period) {
			this.id = id;
			this.plugin = plugin;
			this.runnable = runnable;
			this.nextRun = nextRun;
			this.period = period;
		}
	}

	/** Runs the task delay ticks from now (a delay of 0 on the next tick), then every period ticks. */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		Task scheduled = new Task(nextId++, plugin, task, currentTick + Math.max(0, delay), Math.max(1, period));
		tasks.put(scheduled.id, scheduled);
		return scheduled.id;
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	public void cancelTasks(Plugin plugin) {
		tasks.values().removeIf(task -> task.plugin == plugin);
	}

	/** One server tick: runs every task that falls due; what a task throws is printed. */
	public void tick() {
		currentTick++;
		for (Task task : new ArrayList<>(tasks.values())) {
			if (task.nextRun <= currentTick && tasks.get(task.id) == task) {
				task.nextRun = currentTick + task.period;
				try {
					task.runnable.run();
				} catch (RuntimeException e) {
					Bukkit.getServer().print("Task #" + task.id + " for " + task.plugin.getName()
							+ " generated an exception: " + e);
				}
			}
		}
	}
}
