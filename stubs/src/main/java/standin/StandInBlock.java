// Stand-in for a server block: a view of one position in the stand-in world. It is not part of the plugin.
package standin;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.TileState;
import org.bukkit.block.data.BlockData;

record StandInBlock(StandInWorld world, int x, int y, int z) implements Block {

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public Material getType() {
        return StandInBlockData.parse(world.dataAt(x, y, z)).getMaterial();
    }

    // The chest is the one stand-in block that holds stored data, so only it has a TileState.
    @Override
    public BlockState getState() {
        return getType() == Material.CHEST ? new TileState() { } : new BlockState() { };
    }

    @Override
    public BlockData getBlockData() {
        return StandInBlockData.parse(world.dataAt(x, y, z));
    }

    @Override
    public void setType(Material type, boolean applyPhysics) {
        setBlockData(new StandInBlockData(type, BlockFace.NORTH), applyPhysics);
    }

    // The stand-in has no block physics, so applyPhysics changes nothing.
    @Override
    public void setBlockData(BlockData data, boolean applyPhysics) {
        world.setData(x, y, z, data.getAsString());
    }
}
