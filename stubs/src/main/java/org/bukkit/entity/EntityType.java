/*
 * Stand-in for Bukkit's EntityType: a few monsters and animals, each with its vanilla drop.
 */
package org.bukkit.entity;

import org.bukkit.Material;

public enum EntityType {
	ZOMBIE(true, Material.ROTTEN_FLESH),
	SKELETON(true, Material.BONE),
	COW(false, Material.LEATHER),
	CHICKEN(false, Material.FEATHER);

	private final boolean monster;
	private final Material drop;

	EntityType(boolean monster, Material drop) {
		this.monster = monster;
		this.drop = drop;
	}

	public boolean isMonster() {
		return monster;
	}

	public Material getDrop() {
		return drop;
	}
}
