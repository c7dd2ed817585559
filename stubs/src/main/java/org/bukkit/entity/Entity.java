// Stand-in for the Paper server API: only the members BuildFlyPlugin calls. Not part of the plugin.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public interface Entity {

    UUID getUniqueId();

    boolean isValid();

    void remove();

    boolean teleport(Location location);

    boolean addPassenger(Entity passenger);

    void setInvisible(boolean invisible);

    void setSilent(boolean silent);

    void setInvulnerable(boolean invulnerable);

    void setGravity(boolean gravity);
}
