/*
 * Stand-in for Bukkit's BukkitRunnable: a task that schedules and cancels itself.
 */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	private BukkitScheduler.Task task;

	public synchronized void runTask(JavaPlugin plugin) {
		task = Bukkit.getScheduler().runTask(plugin, this);
	}

	public synchronized void runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
		task = Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period);
	}

	/**
	 * Without a task this does nothing, unlike Bukkit, which throws.
	 */
	public synchronized void cancel() {
		if (task != null) {
			task.cancel();
		}
	}
}
