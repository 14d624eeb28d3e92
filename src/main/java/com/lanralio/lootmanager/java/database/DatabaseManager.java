package com.lanralio.lootmanager.java.database;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;
import org.joda.time.DateTime;

/**
 * Storage for links between inventory blocks and loot configs, auto-refill markers and per-player
 * access records, all keyed by block location (world UUID plus block coordinates), so two holders
 * at the same block share every row.
 */
public interface DatabaseManager {
	// insert inventoryLocation, configName into links
	public <InvBlock extends InventoryHolder & BlockState> void addLink(InvBlock invBlock, String configName);

	// delete from links and autorefills inventoryLocation
	public void remove(Location loc);

	// return link for inventoryLocation, null if no link
	public <InvBlock extends InventoryHolder & BlockState> String getLinkedConfig(InvBlock invBlock);

	// update planned execution time of the link for inventoryLocation; null clears it
	public <InvBlock extends InventoryHolder & BlockState> void updateLinkedConfig(InvBlock invBlock, DateTime plannedExecTime);

	// return planned update time for inventoryLocation, null if no link
	public <InvBlock extends InventoryHolder & BlockState> DateTime getPlannedUpdateTime(InvBlock invBlock);

	// insert inventoryLocation into autorefills
	public <InvBlock extends InventoryHolder & BlockState> void addAutoRefill(InvBlock invBlock);

	// add a config to set of configs; does nothing if config already in collection
	public void addConfig(String configName);

	// remove config from set of configs; referenced links also removed; does
	// nothing if config not in collection
	public void removeConfig(String configName);

	// return a collection of all configs in database
	public Collection<String> getConfigNames();

	// return a collection of all item inventories linked to config named configName
	public <InvBlock extends InventoryHolder & BlockState> Collection<InvBlock> getInventoryBlocksForConfig(String configName);

	// return true if inventoryLocation is in the collection of autorefills
	public <InvBlock extends InventoryHolder & BlockState> boolean containsAutoRefill(InvBlock invBlock);

	// returns true if any player has accessed inventoryLocation since last time
	// it refilled
	public <InvBlock extends InventoryHolder & BlockState> boolean isAccessedSinceRefill(InvBlock invBlock);

	// returns true if player has accessed invBlock since it last refilled
	public <InvBlock extends InventoryHolder & BlockState> boolean hasAccessedSinceRefill(InvBlock invBlock, Player player);
	
	// add entry to access link table for a given inventory block location and player
	public <InvBlock extends InventoryHolder & BlockState> void addLinkLootAccess(InvBlock invBlock, Player player);

	// when a link is refilled, clear access list for it
	public <InvBlock extends InventoryHolder & BlockState> void clearLinkLootAccess(InvBlock invBlock);

}
