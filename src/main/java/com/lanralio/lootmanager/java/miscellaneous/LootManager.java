/*
 * Plugin entry point that wires everything together on enable, in this order: data paths, default
 * files, updater, metrics, economy, event listeners, and finally refill timers restored from the
 * database. It also owns pendingTasks, the list of timer tasks that are waiting to fire.
 * AsyncTimerTask removes itself from this list when it fires, and onDisable cancels whatever is
 * left. Commands under "lootmanager" are sent to CommandFactory with the subcommand name removed
 * from the argument array.
 */
package com.lanralio.lootmanager.java.miscellaneous;

import com.lanralio.lootmanager.java.commands.CommandFactory;
import com.lanralio.lootmanager.java.commands.ICommand;
import com.lanralio.lootmanager.java.database.DatabaseManagerFactory;
import com.lanralio.lootmanager.java.input.ChestConfigManager;
import com.lanralio.lootmanager.java.input.PluginConfig;
import com.lanralio.lootmanager.java.listeners.BlockInvlistener;
import com.lanralio.lootmanager.java.listeners.MobListener;
import com.lanralio.lootmanager.java.tasks.AsyncTimerTask;
import com.lanralio.lootmanager.java.tasks.FillInventoryTask;
import com.lanralio.lootmanager.java.tasks.TimerFillInventoryTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import net.gravitydevelopment.updater.Updater;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.mcstats.MetricsLite;

public class LootManager extends JavaPlugin {
	/**
	 * Path to plugin's data-folder.
	 */
	public static String PLUGIN_DATA_PATH;

	/**
	 * Relative path from plugin's data-folder to the ChestConfigs-folder.
	 */
	public static String CHESTCONFIG_RELPATH;

	/**
	 * Relative path from plugin's data-folder to the LootConfigs-folder.
	 */
	public static String ITEMSET_RELPATH;
	
	/**
	 * Set only by setupEconomy, and stays null when Vault or an economy registration is missing;
	 * hasEconomy reports on exactly this field.
	 */
	public static Economy econ = null;
	
	/**
	 * List that contains all asynchronous tasks that use Bukkit's scheduler and wait a certain amount of time to be executed.
	 */
	private Collection<AsyncTimerTask> pendingTasks = new ArrayList<>();
	
	public void onEnable() {
		// The static paths are set first because every file check and resource copy below builds
		// on them.
		PLUGIN_DATA_PATH = getDataFolder().getPath() + File.separator;
		CHESTCONFIG_RELPATH = "resources" + File.separator + "ChestConfigs" + File.separator;
		ITEMSET_RELPATH = "resources" + File.separator + "LootConfigs" + File.separator;
		
	    // Create the configs folder
	    if (!(new File(getDataFolder().getPath())).exists()) {
	        getDataFolder().mkdirs();
	    }

	    // save default configFiles
	    saveDefaultConfig();
	    // Each default file is copied only if it is absent, and with replace set to false, so
	    // files a server owner has edited survive restarts.
	    if (!((new File(PLUGIN_DATA_PATH + CHESTCONFIG_RELPATH + "default.yml")).exists())) {
	    	saveResource(CHESTCONFIG_RELPATH + "default.yml", false);
	    }
	    if (!((new File(PLUGIN_DATA_PATH + ITEMSET_RELPATH + "default.yml")).exists())) {
	    	saveResource(ITEMSET_RELPATH + "default.yml", false);
	    }
		if (!((new File(PLUGIN_DATA_PATH + "language.yml")).exists())) {
	    	saveResource("language.yml", false);
	    }
				
		// Setup Updater
		if (PluginConfig.getInstance().isAutoUpdate()) {
			Updater updater = new Updater(this, 91392, this.getFile(), Updater.UpdateType.NO_DOWNLOAD, true);
			if (updater.getResult() == Updater.UpdateResult.FAIL_APIKEY) {
				Bukkit.getLogger().info("[LootManager] Incorrect API key provided in Updater/config.yml");
			}
		}
		
		// Setup PluginMetris
        try {
        	MetricsLite metrics = new MetricsLite(this);
            metrics.start();
        } catch (IOException e) {
        	Bukkit.getLogger().info("[LootManager] Cannot submit stats to PluginMetrics.");
        }

		// The economy is resolved before the listeners are registered, so MobListener can already
		// see hasEconomy when the first mob dies.
		setupEconomy();

		// Register listeners
		getServer().getPluginManager().registerEvents(new BlockInvlistener(), this);
		getServer().getPluginManager().registerEvents(new MobListener(), this);
		
		getLogger().info("LootManager enabled!");
		// Timers are restored last, after the listeners are in place.
		scheduleTasks();
	}
	
	public static boolean hasEconomy() {
		// True exactly when setupEconomy stored a provider.
		if (econ == null) {
			return false;
		} else {
			return true;
		}
	}

	public static Economy getEconomy() {
		return econ;
	}
	
	/**
	 * Returns false when Vault is not loaded or no Economy service is registered, and econ then
	 * stays null.
	 */
	private boolean setupEconomy() {
	    if (getServer().getPluginManager().getPlugin("Vault") == null) {
	        return false;
	    }
	    RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
	    if (rsp == null) {
	        return false;
	    }
	    econ = rsp.getProvider();
	    if (econ != null) {
	    	return true;
	    } else {
	    	return false;
	    }
	}

	/**
	 * Schedules tasks for filling inventories after a certain amount of time.
	 */
	private void scheduleTasks() {
		// Restores refill timers for every stored inventory block of every loaded chest config,
		// using the refill time recorded in the database.
		for (String configName : ChestConfigManager.getInstance().getChestConfigs().keySet()) {
			for (BlockState blockState : DatabaseManagerFactory.getManager().getInventoryBlocksForConfig(configName)) {
				// getInvBlock throws ClassCastException if the stored block state no longer holds
				// an inventory.
				DateTime plannedExecTime = DatabaseManagerFactory.getManager().getPlannedUpdateTime(Util.getInvBlock(blockState));

				if (plannedExecTime != null) {
					// A refill that is still in the future gets a timer for the remaining time.
					// For example, planned 10:05:00 and now 10:00:00 gives a Duration of 300000
					// ms.
					if (plannedExecTime.isAfter(DateTime.now())) {
						TimerFillInventoryTask task = new TimerFillInventoryTask(blockState.getLocation(), ChestConfigManager.getInstance().getChestConfig(configName));
						TimerFillInventoryTask.schedule(task, new Duration(plannedExecTime.getMillis() - DateTime.now().getMillis()));
					} else {
						// An overdue refill runs at once with isSilent true, so no broadcast is
						// sent. A new timer then follows unless the config refills only when
						// looted.
						new FillInventoryTask(Util.getInvBlock(blockState).getInventory(), ChestConfigManager.getInstance().getChestConfig(configName), true).runTask(this);
						if (!(ChestConfigManager.getInstance().getChestConfig(configName).isTriggerOnLooted())) {
							TimerFillInventoryTask.schedule(new TimerFillInventoryTask(blockState.getLocation(), ChestConfigManager.getInstance().getChestConfig(configName)));
						}
					}
				} else if (!(ChestConfigManager.getInstance().getChestConfig(configName).isTriggerOnLooted())) {
					TimerFillInventoryTask.schedule(new TimerFillInventoryTask(blockState.getLocation(), ChestConfigManager.getInstance().getChestConfig(configName)));
				}
			}
		}
	}

	/**
	 * Cancels all pending Asnyc tasks.
	 */
	public void onDisable() {
		// Cancelling does not remove entries from the list, so no iteration problem arises here.
		for (AsyncTimerTask t : pendingTasks) {
			t.cancel();
		}
		getLogger().info("LootManager disabled!");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("lootmanager")) {
			if (args.length >= 1) {
				ICommand command;
				try {
					command = CommandFactory.getCommand(args[0]);
				} catch (IllegalArgumentException e) {
					sender.sendMessage("§e" + e.getMessage());
					return true;
				}

				// Create new array of arguments - without the actual subcommand
				String[] newArgs = new String[args.length - 1];
				for (int i = 1; i < args.length; i++) {
					newArgs[i-1] = args[i];
				}
				command.execute(sender, newArgs);
			} else {
				// A bare "/lootmanager" shows help with an empty argument array.
				CommandFactory.getCommand("help").execute(sender, new String[0]);
			}
		} else {
			sender.sendMessage("§eUnknown command: " + cmd + ".");
		}

		// Always true, so Bukkit never prints the command's usage text.
		return true;
	}

	/**
	 * Adds a task to the pending-task-list.
	 * @param task Task to be added.
	 */
	public void addPendingTask(AsyncTimerTask task) {
		pendingTasks.add(task);
	}

	/**
	 * Removes an asynchronous task from the list of pending tasks.
	 * @param task Task to be removed.
	 */
	public void removePendingTask(AsyncTimerTask task) {
		pendingTasks.remove(task);
	}

	/**
	 * Tells whether an asynchronous task is currently planed to be executed.
	 * @param task Task to be checked.
	 * @return True if given asynchronous task is planned, false otherwise.
	 */
	public boolean hasPlannedTask(TimerFillInventoryTask task) {
		for (AsyncTimerTask t : pendingTasks) {
			// Matches by the wrapped callback task, since each AsyncTimerTask has its own
			// identity.
			if (task.equals(t.getCallBackTask())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Stops and removes a pending task that uses the given location block's inventory.
	 * @param loc Location of the inventory's block.
	 */
	public void removePendingTask(Location loc) {
		for (AsyncTimerTask task : pendingTasks) {
			try {
				// Timers whose callback is some other BukkitRunnable throw ClassCastException here
				// and are skipped.
				TimerFillInventoryTask realTask = (TimerFillInventoryTask) task.getCallBackTask();

				if (realTask.getLocation().equals(loc)) {
					// Only the first timer at this location is removed. The immediate return also
					// keeps the loop from continuing over the list it just changed.
					pendingTasks.remove(task);
					task.cancel();
					return;
				}
			} catch (ClassCastException e) {
				// Ok, no TimerFillInventoryTask.
				continue;
			}
		}
	}

	/**
	 * Returns the instance of this plugin.
	 * @return This plugin instance.
	 */
	public static LootManager getPlugin() {
		// Looks up the instance Bukkit created, so static helpers can reach pendingTasks and the
		// scheduler owner without holding a reference.
		return JavaPlugin.getPlugin(LootManager.class);
	}
}
