/*
 * Lets a player mark the inventory block they are looking at so that it refills its inventory
 * automatically, recording it through the database manager. The command takes no arguments, runs
 * only for players, and refuses blocks without an inventory and blocks already recorded, so each
 * block is added at most once.
 */
package com.lanralio.lootmanager.java.commands;

import com.lanralio.lootmanager.java.database.DatabaseManagerFactory;
import com.lanralio.lootmanager.java.miscellaneous.Util;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;

public class AutoRefillCommand implements ICommand {
    @Override
    public void execute(CommandSender sender, String[] args) {
        // Console and other non-player senders return without any message, since picking a target
        // block needs a player's line of sight.
        if (!(sender instanceof Player)) {
            return;
        }
        Player p = (Player) sender;

        if (!sender.hasPermission("lootmanager.autorefill")) {
            sender.sendMessage("§e You don't have permission for this command.");
            return;
        }

        if (args.length == 0) {
            Set<Material> transparantMats = new HashSet<>();
            transparantMats.add(Material.AIR);
            transparantMats.add(Material.WATER);
            transparantMats.add(Material.LAVA);
            // Looks up to 50 blocks along the player's view, passing through air, water and lava.
            Block target = p.getTargetBlock(transparantMats, 50);
            if (target != null ) {
                if (target.getState() instanceof InventoryHolder) {

                    // The check and the insert both use the key that Util.getInvBlock builds from
                    // the block state, so they refer to the same entry.
                    if (!DatabaseManagerFactory.getManager().containsAutoRefill(Util.getInvBlock(target.getState()))) {
                        DatabaseManagerFactory.getManager().addAutoRefill(Util.getInvBlock(target.getState()));
                        p.sendMessage("§eSuccessfully made target block automatically refill its inventory.");
                    } else {
                        p.sendMessage("§eThis block already refills its inventory automatically.");
                    }

                } else {
                    p.sendMessage("§eTarget block does not have an inventory, it cannot refill itself.");
                }
            } else {
                p.sendMessage("No valid Inventory block that can be linked whithin range.");
            }
        } else {
            sender.sendMessage("§eInvalid number of arguments.");
        }
    }
}
