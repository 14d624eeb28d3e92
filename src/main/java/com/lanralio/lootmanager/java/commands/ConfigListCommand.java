/*
 * Sends the sender the names of every loaded loot config and chest config as two comma-separated
 * lists. Console senders are always allowed, while players need the configlist permission.
 */
package com.lanralio.lootmanager.java.commands;

import com.lanralio.lootmanager.java.input.ChestConfigManager;
import com.lanralio.lootmanager.java.input.LootConfigManager;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ConfigListCommand implements ICommand{
    @Override
    public void execute(CommandSender sender, String[] args) {
        if (!(sender instanceof Player) || sender.hasPermission("lootmanager.configlist")) {
            String chestConfigList = "";
            String itemSetConfigList = "";
            // Each name gets a comma in front, so keys a and b build ",a,b", which substring(1)
            // below turns into "a,b". An empty map leaves an empty string, and names appear in the
            // order the map's key set yields them.
            for (String configName: ChestConfigManager.getInstance().getChestConfigs().keySet()) {
                chestConfigList = chestConfigList + "," + configName;
            }
            for (String configName: LootConfigManager.getInstance().getItemSetConfigs().keySet()) {
                itemSetConfigList = itemSetConfigList + "," + configName;
            }
            // Strip the leading comma from each list, if any
            sender.sendMessage("§eAvailable loot configs: " + (itemSetConfigList.isEmpty() ? "" : itemSetConfigList.substring(1, itemSetConfigList.length())) + "\nAvailable chest configs: " + (chestConfigList.isEmpty() ? "" : chestConfigList.substring(1, chestConfigList.length())));
        } else {
            sender.sendMessage("§e You don't have permission for this command.");

        }
    }
}
