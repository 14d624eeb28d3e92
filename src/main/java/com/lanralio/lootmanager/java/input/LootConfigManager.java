package com.lanralio.lootmanager.java.input;

import com.lanralio.lootmanager.java.miscellaneous.LootManager;
import com.lanralio.lootmanager.java.miscellaneous.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reloadable manager class containing all {@link LootConfig LootConfigs} currently loaded by the plugin.
 */
public class LootConfigManager {

	/**
	 * {@link HashMap} of all {@link LootConfig} objects currently active
	 */
	private volatile HashMap<String, LootConfig> itemSetConfigs;
	
	/**
	 * The singleton instance
	 */
	private static LootConfigManager instance;

	/**
	 * Contructor that loads all LootConfigs from the config files
	 */
	private LootConfigManager() {
		// The first getInstance call loads and validates every item set file.
		reLoadItemSetConfigs();
	}

	/**
	 * (Re)loads all item set configs when called from the plugin's config files.
	 */
	public void reLoadItemSetConfigs() {
		HashMap<String, LootConfig> newItemSetConfigs = new HashMap<>();

		// Item sets are not registered in the database, unlike chest configs.
		File itemSetsFolder = new File(LootManager.PLUGIN_DATA_PATH + LootManager.ITEMSET_RELPATH);
		if (itemSetsFolder != null) {
			ArrayList<File> subFiles = Util.loadYmlFiles(itemSetsFolder);
			for (File f : subFiles) {
				// The key is the file name up to its first dot; files sharing that prefix
				// overwrite each other.
				newItemSetConfigs.put(f.getName().split("\\.")[0], new LootConfig(f));
			}
		}
		// The map is swapped in whole, matching the chest config reload.
		itemSetConfigs = newItemSetConfigs;		
	}
	
	/**
	 * @return {@link Map} of all item set config names along with a respective {@link LootConfig} object
	 */
	public Map<String, LootConfig> getItemSetConfigs() { return itemSetConfigs; }
	
	/**
	 * 
	 * @return A static LootConfigManager instance.
	 */
	public static LootConfigManager getInstance() { 
		if (instance != null) {
			return instance;
		}
		
		instance = new LootConfigManager();
		return instance;
	}
	
	/**
	 * Looks up the a LootConfig by name.
	 * @param name The LootConfig filename
	 * @return The {@link LootConfig} with the specified name, returns null if not found.
	 */
	public LootConfig getItemSetConfig(String name) {
		// ChestConfig.getItems looks sets up here on every call, so a reload changes chest item
		// lists without reloading the chests.
		return itemSetConfigs.get(name);
	}
}
