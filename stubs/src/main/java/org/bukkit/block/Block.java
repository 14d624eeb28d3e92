/*
 * Stand-in for Bukkit's Block: a position in a world with a material. A container block holds
 * one inventory, and its state is the holder of that inventory. A chest with another chest one
 * apart in x or z, at the same y, answers the double chest's inventory from its state.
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

	/**
	 * @return A chest one apart in x or z at the same y, or null.
	 */
	private Block chestBeside() {
		for (int[] d : new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
			Block b = world.getBlockAt(x + d[0], y, z + d[1]);
			if (b.getType() == Material.CHEST) {
				return b;
			}
		}
		return null;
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

		/**
		 * @return The block's inventory, or for a chest beside another chest the double chest's,
		 * whose left half is the chest with the lower x or z.
		 */
		@Override
		public Inventory getInventory() {
			Block other = type == Material.CHEST ? chestBeside() : null;
			if (other == null) {
				return inventory;
			}
			boolean otherIsLeft = other.x < x || other.z < z;
			return new DoubleChest(otherIsLeft ? other.inventory : inventory, otherIsLeft ? inventory : other.inventory).getInventory();
		}
	}
}
