// Stand-in for a server world: an empty air world that holds the blocks players set and the
// armor stands plugins spawn. It is not part of the plugin.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

final class StandInWorld implements World {

    private static final String AIR = "minecraft:air";

    private final UUID id = UUID.randomUUID();
    // Blocks are kept as their block data strings, sorted by y, then x, then z for the listing.
    private final Map<Position, String> blocks = new TreeMap<>(
            Comparator.comparingInt(Position::y).thenComparingInt(Position::x).thenComparingInt(Position::z));
    private final List<StandInArmorStand> carriers = new ArrayList<>();

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    @Override
    public UUID getUID() {
        return id;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        // The type is ignored, so every spawn gives an armor stand, whereas Bukkit spawns the
        // entity type asked for.
        StandInArmorStand carrier = new StandInArmorStand();
        carrier.teleport(location);
        carriers.add(carrier);
        return carrier;
    }

    String dataAt(int x, int y, int z) {
        return blocks.getOrDefault(new Position(x, y, z), AIR);
    }

    void setData(int x, int y, int z, String data) {
        if (data.equals(AIR)) {
            blocks.remove(new Position(x, y, z));
        } else {
            blocks.put(new Position(x, y, z), data);
        }
    }

    List<String> describe() {
        List<String> lines = new ArrayList<>();
        blocks.forEach((position, data) -> lines.add(position.x() + " " + position.y() + " " + position.z() + " " + data));
        return lines;
    }

    List<StandInArmorStand> carriers() {
        return carriers.stream().filter(StandInArmorStand::isValid).toList();
    }

    private record Position(int x, int y, int z) {
    }
}
