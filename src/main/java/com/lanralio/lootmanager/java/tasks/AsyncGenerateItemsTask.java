/*
 * Rolls random loot from a LootConfig off the main thread and hands the result to a
 * GenerateItemsCallback. Each ItemData gets one chance roll and then a randomized amount; stacks
 * with a positive amount are built with enchantments, durability, display name and lore. The
 * callback is called on the same worker thread, even when no item passed its roll and the list is
 * empty.
 */
package com.lanralio.lootmanager.java.tasks;

import com.lanralio.lootmanager.java.input.ItemData;
import com.lanralio.lootmanager.java.input.LootConfig;
import com.lanralio.lootmanager.java.tasks.callbacks.GenerateItemsCallback;

import java.util.ArrayList;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Asynchronous task that is used by other tasks for generating random loot from a given ItemSet-configuration.
 */
public class AsyncGenerateItemsTask extends BukkitRunnable {

	private LootConfig config;
	private GenerateItemsCallback caller;

	/**
	 * The constructor of this class creates an instance which can generate loot based on a given ItemSet-configuration.
	 * @param config Specifies which drop-chances are used.
	 * @param caller Callback method that gets called oncs the loot-generation has finished.
	 */
	public AsyncGenerateItemsTask(LootConfig config, GenerateItemsCallback caller) {
		this.config = config;
		this.caller = caller;
	}

	@Override
	public void run() {
		ArrayList<ItemStack> items = new ArrayList<>();

		for (ItemData itemData : config.getItems()) {
			// Math.random() is in [0, 1), so a chance of 1 always passes and a chance of 0.25
			// passes about a quarter of the time.
			if (Math.random() <= itemData.getChance()) {
				int randomAmount = getRandomAmount(itemData);

				// Rolls that round to zero or below are dropped instead of producing empty or
				// negative stacks.
				if (randomAmount > 0) {
					items.add(createItemStack(itemData, randomAmount));
				}
			}
		}

		caller.callback(items);
	}

	/**
	 * Returns a random item-amount from a given ItemData.
	 * @param itemData Configuration of the item which shall be generated.
	 * @return Random item-amount within the range of the given item-amount.
	 */
	private int getRandomAmount(ItemData itemData) {
		int sign = (Math.random() > 0.5) ? 1 : -1;
		
		// The result lies within amount ± randomness before rounding. For example, amount 5,
		// randomness 2, sign -1 and a roll of 0.6 give 5 - 1.2 = 3.8, which rounds to 4.
		return (int) Math.round(itemData.getAmount() + (Math.random() * itemData.getAmountRandomness() * sign));
	}

	/**
	 * Creates an ItemStack based on the given ItemData and a given amount.<br />
	 * ItemData specifies possible material, enchantments, possible amount-outliners and durability.<br />
	 * This method randomly decides by the randomness of ItemData. So the item could have values that are outlined
	 * by the given ItemData's randomness but also the original values from ItemData. A bit randomness in ItemStack generation
	 * goes well with randomness in loot-generation.
	 * @param itemData Configuration of the ItemStack that shall be generated.
	 * @param amount Amount/Size of the item.
	 * @return An ItemStack instance.
	 */
	private ItemStack createItemStack(ItemData itemData, int amount) {
		ItemStack item = new ItemStack(itemData.getMaterial(), amount);

		if (itemData.getMaterial() == Material.ENCHANTED_BOOK) { // Enchanted books are bukkit's annoying exception
			// Enchanted books must keep their enchantments as stored enchantments in their meta
			// rather than applied ones.
			EnchantmentStorageMeta bookmeta = (EnchantmentStorageMeta) item.getItemMeta();
			for (Map.Entry<Enchantment, Integer> ench : itemData.getEnchantments().entrySet()) {
				// The final true allows levels and combinations outside the vanilla limits.
				bookmeta.addStoredEnchant(ench.getKey(), ench.getValue(), true);
			}
			item.setItemMeta(bookmeta);
		} else {
			// addUnsafeEnchantments also ignores vanilla level and item restrictions.
			item.addUnsafeEnchantments(itemData.getEnchantments());
		}

		int sign = (Math.random() > 0.5) ? 1 : -1;
		// Durability is randomized like the amount, using its own sign and roll; the rounded value
		// is then narrowed to a short.
		short dmg = (short) Math.round(itemData.getDmgValue() + (Math.random() * itemData.getDmgRandomness() * sign));
		item.setDurability(dmg);
		
		// The meta is fetched again so the book's stored enchantments, set above, are kept when
		// the name and lore are written.
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(itemData.getIngameName());
		meta.setLore(itemData.getLore());
		item.setItemMeta(meta);

		return item;
	}
}
