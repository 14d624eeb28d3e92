/*
 * Stand-in for Bukkit's ItemStack: a material, an amount, a durability, enchantments and a meta.
 */
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private int amount;
	private short durability;
	private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
		this.meta = type == Material.ENCHANTED_BOOK ? new EnchantmentStorageMeta() : new ItemMeta();
	}

	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount);
		this.durability = stack.durability;
		this.enchantments.putAll(stack.enchantments);
		this.meta = stack.meta.clone();
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	/**
	 * @return 1 for items that wear down, 64 for the rest.
	 */
	public int getMaxStackSize() {
		return type.getMaxDurability() > 0 ? 1 : 64;
	}

	public void addUnsafeEnchantments(Map<Enchantment, Integer> add) {
		enchantments.putAll(add);
	}

	/**
	 * @return A copy of this stack's meta.
	 */
	public ItemMeta getItemMeta() {
		return meta.clone();
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta.clone();
		return true;
	}

	/**
	 * @return True when both stacks differ at most in their amount.
	 */
	public boolean isSimilar(ItemStack other) {
		return other != null && type == other.type && durability == other.durability
				&& enchantments.equals(other.enchantments) && meta.equals(other.meta);
	}

	@Override
	public String toString() {
		return amount + " x " + type + (durability != 0 ? " (dmg " + durability + ")" : "")
				+ (enchantments.isEmpty() ? "" : " " + enchantments) + meta;
	}
}
