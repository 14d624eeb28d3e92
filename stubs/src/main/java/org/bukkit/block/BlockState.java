/*
 * Stand-in for Bukkit's BlockState: the state of one block.
 */
package org.bukkit.block;

import org.bukkit.Location;

public interface BlockState {
	Block getBlock();

	default Location getLocation() {
		return getBlock().getLocation();
	}
}
