// Stand-in for a server armor stand, which BuildFly spawns as the seat carrier. It is not part of the plugin.
package standin;

import org.bukkit.entity.ArmorStand;

final class StandInArmorStand extends StandInEntity implements ArmorStand {

    // Size and hitbox do not matter in the stand-in, so these change nothing.
    @Override
    public void setSmall(boolean small) {
    }

    @Override
    public void setMarker(boolean marker) {
    }
}
