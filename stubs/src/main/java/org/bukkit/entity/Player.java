// Stand-in for the Paper server API: only the members BuildFlyPlugin calls. Not part of the plugin.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends Entity, CommandSender {

    String getName();

    boolean isOnline();

    PlayerInventory getInventory();

    Entity getVehicle();

    boolean leaveVehicle();

    void sendActionBar(String message);
}
