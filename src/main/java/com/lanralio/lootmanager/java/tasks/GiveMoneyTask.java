/*
 * Deposits a money reward into a player's account through the Vault economy on the main thread and
 * tells the player about it. The static factory picks the amount from the LootConfig's money
 * settings, so a caller only has to run the returned task.
 */
package com.lanralio.lootmanager.java.tasks;

import com.lanralio.lootmanager.java.input.LanguageConfig;
import com.lanralio.lootmanager.java.input.LootConfig;
import com.lanralio.lootmanager.java.miscellaneous.LootManager;

import net.milkbowl.vault.economy.EconomyResponse;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Synchronous task that adds money to a player's account.
 */
public class GiveMoneyTask extends BukkitRunnable {
	private Player player;
	private double amount;
	
	public GiveMoneyTask(Player p, double amount) {
		this.player = p;
		this.amount = amount;
	}
	
	@Override
	public void run() {
		// Assumes an economy is present. MobListener only creates this task after hasEconomy
		// returned true.
		EconomyResponse er = LootManager.getEconomy().depositPlayer(player, amount);
		
		if (!er.transactionSuccess()) {
			// A failed deposit is logged with the provider's error message, and the player is
			// told nothing.
			Bukkit.getLogger().info("[LootManager] Unable to give money to player " + player.getName() + ": "+ er.errorMessage);
			return;
		}
		
		// An empty message in the language config turns off the chat notice.
		if (LanguageConfig.getInstance().getMoneyLootMessage().length() != 0) {
			// The amount is written as a double, so a reward of 12 appears as "12.0" in place of
			// %{money}.
			player.sendMessage(StringUtils.replace(LanguageConfig.getInstance().getMoneyLootMessage(), "%{money}", "" + amount));
		}
	}
	

	/**
	 * Creates a new GiveMoneyTask with a random amount of money based on LootConfig.
	 * @param p Player who shall receive the money.
	 * @param config Configuration that holds the random money config.
	 * @return GiveMoneyTask which can be executed.
	 */
	public static GiveMoneyTask generateRandomAmountTask(Player p, LootConfig config) {
		int sign = (Math.random() > 0.5) ? 1 : -1;
		// Math.round makes this a whole number. For example, money 10, randomness 3, sign +1 and a
		// roll of 0.5 give 11.5, which rounds to 12.
		double randomAmount = Math.round(config.getMoneyAmount() + sign * config.getMoneyRandomness() * Math.random());
		
		return new GiveMoneyTask(p, randomAmount);
	}
}
