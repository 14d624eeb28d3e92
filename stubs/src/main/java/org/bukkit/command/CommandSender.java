/*
 * Stand-in for Bukkit's CommandSender: a player or the console.
 */
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String permission);
}
