/*
 * Stand-in for Bukkit's JavaPlugin: a plug-in with its name, jar, data folder and logger, which
 * copies its own resources out of its jar.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class JavaPlugin {
	private static final Map<Class<?>, JavaPlugin> INSTANCES = new ConcurrentHashMap<>();

	private Server server;
	private String name;
	private File file;
	private File dataFolder;
	private Logger logger;
	private volatile boolean enabled;

	public JavaPlugin() {
		INSTANCES.put(getClass(), this);
	}

	/**
	 * Called by the server right after it created the plug-in.
	 */
	public void init(Server server, String name, File file, File dataFolder) {
		this.server = server;
		this.name = name;
		this.file = file;
		this.dataFolder = dataFolder;
		this.logger = new Logger(name, null) {
			@Override
			public void log(LogRecord record) {
				record.setMessage("[" + name + "] " + record.getMessage());
				super.log(record);
			}
		};
		logger.setParent(server.getLogger());
	}

	/**
	 * @return The plug-in that the server created of this class.
	 */
	public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
		return clazz.cast(INSTANCES.get(clazz));
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public String getName() {
		return name;
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	protected File getFile() {
		return file;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Copies config.yml out of the jar unless the data folder has one.
	 */
	public void saveDefaultConfig() {
		if (!new File(dataFolder, "config.yml").exists()) {
			saveResource("config.yml", false);
		}
	}

	/**
	 * Copies a resource of the plug-in's jar to the same path in the data folder.
	 * @param replace False to keep a file that is already there.
	 */
	public void saveResource(String resourcePath, boolean replace) {
		String path = resourcePath.replace('\\', '/');
		File out = new File(dataFolder, path);
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
			if (in == null) {
				throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found in " + file);
			}
			if (out.exists() && !replace) {
				Bukkit.getLogger().warning("Could not save " + out.getName() + " to " + out + " because it already exists.");
				return;
			}
			out.getParentFile().mkdirs();
			Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Bukkit.getLogger().severe("Could not save " + out.getName() + " to " + out + ": " + e);
		}
	}
}
