/*
 * Stand-in for Bukkit's Server: holds the worlds, the online players, the plug-in and services
 * managers, the scheduler and the log, and prints what reaches players to the host's output.
 */
package org.bukkit;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final PrintStream out;
	private final Logger logger = Logger.getLogger("Minecraft");
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<World> worlds = new ArrayList<>();
	private final Map<String, Player> players = new LinkedHashMap<>();

	public Server(PrintStream out) {
		this.out = out;
		logger.setUseParentHandlers(false);
		for (Handler h : logger.getHandlers()) {
			logger.removeHandler(h);
		}
		logger.addHandler(new StreamHandler(out, new Formatter() {
			@Override
			public String format(LogRecord r) {
				StringWriter trace = new StringWriter();
				if (r.getThrown() != null) {
					r.getThrown().printStackTrace(new PrintWriter(trace));
				}
				return "[" + r.getLevel() + "] " + r.getMessage() + System.lineSeparator() + trace;
			}
		}) {
			@Override
			public synchronized void publish(LogRecord record) {
				super.publish(record);
				flush();
			}
		});
	}

	/**
	 * Prints a line to the host's output, without colour codes.
	 */
	public void print(String line) {
		out.println(line.replaceAll("§.", ""));
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public void addWorld(World world) {
		worlds.add(world);
	}

	public World getWorld(String name) {
		for (World w : worlds) {
			if (w.getName().equals(name)) {
				return w;
			}
		}
		return null;
	}

	public World getWorld(UUID uid) {
		for (World w : worlds) {
			if (w.getUID().equals(uid)) {
				return w;
			}
		}
		return null;
	}

	public synchronized Player addPlayer(Player player) {
		players.put(player.getName(), player);
		return player;
	}

	/**
	 * Finds only an exact, case-sensitive name; Bukkit's getPlayer also falls back to a
	 * name-prefix match that ignores case.
	 */
	public synchronized Player getPlayer(String name) {
		return players.get(name);
	}

	public synchronized Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	/**
	 * Prints the line once and returns nothing; Bukkit's broadcastMessage sends it to the
	 * permitted players and returns how many received it.
	 */
	public void broadcastMessage(String message) {
		print("[Broadcast] " + message);
	}
}
