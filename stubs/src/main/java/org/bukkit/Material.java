/*
 * Stand-in for Bukkit's Material: the materials that the plug-in, its shipped configs and the
 * stand-in host name, with their numeric item ids and maximum durabilities. Container blocks
 * also carry the number of slots of their inventory.
 */
package org.bukkit;

public enum Material {
	AIR(0),
	STONE(1),
	DIRT(3),
	WATER(8),
	LAVA(10),
	DISPENSER(23, 0, 9),
	CHEST(54, 0, 27),
	HOPPER(154, 0, 5),
	APPLE(260),
	DIAMOND(264),
	IRON_INGOT(265),
	GOLD_INGOT(266),
	IRON_SWORD(267, 250, 0),
	FEATHER(288),
	BREAD(297),
	LEATHER(334),
	BONE(352),
	ROTTEN_FLESH(367),
	ENCHANTED_BOOK(403);

	private final int id;
	private final short maxDurability;
	private final int inventorySize;

	Material(int id) {
		this(id, 0, 0);
	}

	Material(int id, int maxDurability, int inventorySize) {
		this.id = id;
		this.maxDurability = (short) maxDurability;
		this.inventorySize = inventorySize;
	}

	/**
	 * @return The material with this item id, null if there is none.
	 */
	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	public short getMaxDurability() {
		return maxDurability;
	}

	/**
	 * @return The slots of a container block of this material, 0 for a block without inventory.
	 */
	public int getInventorySize() {
		return inventorySize;
	}
}
