/*
 * Stand-in for Vault's Economy service: the calls that the plug-in and the stand-in host make.
 */
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
	EconomyResponse depositPlayer(Player player, double amount);

	double getBalance(Player player);
}
