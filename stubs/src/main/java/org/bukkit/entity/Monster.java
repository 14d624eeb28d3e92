/*
 * Stand-in for Bukkit's Monster: a hostile mob.
 */
package org.bukkit.entity;

import org.bukkit.Location;

public class Monster extends LivingEntity {
	public Monster(EntityType type, String customName, Location location, Player killer) {
		super(type, customName, location, killer);
	}
}
