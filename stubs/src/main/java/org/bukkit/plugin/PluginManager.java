/*
 * Stand-in for Bukkit's PluginManager: knows the plug-ins by name, enables and disables them,
 * and hands each event to the @EventHandler methods whose parameter type it is.
 */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new CopyOnWriteArrayList<>();

	private static final class Handler {
		final JavaPlugin plugin;
		final Listener listener;
		final Method method;

		Handler(JavaPlugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}

	public synchronized void addPlugin(JavaPlugin plugin) {
		plugins.put(plugin.getName(), plugin);
	}

	public synchronized JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public synchronized List<JavaPlugin> getPlugins() {
		return new ArrayList<>(plugins.values());
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
					&& Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
				handlers.add(new Handler(plugin, listener, m));
			}
		}
	}

	/**
	 * Hands the event to every handler that takes it; a handler's exception is logged.
	 */
	public <T extends Event> T callEvent(T event) {
		for (Handler h : handlers) {
			if (h.method.getParameterTypes()[0].isInstance(event)) {
				try {
					h.method.invoke(h.listener, event);
				} catch (InvocationTargetException | IllegalAccessException e) {
					Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
							+ " to " + h.plugin.getName(), e.getCause() != null ? e.getCause() : e);
				}
			}
		}
		return event;
	}

	public void enablePlugin(JavaPlugin plugin) {
		if (plugin.isEnabled()) {
			return;
		}
		plugin.setEnabled(true);
		try {
			plugin.onEnable();
		} catch (Throwable t) {
			Bukkit.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), t);
			disablePlugin(plugin);
		}
	}

	/**
	 * Calls onDisable, then cancels the plug-in's tasks and drops its listeners.
	 */
	public void disablePlugin(JavaPlugin plugin) {
		if (!plugin.isEnabled()) {
			return;
		}
		plugin.setEnabled(false);
		try {
			plugin.onDisable();
		} catch (Throwable t) {
			Bukkit.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), t);
		}
		Bukkit.getScheduler().cancelTasks(plugin);
		for (Handler h : handlers) {
			if (h.plugin == plugin) {
				handlers.remove(h);
			}
		}
	}

	/**
	 * Forgets every plug-in, as before the jars are loaded afresh.
	 */
	public synchronized void clearPlugins() {
		plugins.clear();
	}
}
