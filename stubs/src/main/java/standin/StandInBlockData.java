// Stand-in for server block data: a material, and a facing for the blocks that have one. It is
// not part of the plugin.
package standin;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Directional;
import org.bukkit.block.structure.StructureRotation;

public final class StandInBlockData implements Directional {

    private static final Set<Material> DIRECTIONAL = EnumSet.of(Material.OAK_STAIRS, Material.CHEST);

    private final Material material;
    private BlockFace facing;

    StandInBlockData(Material material, BlockFace facing) {
        this.material = material;
        this.facing = DIRECTIONAL.contains(material) ? facing : null;
    }

    /** Reads the form that getAsString writes, such as minecraft:oak_stairs[facing=north]. */
    public static StandInBlockData parse(String data) {
        String[] parts = data.replace("minecraft:", "").split("[\\[=\\]]");
        BlockFace facing = parts.length > 2 ? BlockFace.valueOf(parts[2].toUpperCase(Locale.ROOT)) : BlockFace.NORTH;
        return new StandInBlockData(Material.valueOf(parts[0].toUpperCase(Locale.ROOT)), facing);
    }

    Material getMaterial() {
        return material;
    }

    @Override
    public String getAsString() {
        String name = "minecraft:" + material.name().toLowerCase(Locale.ROOT);
        // Only facing is written, unlike Paper, whose stairs string also lists half, shape and
        // waterlogged.
        return facing == null ? name : name + "[facing=" + facing.name().toLowerCase(Locale.ROOT) + "]";
    }

    @Override
    public void rotate(StructureRotation rotation) {
        if (facing != null) {
            facing = BlockFace.values()[(facing.ordinal() + rotation.ordinal()) % 4];
        }
    }

    @Override
    public BlockFace getFacing() {
        return facing;
    }
}
