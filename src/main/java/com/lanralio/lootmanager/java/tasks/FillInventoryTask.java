/*
 * Refills one inventory with loot from a ChestConfig and announces it. It optionally empties the
 * inventory first, then starts the asynchronous generation chain directly. The broadcast is sent
 * unless the task is silent or the config's message is empty. isSilent is used when overdue
 * refills are restored at startup.
 */
package com.lanralio.lootmanager.java.tasks;

import com.lanralio.lootmanager.java.input.ChestConfig;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Synchronous task that is executed when an inventory shall be filled.
 */
public class FillInventoryTask extends BukkitRunnable {
	private Inventory inventory;
	private ChestConfig config;
	private boolean isSilent;

	/**
	 * Creates and fills an inventory with loot.
	 * @param inv Inventory that shall be filled.
	 * @param chestConfig Configuration that is used for loot generation.
	 */
	public FillInventoryTask(Inventory inv, ChestConfig chestConfig) {
		// Not silent by default, so the config's broadcast message is sent.
		this(inv, chestConfig, false);
	}

	/**
	 * Creates and fills an inventory.
	 * @param inv Inventory that shall be filled.
	 * @param chestConfig Configuration that is used for loot generation.
	 * @param isSilent If true, enabled broadcast-message isn't performed.
	 */
	public FillInventoryTask(Inventory inv, ChestConfig chestConfig, boolean isSilent) {
		this.inventory = inv;
		this.config = chestConfig;
		this.isSilent = isSilent;
	}

	@Override
	public void run() {
		// When it's on time to refill the inventory
		if (config.isEmptyOnTrigger()) {
			// Clearing runs before generation starts, so the new items are placed into the emptied
			// inventory.
			inventory.clear();
		}

		// run is called directly rather than scheduled, so generation starts at once; the items
		// arrive in a later tick.
		new AddInventoryLootTask(inventory, config).run();

		// If a disclose-message is being used
		if (!(isSilent()) && !(config.getBroadcastMessage().equals(""))) {
			Bukkit.broadcastMessage(config.getBroadcastMessage());
		}
	}

	/**
	 * Tells whether the broadcast-message is suppressed for this filling.
	 * @return True if no broadcast-message is sent, false otherwise.
	 */
	public boolean isSilent() {
		return isSilent;
	}
}
