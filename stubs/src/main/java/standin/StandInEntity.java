// Stand-in for a server entity: a position, the vehicle it rides and the passenger it carries.
// It is not part of the plugin.
package standin;

import java.util.Locale;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

abstract class StandInEntity implements Entity {

    private final UUID id = UUID.randomUUID();
    private boolean valid = true;
    private Location location;
    StandInEntity vehicle;
    StandInEntity passenger;

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void remove() {
        valid = false;
        if (passenger != null) {
            passenger.vehicle = null;
            passenger = null;
        }
    }

    // The passenger is carried along, so a rider stays on its moving vehicle.
    @Override
    public boolean teleport(Location target) {
        location = target;
        if (passenger != null) {
            passenger.teleport(target);
        }
        return true;
    }

    @Override
    public boolean addPassenger(Entity entity) {
        // A new passenger replaces the old one, unlike Bukkit, where an entity can carry several.
        passenger = (StandInEntity) entity;
        passenger.vehicle = this;
        passenger.teleport(location);
        return true;
    }

    // The stand-in draws, sounds, damages and drops nothing, so these change nothing.
    @Override
    public void setInvisible(boolean invisible) {
    }

    @Override
    public void setSilent(boolean silent) {
    }

    @Override
    public void setInvulnerable(boolean invulnerable) {
    }

    @Override
    public void setGravity(boolean gravity) {
    }

    String position() {
        return location == null ? "spawn" : String.format(Locale.ROOT, "%.2f %.2f %.2f yaw %.0f",
                location.getX(), location.getY(), location.getZ(), location.getYaw());
    }
}
