/*
 * Stand-in for Bukkit's Block: a position in a world with a material. A container block holds
 * one inventory, and its state is the holder of that inventory.
 */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Block {
	private final World world;
	private final int x;
	private final int y;
	private final int z;
	private volatile Material type = Material.AIR;
	private volatile Inventory inventory;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	/**
	 * Sets the material; a container material gets a new empty inventory.
	 */
	public void setType(Material type) {
		this.type = type;
		this.inventory = type.getInventorySize() > 0 ? new Inventory(new Container(), type.getInventorySize()) : null;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	/**
	 * @return The holder of this block's inventory for a container, a plain state otherwise.
	 */
	public BlockState getState() {
		Inventory inv = inventory;
		return inv != null ? (BlockState) inv.getHolder() : () -> this;
	}

	@Override
	public String toString() {
		return type + " at " + x + " " + y + " " + z;
	}

	/**
	 * State of a container block: it holds the block's inventory.
	 */
	public class Container implements BlockState, InventoryHolder {
		@Override
		public Block getBlock() {
			return Block.this;
		}

		@Override
		public Inventory getInventory() {
			return inventory;
		}
	}
}
