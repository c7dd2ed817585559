// Stand-in for the Paper server API: only the members BuildFlyPlugin calls. Not part of the plugin.
package org.bukkit.command;

public abstract class Command {

    // The server runs a typed command through this, as in the real API.
    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);
}
