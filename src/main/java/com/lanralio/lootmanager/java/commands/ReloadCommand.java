/*
 * Reloads loot configs, chest configs, the plugin config and the language config in that order,
 * then confirms to the sender. Console senders skip the permission check, while players need the
 * reload permission.
 */
package com.lanralio.lootmanager.java.commands;

import com.lanralio.lootmanager.java.input.ChestConfigManager;
import com.lanralio.lootmanager.java.input.LanguageConfig;
import com.lanralio.lootmanager.java.input.LootConfigManager;
import com.lanralio.lootmanager.java.input.PluginConfig;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * A class for reloading configs.
 */
public class ReloadCommand implements ICommand {
    @Override
    public void execute(CommandSender sender, String[] args) {
        if (sender instanceof Player && !sender.hasPermission("lootmanager.reload")) {
            sender.sendMessage("§e You don't have permission for this command.");
            return;
        }
        // Stored links keep their config names, and this command schedules no new tasks.
        LootConfigManager.getInstance().reLoadItemSetConfigs();
        ChestConfigManager.getInstance().reLoadChestConfigs();

        PluginConfig.getInstance().reload();
        LanguageConfig.getInstance().reload();
        sender.sendMessage("§eLootManager Reloaded!");
    }
}
