/*
 * Stand-in for Bukkit's DoubleChest: two chest halves that share one inventory.
 */
package org.bukkit.block;

import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class DoubleChest implements InventoryHolder {
	private final DoubleChestInventory inventory;

	public DoubleChest(Inventory left, Inventory right) {
		this.inventory = new DoubleChestInventory(this, left, right);
	}

	@Override
	public Inventory getInventory() {
		return inventory;
	}
}
