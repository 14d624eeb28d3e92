/*
 * Stand-in for Bukkit's EnchantmentStorageMeta: the enchantments an enchanted book stores.
 */
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class EnchantmentStorageMeta extends ItemMeta {
	private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

	/**
	 * The ignoreLevelRestriction flag is ignored and any level is stored, whereas Bukkit refuses a
	 * level above the enchantment's maximum when the flag is false.
	 */
	public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
		return !Integer.valueOf(level).equals(stored.put(ench, level));
	}

	@Override
	public EnchantmentStorageMeta clone() {
		EnchantmentStorageMeta copy = (EnchantmentStorageMeta) super.clone();
		copy.stored = new LinkedHashMap<>(stored);
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && obj instanceof EnchantmentStorageMeta && stored.equals(((EnchantmentStorageMeta) obj).stored);
	}

	@Override
	public int hashCode() {
		return super.hashCode() + stored.hashCode();
	}

	@Override
	public String toString() {
		return super.toString() + " stores " + stored;
	}
}
