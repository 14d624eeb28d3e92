/*
 * Sends the sender a fixed, colour-coded usage text listing the plugin's sub commands. Unlike the
 * reload and configlist commands, the permission check here applies to console senders as well as
 * players.
 */
package com.lanralio.lootmanager.java.commands;

import org.bukkit.command.CommandSender;

public class HelpCommand implements ICommand {
    @Override
    public void execute(CommandSender sender, String[] args) {
        if (!sender.hasPermission("lootmanager.help")) {
            sender.sendMessage("§e You don't have permission for this command.");
            return;
        }
        // Each \n starts a new chat line and the § codes switch the text colour, so every command
        // name shows in one colour and its description in another.
        sender.sendMessage("§2[LootManager] §eavailable commands: " +
                "\n§9/lm configlist:§e Shows the list of available config files. " +
                "\n§9/lm link config:§e Initiate a process to link a config to an inventory block. " +
                "\n§9/lm fill [chestconfig/lootconfig] config:§e Fill an inventory block immediately using the specified config. " +
                "+The optional argument is only necessary if the specified config exists both as a lootconfig and a chestconfig. " +
                "\n§9/lm autorefill:§e Initiate a process to set a chest to autorefill its current content." +
                "\n§9/lm remove:§e Removes any links/autorefills from target block." +
                "\n§9/lm reload:§e Reload changes to config files." );
    }
}
