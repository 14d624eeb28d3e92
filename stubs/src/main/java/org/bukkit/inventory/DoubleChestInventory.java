/*
 * Stand-in for Bukkit's DoubleChestInventory: the left half's slots, then the right half's.
 */
package org.bukkit.inventory;

/**
 * An interface in Bukkit; here a class built from two halves.
 */
public class DoubleChestInventory extends Inventory {
	private final Inventory left;
	private final Inventory right;

	public DoubleChestInventory(InventoryHolder holder, Inventory left, Inventory right) {
		super(holder, left.getSize() + right.getSize());
		this.left = left;
		this.right = right;
	}

	public Inventory getLeftSide() {
		return left;
	}

	public Inventory getRightSide() {
		return right;
	}

	@Override
	public ItemStack getItem(int index) {
		return index < left.getSize() ? left.getItem(index) : right.getItem(index - left.getSize());
	}

	@Override
	public void setItem(int index, ItemStack item) {
		if (index < left.getSize()) {
			left.setItem(index, item);
		} else {
			right.setItem(index - left.getSize(), item);
		}
	}
}
