// Stand-in for the Paper server API: only the members BuildFlyPlugin calls. Not part of the plugin.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {

    World getWorld();

    int getX();

    int getY();

    int getZ();

    Material getType();

    BlockState getState();

    BlockData getBlockData();

    void setType(Material type, boolean applyPhysics);

    void setBlockData(BlockData data, boolean applyPhysics);
}
