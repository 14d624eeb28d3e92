/*
 * Stand-in for Bukkit's LivingEntity: a mob of a type, maybe named, at a location, maybe killed
 * by a player.
 */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class LivingEntity {
	private final EntityType type;
	private final String customName;
	private final Location location;
	private final Player killer;

	public LivingEntity(EntityType type, String customName, Location location, Player killer) {
		this.type = type;
		this.customName = customName;
		this.location = location;
		this.killer = killer;
	}

	public EntityType getType() {
		return type;
	}

	public String getCustomName() {
		return customName;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Player getKiller() {
		return killer;
	}
}
