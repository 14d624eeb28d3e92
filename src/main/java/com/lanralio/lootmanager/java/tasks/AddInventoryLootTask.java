/*
 * Bridges the main thread and a worker thread to fill an inventory. run starts loot generation
 * asynchronously with itself as the callback, and callback, which is called on that worker thread,
 * schedules AddItemsToInventoryTask back on the main thread to place the items.
 */
package com.lanralio.lootmanager.java.tasks;

import com.lanralio.lootmanager.java.input.LootConfig;
import com.lanralio.lootmanager.java.miscellaneous.LootManager;
import com.lanralio.lootmanager.java.tasks.callbacks.GenerateItemsCallback;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Task which performs loot-generation in async and adds the loot to an inventory synchronously. It is called by FillInventoryTask.
 */
public class AddInventoryLootTask extends BukkitRunnable implements GenerateItemsCallback {
	private Inventory inv;
	private LootConfig config;

	/**
	 * Creates a task wants to add loot to an inventory.
	 * @param inv Inventory where the loot has to be placed.
	 * @param config Configuration which defines the loot that has to get dropped.
	 */
	public AddInventoryLootTask(Inventory inv, LootConfig config) {
		this.inv = inv;
		this.config = config;
	}

	@Override
	public void run() {
		// Generate the loot asynchronously
		Bukkit.getScheduler().runTaskAsynchronously(LootManager.getPlugin(), new AsyncGenerateItemsTask(config, this));
	}

	@Override
	public void callback(List<ItemStack> items) {
		// It's called from the run()-method of another (asynchronous) Thread!
		// So let's schedule a synchronous task
		Bukkit.getScheduler().runTask(LootManager.getPlugin(), new AddItemsToInventoryTask(inv, items));
	}
}
