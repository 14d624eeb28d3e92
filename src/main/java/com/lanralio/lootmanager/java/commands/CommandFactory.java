/*
 * Maps a sub command name to a new ICommand instance by exact, case-sensitive match, so "Reload"
 * is not found. Each call creates a fresh object, so commands keep no state between runs.
 */
package com.lanralio.lootmanager.java.commands;

/**
 * A class for retrieving sub command classes based on their key.
 */
public class CommandFactory {
    public static ICommand getCommand(String name) {
        if (name.equals("reload")) {
            return new ReloadCommand();

        } else if (name.equals("link")) {
            return new LinkCommand();

        } else if (name.equals("fill")) {
            return new FillCommand();

        } else if (name.equals("remove")) {
            return new RemoveCommand();

        } else if (name.equals("help")) {
            return new HelpCommand();

        } else if (name.equals("configlist")) {
            return new ConfigListCommand();

        } else if (name.equals("autorefill")) {
            return new AutoRefillCommand();

        } else {
            // Unknown names throw IllegalArgumentException, which callers must handle. A null name
            // fails earlier with a NullPointerException from name.equals.
            throw new IllegalArgumentException("Invalid command " + name + ".");
        }
    }
}
