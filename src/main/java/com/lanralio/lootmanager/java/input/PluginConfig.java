/*
 * Loads config.yml from the plugin data folder into a lazily created shared instance and answers
 * mob-drop and auto-update settings, each with a default when its key is missing. Validation
 * checks that every mob link, global or per world, names a loaded item set or chest config, and
 * that each listed world exists. Any recorded error makes Config fall back to an empty
 * configuration, so every getter then returns its default.
 */
package com.lanralio.lootmanager.java.input;

import com.lanralio.lootmanager.java.miscellaneous.LootManager;

import java.io.File;

import org.bukkit.Bukkit;

public class PluginConfig extends Config {
	
	private static PluginConfig instance;

	private PluginConfig(File file) {
		super(file);
	}

	public static PluginConfig getInstance() {
		if (instance == null) {
			instance = new PluginConfig(new File(LootManager.getPlugin().getDataFolder(), "config.yml"));
			return instance;
		} else
			return instance;
	}
	
	/**
	 * Swaps in a newly loaded shared instance. Any reference still held to the old object keeps
	 * its old values.
	 */
	public void reload() {
		instance = new PluginConfig(new File(LootManager.getPlugin().getDataFolder(), "config.yml"));
	}

	@Override
	protected void checkConstraints() {
		if (config.getConfigurationSection("mob_drops.links") != null) {
			for (String mob : config.getConfigurationSection("mob_drops.links").getKeys(false)) {
				if (!isValidConfig(getGlobalMobConfig(mob)))
					errorMessage += "Config " + getGlobalMobConfig(mob) + " does not exist in field mob_drops.links." + mob + "\n";
			}
		}
		if (config.getConfigurationSection("mob_drops.worlds") != null) {
			for (String world : config.getConfigurationSection("mob_drops.worlds").getKeys(false)) {
				// A missing world is recorded, but the checks on its links still run.
				if (Bukkit.getWorld(world) == null)
					errorMessage += "World " + world + " does not exist in field mob_drops." + "\n";
				// A world with no links section is reported and skipped, so none of its mobs are
				// checked.
				if (config.getConfigurationSection("mob_drops.worlds." + world + ".links") == null) {
					errorMessage += "Missing field mob_drops.worlds.links in config.yml.\n";
					continue;
				}
				for (String mob : config.getConfigurationSection("mob_drops.worlds." + world + ".links").getKeys(false)) {
					if (!isValidConfig(getWorldMobConfig(world, mob)))
						errorMessage += "Config " + getWorldMobConfig(world, mob) + " does not exist in field mob_drops." + world + "links." + mob + "\n";
				}
			}
		}
	}
	
	/**
	 * An empty name counts as valid, because an unset link reads as "" through the mob config
	 * getters. A name passes if it matches either an item set or a chest config. Calling the
	 * managers' getInstance here loads them first if they do not exist yet.
	 */
	private boolean isValidConfig(String config) {
		if (LootConfigManager.getInstance().getItemSetConfig(config) == null && ChestConfigManager.getInstance().getChestConfig(config) == null  && !"".equals(config))
			return false;
		else
			return true;
	}
	
	public boolean isEnabledMobDrops() {
		return config.getBoolean("mob_drops.enabled", false);
	}
	
	public String getGlobalMobConfig(String mob) {
		return config.getString("mob_drops.links." + mob + ".config", "");
	}
	
	public String getWorldMobConfig(String world, String mob) {
		return config.getString("mob_drops.worlds." + world + ".links." + mob + ".config", "");
	}
	
	public boolean isGlobalMobClearDrops(String mob) {
		return config.getBoolean("mob_drops.links." + mob + ".clear_drops", false);
	}
	
	public boolean isWorldMobClearDrops(String world, String mob) {
		return config.getBoolean("mob_drops.worlds." + world + ".links." + mob + ".clear_drops", false);
	}
	
	public boolean isAutoUpdate() {
		return config.getBoolean("auto_update", true);
	}
	
}
