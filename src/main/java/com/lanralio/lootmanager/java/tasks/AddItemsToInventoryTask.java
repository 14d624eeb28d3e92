/*
 * Places generated items into random empty slots of an inventory on the main thread. It collects
 * the indices of empty slots, shuffles them, and takes one slot per item until the slots run out.
 */
package com.lanralio.lootmanager.java.tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Synchronous task that is executed when items are generated.
 * Adds the items to the target inventory.
 */
public class AddItemsToInventoryTask implements Runnable {
	private Inventory inv;
	private Collection<ItemStack> items;
	
	public AddItemsToInventoryTask(Inventory inv, Collection<ItemStack> items) {
		this.inv = inv;
		this.items = items;
	}
	
	@Override
	public void run() {
		List<Integer> freePositions = getFreePositions(inv);
		// Shuffling scatters the loot. With 27 slots of which 3 are free and 5 items, the first 3
		// items land in random free slots.
		Collections.shuffle(freePositions); // To randomize the items
		
		for(ItemStack item : items) {
			if (freePositions.isEmpty()) {
				// Items left over once the slots run out are not placed anywhere.
				break; // Inventory is full
			} else {
				inv.setItem(freePositions.get(0), item);
				freePositions.remove(0);
			}
		}
	}
	
	/**
	 * Returns the positions of an inventory where are no items.
	 * @param inv Inventory that shall be checked.
	 * @return Indeces of the inventory's free positions.
	 */
	private List<Integer> getFreePositions(Inventory inv) {
		ArrayList<Integer> list = new ArrayList<>();
		
		for (int i = 0; i < inv.getSize(); i++) {
			// Only completely empty slots count; partly filled stacks are never topped up.
			if (inv.getItem(i) == null) {
				list.add(i);
			}
		}
		
		return list;
	}
}
