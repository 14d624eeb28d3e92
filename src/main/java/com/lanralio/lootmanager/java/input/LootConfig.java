package com.lanralio.lootmanager.java.input;

import com.lanralio.lootmanager.java.input.constraints.Constraint;
import com.lanralio.lootmanager.java.input.constraints.ItemsConstraint;
import com.lanralio.lootmanager.java.input.constraints.MoneyConstraint;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;

/**
 * A class representing a loot configuration and all its fields.
 */
public class LootConfig extends Config {
	
	/**
	 * Constructor to instantiate a new LootConfig for a given config.
	 * @param file The associated config file
	 */
	protected LootConfig(File file) {
		super(file);
	}
	
	/**
	 * Items are parsed fresh from the file, and each one gets its own ItemsConstraint. The money
	 * check runs even when there are no items.
	 */
	@Override
	protected void checkConstraints() {
		ArrayList<Constraint> constraints = new ArrayList<Constraint>();
		
		// Get all constraints on loot items
		for (ItemData item : this.getItems()) {
			constraints.add(new ItemsConstraint(item));
		}
		// Get constraints on available money
		constraints.add(new MoneyConstraint(this.getMoneyAmount(), this.getMoneyRandomness()));
		
		// Check all constraints
		for (Constraint c : constraints) {
			if (!c.checkConstraint()) {
				errorMessage += c.getErrorMessage();
			}
		}
	}

	/**
	 * @return A {@link Collection} of all {@link ItemData ItemDatas} specified in the config file
	 */
	public Collection<ItemData> getItems() {
		// The section is parsed again on every call, so each call returns new ItemData objects.
		ArrayList<ItemData> itemDataList = new ArrayList<ItemData>();
		if (config.getConfigurationSection("items") != null)
			itemDataList.addAll(getItemData(config.getConfigurationSection("items")));
		
		return itemDataList;
	}
	
	/**
	 * @return The amount of money specified in the config
	 */
	public int getMoneyAmount() {
		// A missing key or a non-integer value gives 0.
		return config.getInt("money.amount", 0);
	}
	
	/**
	 * @return The maximum randomness that should be added to the given money amount
	 */
	public int getMoneyRandomness() {
		return config.getInt("money.amount_randomness", 0);
	}
	
	/**
	 * Returns multiple ItemData objects from a given configuration section.
	 * @param configSection The ConfigurationSection that contains ItemDatas.
	 * @return A {@link Collection} of ItemDatas that were found in the given configuration section
	 */
	protected Collection<ItemData> getItemData(ConfigurationSection configSection) {
		ArrayList<ItemData> itemDataList = new ArrayList<ItemData>();
		// Only the direct children of the section are read; each key becomes one item and is used
		// as its name.
		for (String item : configSection.getKeys(false)) {
			ConfigurationSection itemConfig = configSection.getConfigurationSection(item);
			// An entry that holds a plain value instead of a section is skipped.
			if (itemConfig == null)
				continue;
			
			// The cast keeps only the low 16 bits: 70000 becomes 4464.
			short dmg = (short)itemConfig.getInt("dmg", 0);
			short dmgRandomness =  (short)itemConfig.getInt("dmg_randomness", 0);
			int id = itemConfig.getInt("id", 6);
			// The double is narrowed to float, and a missing chance means the item is always used.
			float chance = (float) itemConfig.getDouble("chance", 1.0);
			List<String> lore = itemConfig.getStringList("lore");
			String name = itemConfig.getString("name", "");
			boolean chancePerItem = itemConfig.getBoolean("chance_per_item", false);
			
			int amount = itemConfig.getInt("amount", 1);
			int amountRandomness = itemConfig.getInt("amount_randomness", 0);
			HashMap<Enchantment, Integer> enchants = new HashMap<Enchantment, Integer>();
			
			if (itemConfig.isConfigurationSection("enchantments")) {
				ConfigurationSection enchantsConfig = itemConfig.getConfigurationSection("enchantments");
				for (String enchName : enchantsConfig.getKeys(false)) {
					// Names are upper-cased, so "sharpness" matches. Names with no matching
					// enchantment are dropped without adding an error.
					Enchantment ench = Enchantment.getByName(enchName.toUpperCase());
					if (ench != null) {						
						// A level that is missing or not an integer defaults to 1.
						enchants.put(ench, enchantsConfig.getInt(enchName, 1));
					}
				}
			}
			
			itemDataList.add(new ItemData(item, name, lore, Material.getMaterial(id), amount, amountRandomness, dmg, dmgRandomness, chance, enchants));
		}

		return itemDataList;
	}	
}
