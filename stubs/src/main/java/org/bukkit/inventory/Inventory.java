/*
 * Stand-in for Bukkit's Inventory: a fixed number of slots, null where a slot is empty.
 */
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
	private final InventoryHolder holder;
	private final ItemStack[] items;

	public Inventory(InventoryHolder holder, int size) {
		this.holder = holder;
		this.items = new ItemStack[size];
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public int getSize() {
		return items.length;
	}

	public synchronized ItemStack getItem(int index) {
		return items[index];
	}

	public synchronized void setItem(int index, ItemStack item) {
		items[index] = item;
	}

	public void clear() {
		for (int i = 0; i < getSize(); i++) {
			setItem(i, null);
		}
	}

	/**
	 * Tops up similar stacks first, then fills empty slots.
	 * @return What did not fit, by the index of the given item.
	 */
	public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int a = 0; a < add.length; a++) {
			// Works on a copy, so the caller's stacks keep their amounts, unlike Bukkit, which may
			// set a given stack's amount to what did not fit; a null item fails here with a
			// NullPointerException, where Bukkit throws IllegalArgumentException.
			ItemStack rest = new ItemStack(add[a]);
			for (int pass = 0; pass < 2 && rest.getAmount() > 0; pass++) {
				for (int i = 0; i < getSize() && rest.getAmount() > 0; i++) {
					ItemStack slot = getItem(i);
					if (pass == 0 && slot != null && slot.isSimilar(rest)) {
						int moved = Math.min(rest.getAmount(), rest.getMaxStackSize() - slot.getAmount());
						slot.setAmount(slot.getAmount() + Math.max(moved, 0));
						rest.setAmount(rest.getAmount() - Math.max(moved, 0));
					} else if (pass == 1 && slot == null) {
						ItemStack placed = new ItemStack(rest);
						placed.setAmount(Math.min(rest.getAmount(), rest.getMaxStackSize()));
						setItem(i, placed);
						rest.setAmount(rest.getAmount() - placed.getAmount());
					}
				}
			}
			if (rest.getAmount() > 0) {
				leftover.put(a, rest);
			}
		}
		return leftover;
	}

	@Override
	public synchronized String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getSize(); i++) {
			ItemStack item = getItem(i);
			if (item != null) {
				sb.append(sb.length() == 0 ? "" : ", ").append(i).append(": ").append(item);
			}
		}
		return "[" + sb + "]";
	}
}
