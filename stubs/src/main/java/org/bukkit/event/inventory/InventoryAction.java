/*
 * Stand-in for Bukkit's InventoryAction: the click actions that the plug-in tells apart.
 */
package org.bukkit.event.inventory;

public enum InventoryAction {
	PICKUP_ALL,
	PICKUP_HALF,
	PICKUP_ONE,
	MOVE_TO_OTHER_INVENTORY
}
