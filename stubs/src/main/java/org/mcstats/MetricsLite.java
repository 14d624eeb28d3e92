/*
 * Stand-in for the plug-in metrics client: no statistics server can be reached here, so it
 * sends nothing.
 */
package org.mcstats;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class MetricsLite {
	private final JavaPlugin plugin;

	public MetricsLite(JavaPlugin plugin) throws IOException {
		this.plugin = plugin;
	}

	/**
	 * @return False: no statistics are sent.
	 */
	public boolean start() {
		plugin.getLogger().fine("Metrics are not sent: no statistics server here.");
		return false;
	}
}
