package com.lanralio.lootmanager.java.commands;

import org.bukkit.command.CommandSender;

/**
 * The interface to be implemented by each of the sub commands.
 */
public interface ICommand {
    /**
     * Each implementation does its own permission and argument checks and replies to the sender
     * itself.
     */
    void execute(CommandSender sender, String[] args);
}
