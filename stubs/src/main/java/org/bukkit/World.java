// Stand-in for the Paper server API: only the members BuildFlyPlugin calls. Not part of the plugin.
package org.bukkit;

import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {

    Block getBlockAt(int x, int y, int z);

    UUID getUID();

    Entity spawnEntity(Location location, EntityType type);
}
