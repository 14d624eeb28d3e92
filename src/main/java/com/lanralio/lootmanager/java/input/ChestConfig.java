package com.lanralio.lootmanager.java.input;

import com.lanralio.lootmanager.java.input.constraints.Constraint;
import com.lanralio.lootmanager.java.input.constraints.EmptyOnTriggerConstraint;
import com.lanralio.lootmanager.java.input.constraints.ItemSetConstraint;
import com.lanralio.lootmanager.java.input.constraints.PlayersRequiredConstraint;
import com.lanralio.lootmanager.java.input.constraints.RandomnessConstraint;
import com.lanralio.lootmanager.java.input.constraints.TimeConstraint;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.ChatColor;
import org.joda.time.Duration;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * Chest settings on top of the loot settings: reset timing, emptying, broadcast and player count.
 * The item list also pulls in the item sets named under "itemsets".
 */
public class ChestConfig extends LootConfig {
	/**
	 * A {@link PeriodFormatter} used to parse the format of the time strings (hh:mm:ss)
	 */
	public static final PeriodFormatter TIME_FORMATTER = new PeriodFormatterBuilder()
		.appendHours()
		.appendSeparator(":")
		.appendMinutes()
		.appendSeparator(":")
		.appendSeconds()
		.toFormatter();

	/** 
	 * The default number of players required online
	 */
	public static final int DEFAULT_PLAYERS_REQUIRED = 0;
	
	/** 
	 * The default for emptying the chest on trigger or not
	 */
	public static final boolean DEFAULT_EMPTY_ON_TRIGGER = true;
	
	/** 
	 * The default broadcast message
	 */
	public static final String DEFAULT_MESSAGE = "";
	
	/** 
	 * The default for resetting on looting or not
	 */
	public static final boolean DEFAULT_TRIGGER_ON_LOOTED = false;
	
	/**
	 * Constructor to instantiate a new ChestConfig for a given chest config file.
	 * @param file The associated config file
	 */
	protected ChestConfig(File file) {		
		// The super constructor already loads and validates the file, so this object is fully
		// checked once construction returns.
		super(file);		
	}
	
	// -----------------------------
	// Getters
	// -----------------------------
	
	/**
	 * @return The time between resets as a {@link Duration}
	 */
	public Duration getTime() {
		// Text that does not match the hh:mm:ss pattern makes parsePeriod throw
		// IllegalArgumentException; checkConstraints catches it. Example: "01:30:00" gives
		// 5,400,000 ms, and a missing key gives 30 seconds.
		return TIME_FORMATTER.parsePeriod(config.getString("time", "00:00:30")).toStandardDuration();
	}
	
	/**
	 * @return The maximum randomness in the time between resets
	 */
	public Duration getRandomness() {
		return TIME_FORMATTER.parsePeriod(config.getString("randomness", "00:00:00")).toStandardDuration();
	}
	
	/**
	 * @return True if the chest should be emptied fully on trigger, false if new items should be simply added to the chest
	 */
	public boolean isEmptyOnTrigger() {
		return config.getBoolean("empty_on_trigger", DEFAULT_EMPTY_ON_TRIGGER);
	}
	
	/**
	 * @return The message that will be broadcasted on trigger
	 */
	public String getBroadcastMessage() {
		// '&' colour codes become section codes here; the default message is empty.
		return ChatColor.translateAlternateColorCodes('&', config.getString("message", DEFAULT_MESSAGE));
	}
	
	/**
	 * @return The number of players that are required online for the timer to count
	 */
	public int getPlayersRequired() {
		return config.getInt("players_required", DEFAULT_PLAYERS_REQUIRED);
	}
	
	/**
	 * The chest's own items come first, then each item set in listed order. A name listed twice
	 * adds its items twice. Names with no loaded set are skipped here; ItemSetConstraint reports
	 * them.
	 */
	@Override
	public Collection<ItemData> getItems() {
		ArrayList<ItemData> itemDataList = new ArrayList<ItemData>();
		// Get item data from current config file
		if (config.getConfigurationSection("items") != null)
			itemDataList.addAll(getItemData(config.getConfigurationSection("items")));
		// Get all item data of the associated item sets
		for (String itemSetName : this.getItemSets()) {
			// The first call can create the item set manager, which loads every item set file.
			LootConfig itemSetConfig = LootConfigManager.getInstance().getItemSetConfig(itemSetName);
			if (itemSetConfig != null)
				itemDataList.addAll(itemSetConfig.getItems());
		}
		
		return itemDataList;
	}
	
	/**
	 * @return True if the chest should be triggered when it is looted.
	 */
	public boolean isTriggerOnLooted() {
		return config.getBoolean("trigger_on_looted", DEFAULT_TRIGGER_ON_LOOTED);
	}
	
	/**
	 * @return A collection of ItemSet names
	 */
	public Collection<String> getItemSets() {
		return config.getStringList("itemsets");
	}

	// -----------------------------
	// Protected functions
	// -----------------------------
	
	@Override
	protected void checkConstraints() {
		ArrayList<Constraint> constraints = new ArrayList<Constraint>();
		
		// Time constraints
		try {
			// Both time constraints share one try. If either string fails to parse, neither
			// constraint is added and only the parse message is recorded.
			constraints.add(new TimeConstraint(this.getTime()));
			constraints.add(new RandomnessConstraint(this.getTime(), this.getRandomness()));
		} catch (IllegalArgumentException e) {
			errorMessage += e.getMessage();
		}

		// Other ChestConfig related constraints
		constraints.add(new EmptyOnTriggerConstraint(this.isEmptyOnTrigger()));
		constraints.add(new PlayersRequiredConstraint(this.getPlayersRequired()));
		
		// Item set name constraints
		for (String itemSetName : this.getItemSets()) {
			constraints.add(new ItemSetConstraint(itemSetName));
		}
		
		// Check all constraints
		for (Constraint c : constraints) {
			// Every constraint is checked, so all errors accumulate in one message instead of
			// stopping at the first.
			if (!c.checkConstraint()) {
				errorMessage += c.getErrorMessage();
			}
		}
		
		// Check constraints of LootConfig class
		super.checkConstraints();
	}
}
