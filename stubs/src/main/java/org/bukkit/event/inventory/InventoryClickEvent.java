/*
 * Stand-in for Bukkit's InventoryClickEvent: a click on a raw slot of a view (the top inventory
 * first, then the player's).
 */
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent {
	private final int rawSlot;
	private final InventoryAction action;

	public InventoryClickEvent(InventoryView view, int rawSlot, InventoryAction action) {
		super(view);
		this.rawSlot = rawSlot;
		this.action = action;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public InventoryAction getAction() {
		return action;
	}

	public ItemStack getCurrentItem() {
		return getView().getItem(rawSlot);
	}

	public void setCursor(ItemStack item) {
		getView().getPlayer().setItemOnCursor(item);
	}
}
