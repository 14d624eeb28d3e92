/*
 * Stand-in for Bukkit's BlockBurnEvent: a block catches fire.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockBurnEvent extends BlockEvent {
	public BlockBurnEvent(Block block) {
		super(block);
	}
}
