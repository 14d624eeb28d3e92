/*
 * Stand-in for Bukkit's InventoryHolder: what holds an inventory.
 */
package org.bukkit.inventory;

public interface InventoryHolder {
	Inventory getInventory();
}
