/*
 * Mob version of the generation round trip. run, called on the main thread, starts
 * AsyncGenerateItemsTask; its callback then schedules AddMobDropTask on the main thread, because
 * dropping items must not happen on the worker thread.
 */
package com.lanralio.lootmanager.java.tasks;

import com.lanralio.lootmanager.java.input.LootConfig;
import com.lanralio.lootmanager.java.miscellaneous.LootManager;
import com.lanralio.lootmanager.java.tasks.callbacks.GenerateItemsCallback;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Task that generates the loot for a mob asynchronously and then has it placed at the mob's death-location.
 */
public class AlterMobDropTask extends BukkitRunnable implements GenerateItemsCallback {

	private LivingEntity mob;
	private LootConfig config;

	/**
	 * Creates a new Task which alters a mob's drops.
	 * @param mob Mob that has died.
	 * @param config Configuration that defines the loot.
	 */
	public AlterMobDropTask(LivingEntity mob, LootConfig config) {
		this.mob = mob;
		this.config = config;
	}

	@Override
	public void run() {
		Bukkit.getScheduler().runTaskAsynchronously(LootManager.getPlugin(), new AsyncGenerateItemsTask(config, this));
	}

	@Override
	public void callback(List<ItemStack> items) {
		// Called on the worker thread; it does no world work itself and only hands the items to
		// the main thread.
		Bukkit.getScheduler().runTask(LootManager.getPlugin(), new AddMobDropTask(mob, items));
	}
}
