package com.lanralio.lootmanager.java.tasks;

import com.lanralio.lootmanager.java.database.DatabaseManagerFactory;
import com.lanralio.lootmanager.java.input.ChestConfig;
import com.lanralio.lootmanager.java.miscellaneous.LootManager;
import com.lanralio.lootmanager.java.miscellaneous.Util;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitRunnable;
import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Task that generates and puts items into an inventory after
 * a certain duration of time.
 */
public class TimerFillInventoryTask extends BukkitRunnable {

    private Location location;
    private ChestConfig config;

    /**
     * Instantiates a new TimerFillInventoryTask.
     *
     * @param loc Location where the generated items will be stored
     * @param chestConfig {@link ChestConfig} of the inventory
     */
    public TimerFillInventoryTask(Location loc, ChestConfig chestConfig) {
        this.location = loc;
        this.config = chestConfig;
    }

    @Override
    public void run() {
        try {
            // The refill is skipped while fewer players than required are online, but the next
            // refresh is still scheduled below, so the timer keeps cycling.
            if(Bukkit.getOnlinePlayers().size() >= config.getPlayersRequired()) {
                // Throws ClassCastException if the block no longer holds an inventory; the catch
                // below logs it and no further refresh is scheduled.
                Inventory inv = ((InventoryHolder) location.getWorld().getBlockAt(location)
                        .getState()).getInventory();
                // Filling is handed to a synchronous task so the inventory is changed on the
                // server thread, even when this task was started from an async timer.
                new FillInventoryTask(inv, config).runTask(LootManager.getPlugin());
                //Remove refresh time etc.
                DatabaseManagerFactory.getManager().updateLinkedConfig(
                        Util.getInvBlock(location.getWorld().getBlockAt(location).getState()),
                        null);

                // Clears the recorded loot access for this block after every refill.
                DatabaseManagerFactory.getManager().clearLinkLootAccess(
                        Util.getInvBlock(location.getWorld().getBlockAt(location).getState()));
            }
            //Schedule the next refresh unless refreshes are triggered by looting
            if(!config.isTriggerOnLooted()) schedule(new TimerFillInventoryTask(location,config));
        } catch(ClassCastException cce) {
            //Block at that location is no longer an inventory holder
            Bukkit.getLogger().info("[LootManager] No block with inventory present at " +
                    location.toString() + ".");
        }
    }

    /**
     * Schedules the task to refresh an inventory after a random duration, using the randomness
     * and duration fields from the {@link ChestConfig}.
     *
     * @param task Desired refresh task.
     */
    public static void schedule(TimerFillInventoryTask task) {
        //Used to determine wether to subtract or add the randomness
        int sign = (Math.random() > 0.5) ? 1 : -1;
        //Calculate random duration
        int time = (int) Math.round(task.getConfig().getTime().getStandardSeconds() +
                Math.random() * task.getConfig().getRandomness().getStandardSeconds() * sign);

        // With time 600s and randomness 60s the delay falls between 540 and 660 seconds; a
        // randomness larger than time can make it negative.
        schedule(task, Duration.standardSeconds(time));

    }

    /**
     * Starts a new inventory refresh task after the specified duration.
     *
     * @param task New refresh task with desired inventory.
     * @param dur Duration after which the inventory should be refreshed.
     */
    public static void schedule(TimerFillInventoryTask task, Duration dur) {
        AsyncTimerTask timerTask = new AsyncTimerTask(dur, task);
        // Polls every 10 ticks starting at once; the timer task decides when the duration has
        // elapsed.
        timerTask.runTaskTimerAsynchronously(LootManager.getPlugin(), 0L, 10L);

        // Stores the absolute refresh time so it can be read back from the database.
        DatabaseManagerFactory.getManager().updateLinkedConfig(
                Util.getInvBlock(task.getLocation().getBlock().getState()),
                DateTime.now().plus(dur));

        // Registered with the plugin so pending timers can be tracked.
        LootManager.getPlugin().addPendingTask(timerTask);
    }

    /*
     * Getters etc.
     */

    public ChestConfig getConfig() {
        return config;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public boolean equals(Object obj) {
        try {
            // A null obj casts without error, so the null check below is needed.
            TimerFillInventoryTask o = (TimerFillInventoryTask) obj;
            if(o == null) return false;
            if(!o.getConfig().equals(this.getConfig())) return false;
            if(!o.getLocation().equals(this.getLocation())) return false;
            return true;
        } catch(ClassCastException cce) {
            return false;
        }
    }

}
