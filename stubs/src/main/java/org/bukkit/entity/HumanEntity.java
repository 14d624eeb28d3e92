/*
 * Stand-in for Bukkit's HumanEntity: a player's own inventory and the item on its cursor.
 */
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public abstract class HumanEntity implements InventoryHolder {
	private final Inventory inventory = new Inventory(this, 36);
	private volatile ItemStack itemOnCursor;

	@Override
	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getItemOnCursor() {
		return itemOnCursor;
	}

	public void setItemOnCursor(ItemStack item) {
		itemOnCursor = item;
	}
}
