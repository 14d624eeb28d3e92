/*
 * Polling timer that runs a callback task on the main thread once a fixed Duration has passed
 * since this object was created. Each run compares the elapsed time with the requirement. When it
 * is exceeded, the timer runs the callback, cancels its own repetition and removes itself from the
 * plugin's pending list. LootManager uses getCallBackTask to find timers by their wrapped task.
 */
package com.lanralio.lootmanager.java.tasks;

import com.lanralio.lootmanager.java.miscellaneous.LootManager;

import org.bukkit.scheduler.BukkitRunnable;
import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Asynchronous task that checks at a certain interval whether its duration has expired
 * and then executes another task (by default is runTask()-mehtod).
 */
public class AsyncTimerTask extends BukkitRunnable {
	/**
	 * Time of the task's creation.
	 */
	private final DateTime activationTime;

	/**
	 * Time that has to expire before {@code callbackTask} is executed.
	 */
	private final Duration requiredDuration;

	/**
	 * Task that is executed when this task's duration has expired.
	 */
	private final BukkitRunnable callbackTask;

	/**
	 * Creates a new task that checks at a certain interval whether its duration has expired.
	 * The duration starts with the creation of this task, so the actual required time from scheduling
	 * this task to executing {@code callbackTask} can be a bit batter because of the check-intervals.
	 * @param duration Time that must expire before the other task can be executed.
	 * @param callbackTask Task that will be executed when the required time has expired.
	 */
	public AsyncTimerTask(Duration duration, BukkitRunnable callbackTask) {
		// Both arguments are checked for null here so that run never has to deal with a missing
		// duration or callback.
		if (duration == null) {
			throw new IllegalArgumentException("Given duration cannot be null."); 
		}

		if (callbackTask == null) {
			throw new IllegalArgumentException("Given callback cannot be null."); 
		}

		this.callbackTask = callbackTask;
		// The clock starts at construction, not when the timer is scheduled, so a delay before
		// scheduling shortens the remaining wait.
		this.activationTime = DateTime.now();
		this.requiredDuration = duration;
	}

	/**
	 * This task's asynchronous run()-method.
	 * Calculates and checks whether the required duration has expired and executes the callback task if this is true.
	 */
	@Override
	public void run() {
		// Just compare the activation time with the current time...
		Duration dur = new Duration(activationTime, DateTime.now());

		// ... and check if it's been longer than it should be
		if (dur.isLongerThan(requiredDuration)) {
			// runTask moves the callback onto the main thread, whatever thread this check runs on.
			this.callbackTask.runTask(LootManager.getPlugin());
			this.cancel();
			// Removal keeps pendingTasks from holding finished timers, so onDisable and
			// hasPlannedTask only see live ones.
			LootManager.getPlugin().removePendingTask(this);
		}
	}

	/**
	 * Returns the internal callback-task which will be executed when the duration has expired.
	 * @return Internal callback-task which will be executed when the duration has expired.
	 */
	public BukkitRunnable getCallBackTask() {
		return callbackTask;
	}
}
