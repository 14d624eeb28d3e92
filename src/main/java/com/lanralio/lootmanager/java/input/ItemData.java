package com.lanralio.lootmanager.java.input;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

/**
 * An object containing all the data that is required to make up an {@link ItemStack}
 */
public class ItemData {
	/** The item data name */
	private final String name;
	/** The item display name ingame */
	private final String ingameName;
	/** The item lore (if it has any, otherwise can be left blank in yml file) */
	private final ArrayList<String> lore;
	/** The item material type (e.g. IRON_SWORD, APPLE, etc.) */
	private final Material material;
	/** The amount of the material as specified in config */
	private final int amount;
	/** The damage value (e.g. wool color can be white:0, orange:1, magenta: 2, etc.) */
	private final short dmgValue;
	/** The maximum randomness in the damage (if specified) */
	private final short dmgRandomness;
	/** The maximum randomness in the amount (if specified) */
	private final int amountRandomness;
	/** The enchantments that need to be applied */
	private final HashMap<Enchantment, Integer> enchantments;
	/** The chance between 0 and 1 that this ItemData will be used to generate an ItemStack */
	private float chance;
	
	/**
	 * Constructor providing all required parameters to make up an {@link ItemStack}
	 * @param name The configurable name of this ItemData object
	 * @param ingameName The item ingame display name
	 * @param lore The item lore
	 * @param material The material
	 * @param amount The amount
	 * @param amountRandomness The maximum randomness for the amount
	 * @param dmgValue The damage value
	 * @param dmgRandomness The maximum randomness for the damage value
	 * @param chance The chance between 0 and 1 that this ItemData will be used to generate an ItemStack
	 * @param enchantments A map of enchantments that need to be applied
	 */
	public ItemData(String name, String ingameName, List<String> lore, 
			Material material, int amount, int amountRandomness, short dmgValue, short dmgRandomness,
			float chance, HashMap<Enchantment, Integer> enchantments) {
		// The lore list is copied, so later changes to the caller's list do not reach this object.
		// The enchantment map is stored as passed in and is shared with the caller.
		this.name = name;
		this.ingameName = ingameName;
		if (!lore.equals(""))
			this.lore = new ArrayList<String>(lore);
		else
			this.lore = (ArrayList<String>) new ItemStack(material).getItemMeta().getLore();
		this.material = material;
		this.amount = amount;
		this.dmgValue = dmgValue;
		this.dmgRandomness = dmgRandomness;
		this.chance = chance;
		this.amountRandomness = amountRandomness;
		this.enchantments = enchantments;
	}
	
	/**
	 * @return The name of this ItemData
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return The item display name ingame
	 */
	public String getIngameName() {
		return ingameName;
	}
	
	/**
	 * @return The item lore
	 */
	public ArrayList<String> getLore() {
		// This returns the stored list itself, so changes made by a caller show up in this
		// ItemData.
		return lore;
	}

	/**
	 * @return The material
	 */
	public Material getMaterial() {
		return material;
	}

	/**
	 * @return The amount
	 */
	public int getAmount() {
		return amount;
	}

	/**
	 * @return The maximum randomness in the amount
	 */
	public int getAmountRandomness() {
		return amountRandomness;
	}
	
	/**
	 * @return The block damage value
	 */
	public short getDmgValue() {
		// The value is a short, so it lies between -32768 and 32767; LootConfig truncates larger
		// config values before they get here.
		return dmgValue;
	}

	/**
	 * @return The maximum randomness in the block damage value
	 */
	public short getDmgRandomness() {
		return dmgRandomness;
	}

	/**
	 * @return The chance between 0 and 1 that this ItemData will be used to generate an ItemStack
	 */
	public float getChance() {
		return chance;
	}
	
	/**
	 * @return A map of enchantments where key is the {@link Enchantment Enchantment}, value is the enchantment level.
	 */
	public HashMap<Enchantment, Integer> getEnchantments() {
		// This returns the stored map itself, which is the same map the constructor received.
		return enchantments;
	}
}
