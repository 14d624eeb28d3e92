/*
 * Stand-in for Bukkit's FileConfiguration: a configuration read from a file.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
	/**
	 * Bukkit's load also throws InvalidConfigurationException; this one declares only IOException.
	 */
	public void load(File file) throws IOException {
		loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	public abstract void loadFromString(String contents);
}
