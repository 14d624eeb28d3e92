/*
 * Stand-in for Bukkit's Animals: a passive mob.
 */
package org.bukkit.entity;

import org.bukkit.Location;

public class Animals extends LivingEntity {
	public Animals(EntityType type, String customName, Location location, Player killer) {
		super(type, customName, location, killer);
	}
}
