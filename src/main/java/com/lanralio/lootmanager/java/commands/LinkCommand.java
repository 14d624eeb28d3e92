/*
 * Links a chest config to the inventory block a player is looking at and starts its timed
 * refilling. The single argument must name a chest config, so loot configs cannot be linked. Once
 * the target block passes the inventory check and has no link yet, the link is stored with the
 * config name under the block's Util.getInvBlock key. A TimerFillInventoryTask for the block's
 * location is then passed to TimerFillInventoryTask.schedule.
 */
package com.lanralio.lootmanager.java.commands;

import com.lanralio.lootmanager.java.database.DatabaseManagerFactory;
import com.lanralio.lootmanager.java.input.ChestConfig;
import com.lanralio.lootmanager.java.input.ChestConfigManager;
import com.lanralio.lootmanager.java.miscellaneous.Util;
import com.lanralio.lootmanager.java.tasks.TimerFillInventoryTask;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;

public class LinkCommand implements ICommand {
    @Override
    public void execute(CommandSender sender, String[] args) {

        Player p = null;
        if (sender instanceof Player) {
            p = (Player) sender;

            if (!p.hasPermission("lootmanager.link")) {
                p.sendMessage("§e You don't have permission for this command.");
                return;
            }

            if (args.length == 1) {
                // Only the chest config manager is searched, so a name known only as a loot config
                // is reported as invalid.
                ChestConfig linkingConfig = ChestConfigManager.getInstance().getChestConfig(args[0]);
                if (linkingConfig != null) {
                    Set<Material> transparantMats = new HashSet<>();
                    transparantMats.add(Material.AIR);
                    transparantMats.add(Material.WATER);
                    transparantMats.add(Material.LAVA);
                    Block target = p.getTargetBlock(transparantMats, 50);
                    if (target != null ) {
                        if (target.getState() instanceof InventoryHolder) {

                            // A non-null linked config means the block already has a link, so this
                            // command never overwrites an existing link.
                            if (DatabaseManagerFactory.getManager().getLinkedConfig(Util.getInvBlock(target.getState())) == null) {
                                DatabaseManagerFactory.getManager().addLink(Util.getInvBlock(target.getState()), args[0]);
                                // The link is stored before the task is scheduled, and the task
                                // receives the loaded config object itself rather than just its
                                // name.
                                TimerFillInventoryTask.schedule(new TimerFillInventoryTask(target.getLocation(), linkingConfig));
                                p.sendMessage("§eSuccessfully linked config " + args[0] + ".");
                            } else {
                                p.sendMessage("§eThis block is already linked to a config.");
                            }

                        } else {
                                p.sendMessage("§eTarget block does not have an inventory to be linked.");
                        }
                    } else {
                        p.sendMessage("§eNo valid Inventory block that can be linked whithin range.");
                    }
                } else {
                    p.sendMessage("§eInvalid config: " + args[0] + ".");
                }
            } else {
                p.sendMessage("§eInvalid number of arguments.");
            }
        } else {
            Bukkit.getLogger().info("This command can only be executed by a player.");
        }
    }
}
