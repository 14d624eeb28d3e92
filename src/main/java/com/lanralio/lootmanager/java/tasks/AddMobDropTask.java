/*
 * Drops each generated item at the mob's location on the main thread, scattered slightly as a
 * natural drop would be.
 */
package com.lanralio.lootmanager.java.tasks;

import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Synchronous task that is executed when a mob has died and dropped a new loot.
 */
public class AddMobDropTask extends BukkitRunnable {

	private LivingEntity mob;
	private List<ItemStack> items;

	/**
	 * Creates a new task that adds items to a mob's drops.
	 * @param mob Mob that has died.
	 * @param items Items that have to be added to the mob's drops.
	 */
	public AddMobDropTask(LivingEntity mob, List<ItemStack> items) {
		this.mob = mob;
		this.items = items;
	}

	@Override
	public void run() {
		for (ItemStack item : items) {
			// The location is read from the entity when this runs, which is after the death event,
			// not at the moment of death.
			mob.getLocation().getWorld().dropItemNaturally(mob.getLocation(), item);
		}
	}

}
