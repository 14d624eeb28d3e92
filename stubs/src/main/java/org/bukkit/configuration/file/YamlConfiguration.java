/*
 * Stand-in for Bukkit's YamlConfiguration: hands the parsing on to SnakeYAML.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	@Override
	public void loadFromString(String contents) {
		Object data = new Yaml().load(contents);
		if (data instanceof Map) {
			putAll((Map<?, ?>) data);
		}
	}

	/**
	 * @return The file's configuration, or an empty one when it cannot be read or parsed.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (Exception e) {
			Bukkit.getLogger().severe("Cannot load " + file + ": " + e.getMessage());
		}
		return config;
	}
}
