/*
 * Stand-in for Bukkit's Event: what the plug-in manager hands to the listeners; every event here
 * can be cancelled.
 */
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
