/*
 * Stand-in for the Vault plug-in together with an economy plug-in: when enabled it registers an
 * economy that keeps balances in memory.
 */
package net.milkbowl.vault;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {
	@Override
	public void onEnable() {
		getServer().getServicesManager().register(Economy.class, new Economy() {
			private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

			@Override
			public EconomyResponse depositPlayer(Player player, double amount) {
				if (amount < 0) {
					return new EconomyResponse(false, "Cannot deposit negative funds");
				}
				balances.merge(player.getUniqueId(), amount, Double::sum);
				return new EconomyResponse(true, null);
			}

			@Override
			public double getBalance(Player player) {
				return balances.getOrDefault(player.getUniqueId(), 0.0);
			}
		}, this);
	}
}
