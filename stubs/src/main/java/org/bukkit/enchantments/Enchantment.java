/*
 * Stand-in for Bukkit's Enchantment: the enchantments that the shipped configs name.
 */
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public final class Enchantment {
	private static final Map<String, Enchantment> BY_NAME = new HashMap<>();

	public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL");

	private final String name;

	private Enchantment(String name) {
		this.name = name;
		BY_NAME.put(name, this);
	}

	/**
	 * @return The enchantment of that name, null if there is none.
	 */
	public static Enchantment getByName(String name) {
		return BY_NAME.get(name);
	}

	@Override
	public String toString() {
		return name;
	}
}
