/*
 * Removes any link and autorefill from the player's target inventory block, both in the database
 * and among the plugin's pending tasks. It takes no arguments and runs only for players with the
 * remove permission. The presence check looks the block up by its Util.getInvBlock key, while the
 * removal itself goes by the block's location.
 */
package com.lanralio.lootmanager.java.commands;

import com.lanralio.lootmanager.java.database.DatabaseManager;
import com.lanralio.lootmanager.java.database.DatabaseManagerFactory;
import com.lanralio.lootmanager.java.miscellaneous.LootManager;
import com.lanralio.lootmanager.java.miscellaneous.Util;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;

/**
 * A class for removing the links and autorefills of the target block.
 */
public class RemoveCommand implements ICommand {
    @Override
    public void execute(CommandSender sender, String[] args) {
        Player p = null;
        if (sender instanceof Player) {
            p = (Player) sender;

            if (!p.hasPermission("lootmanager.remove")) {
                p.sendMessage("§e You don't have permission for this command.");
                return;
            }

            if (args.length == 0) {
                Set<Material> transparantMats = new HashSet<>();
                transparantMats.add(Material.AIR);
                transparantMats.add(Material.WATER);
                transparantMats.add(Material.LAVA);
                // Uses the same targeting as the other block commands: up to 50 blocks, seeing
                // through air, water and lava.
                Block target = p.getTargetBlock(transparantMats, 50);
                if (target != null ) {
                    if (target.getState() instanceof InventoryHolder) {

                        DatabaseManager manager = DatabaseManagerFactory.getManager();
                        // Removal goes ahead only when the block has a link, an autorefill or
                        // both, so a plain chest gets a message instead.
                        if (manager.getLinkedConfig(Util.getInvBlock(target.getState())) != null || manager.containsAutoRefill(Util.getInvBlock(target.getState()))) {
                            // Both removals are keyed by the block's location: first the database
                            // entry, then the plugin's pending task for that spot.
                            manager.remove(target.getLocation());
                            LootManager.getPlugin().removePendingTask(target.getLocation());
                            p.sendMessage("§eLootManager link and/or autorefill has been removed.");
                        } else {
                            p.sendMessage("§eTarget block doesn't have any links/autorefills.");
                        }

                    } else {
                        p.sendMessage("§eTarget block has no inventory.");
                    }
                } else {
                    p.sendMessage("No valid block for removal of link/autorefill whithin range.");
                }
            } else {
                p.sendMessage("§eInvalid number of arguments.");
            }
        } else {
            Bukkit.getLogger().info("This command can only be executed by a player.");
        }
    }
}
