/*
 * Stand-in for Bukkit's World: blocks by position (air where nothing was placed), a name and a
 * UID that stays the same for the same name, so stored locations survive a restart.
 */
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	private final UUID uid;
	private final Map<String, Block> blocks = new ConcurrentHashMap<>();

	public World(String name) {
		this.name = name;
		this.uid = UUID.nameUUIDFromBytes(("world:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public String getName() {
		return name;
	}

	public UUID getUID() {
		return uid;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z));
	}

	public Block getBlockAt(Location loc) {
		return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
	}

	/**
	 * @return Every block that is not air.
	 */
	public Collection<Block> getSolidBlocks() {
		Collection<Block> result = new ArrayList<>();
		for (Block b : blocks.values()) {
			if (b.getType() != Material.AIR) {
				result.add(b);
			}
		}
		return result;
	}

	public void dropItemNaturally(Location loc, ItemStack item) {
		Bukkit.getServer().print("[" + name + "] dropped " + item + " at " + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ());
	}
}
