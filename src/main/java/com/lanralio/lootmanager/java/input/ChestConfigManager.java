package com.lanralio.lootmanager.java.input;

import com.lanralio.lootmanager.java.database.DatabaseManagerFactory;
import com.lanralio.lootmanager.java.miscellaneous.LootManager;
import com.lanralio.lootmanager.java.miscellaneous.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reloadable manager class containing all {@link ChestConfig ChestConfigs} currently loaded by the plugin.
 */
public class ChestConfigManager {

	/**
	 * {@link HashMap} of all {@link ChestConfig} objects currently active
	 */
	private volatile HashMap<String, ChestConfig> chestConfigs;
	
	/**
	 * The singleton instance
	 */
	private static ChestConfigManager instance;

	/**
	 * Contructor that loads all ChestConfigs from the config files
	 */
	private ChestConfigManager() {
		// The first getInstance call therefore loads every chest file and registers it in the
		// database.
		reLoadChestConfigs();
	}

	/**
	 * (Re)loads all ChestConfigs when called from the plugin's config files.
	 */
	public synchronized void reLoadChestConfigs() {
		// The map is filled off to the side and swapped in whole, so readers of the volatile field
		// never see a half-built map.
		HashMap<String, ChestConfig> newConfigs = new HashMap<>();

		// Load all chest config files
		File chestConfigsFolder = new File(LootManager.PLUGIN_DATA_PATH + LootManager.CHESTCONFIG_RELPATH);
		if (chestConfigsFolder != null) {
			ArrayList<File> subFiles = Util.loadYmlFiles(chestConfigsFolder);
			for (File f : subFiles) {
				// The name is the file name up to its first dot: "gold.chest.yml" gives "gold".
				// Files sharing that prefix overwrite each other, and the last one put wins.
				String configName = f.getName().split("\\.")[0];
				newConfigs.put(configName, new ChestConfig(f));
				DatabaseManagerFactory.getManager().addConfig(configName);
			}
		}
		chestConfigs = newConfigs;	
		
		// Check if the database contains a config name no longer in the new chest configs
		for (String configName : DatabaseManagerFactory.getManager().getConfigNames()) {
			if (!chestConfigs.containsKey(configName))
				DatabaseManagerFactory.getManager().removeConfig(configName);
		}
	}

	/**
	 * @return {@link Map} of all chest config filenames along with a respective {@link ChestConfig} object
	 */
	public Map<String, ChestConfig> getChestConfigs() { return chestConfigs; }
	
	/**
	 * Static getter of the singleton object.
	 * @return A static ChestConfigManager instance.
	 */
	public static ChestConfigManager getInstance() { 
		// The instance is created lazily on the first call.
		if (instance != null) {
			return instance;
		}
		
		instance = new ChestConfigManager();
		return instance;
	}
	
	/**
	 * Looks up the a ChestConfig by name.
	 * @param name The ChestConfig filename
	 * @return The {@link ChestConfig} with the specified name, returns null if not found.
	 */
	public ChestConfig getChestConfig(String name) {
		return chestConfigs.get(name);
	}
}
