/*
 * Stateless helpers: a tick-rate constant for converting seconds to scheduler ticks (5 s equals
 * 100 ticks), a generic cast that views a block state as an inventory holder, and a recursive
 * collector of .yml files for the config loaders.
 */
package com.lanralio.lootmanager.java.miscellaneous;

import com.google.common.io.Files;

import java.io.File;
import java.util.ArrayList;

import org.bukkit.block.BlockState;
import org.bukkit.inventory.InventoryHolder;

/**
 * Defines some misc utility methods and constants.
 */
public class Util {
	/**
	 * Private constructor. No instances should be created.
	 */
	private Util() { }
	
	/**
	 * Minecraft's tick-count per second. Used for proper time measurement since Bukkit uses ticks for task execution.
	 */
	public static final int MINECRAFTTICK_PER_SECOND = 20;
	
	/**
	 * Interprets a block as a block that holds an InvenotoryHolder.
	 * @param block Block that is a instance of InventoryHolder.
	 * @return Given block as an instance of InventoryHolder AND a instance of BlockState.
	 * @throws ClassCastException If block is not an InventoryHolder.
	 */
	@SuppressWarnings("unchecked")
	public static <InvBlock extends InventoryHolder & BlockState> InvBlock getInvBlock(BlockState block) throws ClassCastException {
		// The unchecked cast lets callers use both BlockState and InventoryHolder methods on the
		// result. It fails with ClassCastException for blocks such as dirt that hold no inventory.
		return (InvBlock) block;
	}
	
	/**
	 * Loads all .yml-files in a given folder and all its subfolders.
	 * @param file Folder that contains the .yml-files.
	 * @return ArrayList with all .yml-files in a folder and its subfolders.
	 */
	public static ArrayList<File> loadYmlFiles(File file) {
		// A plain file or a missing path is rejected before listFiles is called.
		if (!file.isDirectory()) {
			throw new IllegalArgumentException("Given file must be a directory."); 
		}
		
		ArrayList<File> result = new ArrayList<>();
		
		for (File f : file.listFiles()) {
			if (f.isDirectory()) {
				// Recurses depth-first, so files in nested folders are included in the result.
				result.addAll(loadYmlFiles(f));
			} else {
				String extension = Files.getFileExtension(f.getName());
				
				// The extension check ignores case: "Drops.YML" is included, while "drops.yml.bak"
				// is not, because its extension is "bak".
				if (extension.equalsIgnoreCase("yml")) {
					result.add(f);
				}
			}
		}
		
		return result;
	}
}
