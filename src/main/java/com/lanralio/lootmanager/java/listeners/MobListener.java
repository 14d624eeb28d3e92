/*
 * Replaces or adds to the loot of dying monsters and animals using configured item sets.
 * onEntityDeathEvent builds the mob's lookup key and finds a config name, preferring a
 * world-specific entry over a global one. handleLoot clears the vanilla drops when that same scope
 * asks for it, and applyLoot schedules item generation plus an optional money reward for the
 * killer. Clearing happens inside the event, while the new items are dropped later by scheduled
 * tasks.
 */
package com.lanralio.lootmanager.java.listeners;

import com.lanralio.lootmanager.java.input.LootConfigManager;
import com.lanralio.lootmanager.java.input.PluginConfig;
import com.lanralio.lootmanager.java.miscellaneous.LootManager;
import com.lanralio.lootmanager.java.tasks.AlterMobDropTask;
import com.lanralio.lootmanager.java.tasks.GiveMoneyTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.Animals;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

public class MobListener implements Listener {
	/**
	 * If a mob dies, its configuration will be looked up and it might drop something.
	 * @param e Mob's death event.
	 */
	@EventHandler()
	public void onEntityDeathEvent(EntityDeathEvent e) {
		// Stops here if mob drops are switched off in the plugin config, or if the entity is
		// neither a Monster nor an Animals; the vanilla drops are then left untouched.
		if ((!PluginConfig.getInstance().isEnabledMobDrops()) || !(e.getEntity() instanceof Monster || e.getEntity() instanceof Animals)) {
			return; // no monster or animal
		}

		String mob;
		// A custom name, lowercased, takes priority over the type, so a zombie named "Boss" is
		// looked up as "boss" instead of "zombie".
		if (e.getEntity().getCustomName() != null) { // respect custom mob name
			mob = e.getEntity().getCustomName().toLowerCase();
		} else { // regular mob name
			mob = e.getEntity().getType().toString().toLowerCase();
		}

		String config = PluginConfig.getInstance().getWorldMobConfig(e.getEntity().getWorld().getName(), mob);
		// An empty string means no entry. The global config is only consulted when the world has
		// none, so a world entry fully shadows the global one.
		if (!config.equals("")) { // There are world-specific drops
			handleLoot(e, mob, config, true);
		} else {
			config = PluginConfig.getInstance().getGlobalMobConfig(mob);
			if (!config.equals("")) { // There are global drops
				handleLoot(e, mob, config, false);
			}
		}
	}

	/**
	 * Handles news loot for a mob that has died. It clears the default loot and drops new if necessary.
	 * @param e Mob's death event.
	 * @param mobName Name of the mob who dropped the loot.
	 * @param config Name of the ItemSet-configuration which shall be applied.
	 * @param worldSpecific True when settings for current world are used, false when global settings are used.
	 */
	private void handleLoot(EntityDeathEvent e, String mobName, String config, boolean worldSpecific) {
		// The clear flag is read from the same scope that supplied the config, so a global clear
		// setting has no effect on a world-specific match.
		if (worldSpecific) {
			if (PluginConfig.getInstance().isWorldMobClearDrops(e.getEntity().getWorld().getName(), mobName)) {
				// The drops list has to be cleared during the event itself. The new loot is not
				// added to this list but dropped into the world by a later task.
				e.getDrops().clear();
			}
		} else {
			if (PluginConfig.getInstance().isGlobalMobClearDrops(mobName)) {
				e.getDrops().clear(); // Clear default loot
			}
		}

		applyLoot(e.getEntity(), config);
	}

	/**
	 * Drops the configured loot for a mob.
	 * @param mob Mob that died.
	 * @param config ItemSet that is used.
	 */
	private void applyLoot(LivingEntity mob, String config) {
		// Drop items at mob's location
		Bukkit.getScheduler().runTask(LootManager.getPlugin(), new AlterMobDropTask(mob, LootConfigManager.getInstance().getItemSetConfig(config)));

		// Give money if economy is activated
		if (mob.getKiller() != null && LootManager.hasEconomy()) {
			// Money is paid only when a player killed the mob and an economy provider was found at
			// enable time. The amount is fixed here and paid in a later scheduled run.
			GiveMoneyTask.generateRandomAmountTask(mob.getKiller(), LootConfigManager.getInstance().getItemSetConfig(config)).runTask(LootManager.getPlugin());
		}
	}
}
