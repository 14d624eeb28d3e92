/*
 * Stand-in for Bukkit's scheduler: the server calls tick() 20 times a second on its own thread.
 * Sync tasks run there when they are due, async tasks are then handed to worker threads, and a
 * repeating task comes again every period ticks until it is cancelled.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<>();
	private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "Scheduler worker");
		t.setDaemon(true);
		return t;
	});
	private long currentTick;

	/**
	 * A scheduled task; cancel() keeps it from running again.
	 */
	public static final class Task {
		final JavaPlugin plugin;
		final Runnable runnable;
		final boolean async;
		final long period;
		long due;
		volatile boolean cancelled;

		Task(JavaPlugin plugin, Runnable runnable, boolean async, long due, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.async = async;
			this.due = due;
			this.period = period;
		}

		public void cancel() {
			cancelled = true;
		}
	}

	private synchronized Task schedule(JavaPlugin plugin, Runnable runnable, boolean async, long delay, long period) {
		Task task = new Task(plugin, runnable, async, currentTick + Math.max(delay, 1), period);
		tasks.add(task);
		return task;
	}

	public Task runTask(JavaPlugin plugin, Runnable task) {
		return schedule(plugin, task, false, 1, 0);
	}

	public Task runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
		return schedule(plugin, task, true, 1, 0);
	}

	public Task runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, true, delay, Math.max(period, 1));
	}

	public synchronized void cancelTasks(JavaPlugin plugin) {
		for (Task t : tasks) {
			if (t.plugin == plugin) {
				t.cancel();
			}
		}
	}

	/**
	 * Runs one server tick.
	 */
	public void tick() {
		List<Task> due = new ArrayList<>();
		synchronized (this) {
			currentTick++;
			tasks.removeIf(t -> t.cancelled);
			for (Task t : tasks) {
				if (t.due <= currentTick) {
					due.add(t);
					t.due += t.period;
				}
			}
			tasks.removeIf(t -> t.period == 0 && due.contains(t));
		}
		for (Task t : due) {
			if (t.async) {
				workers.execute(() -> run(t));
			} else {
				run(t);
			}
		}
	}

	private void run(Task t) {
		if (t.cancelled) {
			return;
		}
		try {
			t.runnable.run();
		} catch (Throwable e) {
			Bukkit.getLogger().log(Level.WARNING, "Task of " + t.plugin.getName() + " generated an exception", e);
		}
	}

	public void shutdown() {
		workers.shutdownNow();
	}
}
