/*
 * Stand-in for Bukkit's Player: stands at the world's spawn, looks in one direction, holds
 * every permission when op, and has its messages printed by the server.
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements CommandSender {
	private final String name;
	private final boolean op;
	private final Location eye;
	private volatile double[] direction = {1, 0, 0};

	public Player(String name, boolean op, Location eye) {
		this.name = name;
		this.op = op;
		this.eye = eye;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return An id that stays the same for the same name.
	 */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("player:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public boolean hasPermission(String permission) {
		return op;
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print("[to " + name + "] " + message);
	}

	/**
	 * Turns the player's line of sight to the centre of a block.
	 */
	public void lookAt(Block block) {
		Location c = block.getLocation();
		double dx = c.getX() + 0.5 - eye.getX();
		double dy = c.getY() + 0.5 - eye.getY();
		double dz = c.getZ() + 0.5 - eye.getZ();
		double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
		direction = new double[] {dx / length, dy / length, dz / length};
	}

	/**
	 * Walks the line of sight and returns the first block whose material is not transparent, or
	 * the last block in range.
	 */
	public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
		double[] d = direction;
		Block block = null;
		for (double t = 0; t <= maxDistance; t += 0.05) {
			block = eye.getWorld().getBlockAt(new Location(eye.getWorld(), eye.getX() + d[0] * t, eye.getY() + d[1] * t, eye.getZ() + d[2] * t));
			if (!transparent.contains(block.getType())) {
				return block;
			}
		}
		return block;
	}
}
