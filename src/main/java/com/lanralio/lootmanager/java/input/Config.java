package com.lanralio.lootmanager.java.input;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Abstract Config class that will use file parsing functionality of classes 
 * that extend this class, then validates the configuration data. In case of
 * faulty data, default configuration values will be used as ultimate fallback.
 */
public abstract class Config {

	/** The associated configuration file */
	protected File file;
	/** The stored Bukkit File configuration */
	protected FileConfiguration config;
	/** Stores any errors encountered when parsing configuration */
	protected String errorMessage;
	
	/**
	 * Constructor of class Config that will set the config file and load the initial config.
	 * @param file The yml configuration file
	 */
	public Config(File file) {
		// loadConfig runs from this constructor, so a subclass's checkConstraints executes before
		// the subclass constructor body.
		this.file = file;
		// This must be set before loadConfig, because constraints append to it with +=.
		this.errorMessage = "";
		loadConfig();
	}
	
	/**
	 * Loads the configuration file and then validates the configuration.
	 */
	public void loadConfig() {
		// Load configuration
		this.loadFile();
		// Check integrity of configuration
		this.validateConfiguration();
	}
	
	/**
	 * Sets the default configuration.
	 */
	protected void setDefaultConfig() {
		// An empty configuration makes every getter fall back to its own default value.
		config = new YamlConfiguration();
	}
	
	/**
	 * Parses the associated configuration file. 
	 */
	protected void loadFile() {
		config = YamlConfiguration.loadConfiguration(file);
	}
	
	/**
	 * Validates the configuration data. If any errors were encountered, the
	 * default configuration will be set with default values.
	 */
	protected void validateConfiguration() {
		// Check constraints of given config
		this.checkConstraints();
		// In case we found errors in the config, log them and use default config
		if (!errorMessage.equals("")) {
			// The whole file is discarded, not just the faulty keys. The log message is built
			// afterwards from the errors already collected.
			this.setDefaultConfig();
			Bukkit.getLogger().info("[LootManager] Errors were found in config " + file.getName() + " (using default values!): " + this.getErrorMessage());
		}
	}
	
	/**
	 * Abstract function that will check the config constraints. This is abstract
	 * since different constraints will be checked depending on the child class.
	 */
	protected abstract void checkConstraints();

	/**
	 * @return The error message (if any) encountered when validating the configuration
	 */
	public String getErrorMessage() { return this.errorMessage; }
}
