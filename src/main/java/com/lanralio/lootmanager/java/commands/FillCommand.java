/*
 * Fills the inventory block a player is looking at right away with loot from a named config,
 * without linking it. The public entry point checks the sender and the arguments and resolves the
 * name to a loot config or a chest config. The private overload then finds the target block and
 * runs an AddInventoryLootTask on its inventory. With one argument the name must not be ambiguous,
 * and with two the first argument chooses which kind of config to search.
 */
package com.lanralio.lootmanager.java.commands;

import com.lanralio.lootmanager.java.input.ChestConfigManager;
import com.lanralio.lootmanager.java.input.LootConfig;
import com.lanralio.lootmanager.java.input.LootConfigManager;
import com.lanralio.lootmanager.java.tasks.AddInventoryLootTask;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;

public class FillCommand implements ICommand {
    @Override
    public void execute(CommandSender sender, String[] args) {

        Player p = null;
        if (sender instanceof Player) {
            p = (Player) sender;

            if (!p.hasPermission("lootmanager.fill")) {
                p.sendMessage("§e You don't have permission for this command.");
                return;
            }

            if (args.length == 1) {
                // A name that exists in both managers is rejected, because the one-argument lookup
                // below would otherwise always pick the loot config.
                if (ChestConfigManager.getInstance().getChestConfig(args[0]) != null && LootConfigManager.getInstance().getItemSetConfig(args[0]) != null) {
                    p.sendMessage("§4There exist both a lootconfig and a chestconfig named: " + args[0] + ". Please add either the argument chestconfig or the argument lootconfig.");
                    return;
                }
                // Loot configs are tried first and chest configs only as a fallback. A name in
                // neither leaves config null, which the private overload reports as invalid.
                LootConfig config = LootConfigManager.getInstance().getItemSetConfig(args[0]);
                if (config == null) {
                    config = ChestConfigManager.getInstance().getChestConfig(args[0]);
                }
                this.execute(p, config, args[0]);

            } else if (args.length == 2){
                LootConfig config = null;
                // Any first argument other than lootconfig or chestconfig leaves config null, so
                // the arguments foo bar produce "Invalid config: bar."
                if (args[0].equals("lootconfig")) {
                    config = LootConfigManager.getInstance().getItemSetConfig(args[1]);
                } else if (args[0].equals("chestconfig")) {
                    config = ChestConfigManager.getInstance().getChestConfig(args[1]);
                }
                this.execute(p, config, args[1]);
            } else {
                p.sendMessage("§eInvalid number of arguments.");
            }
        } else {
            Bukkit.getLogger().info("This command can only be executed by a player.");
        }
    }

    private void execute(Player p, LootConfig config, String configName) {
        if (config != null) {
            Set<Material> transparantMats = new HashSet<>();
            transparantMats.add(Material.AIR);
            transparantMats.add(Material.WATER);
            transparantMats.add(Material.LAVA);
            Block target = p.getTargetBlock(transparantMats, 50);
            if (target != null ) {
                if (target.getState() instanceof InventoryHolder) {
                    AddInventoryLootTask task = new AddInventoryLootTask(((InventoryHolder) target.getState()).getInventory(), config);
                    // The task runs directly on the calling thread, so the inventory is already
                    // filled when the success message is sent.
                    task.run();
                    p.sendMessage("§eSuccessfully filled target block using config " + configName + ".");
                } else {
                    p.sendMessage("§eTarget block does not have an inventory to be linked.");
                }
            } else {
                p.sendMessage("§eNo valid Inventory block that can be linked whithin range.");
            }

        } else {
            p.sendMessage("§eInvalid config: " + configName + ".");
        }
    }
}
