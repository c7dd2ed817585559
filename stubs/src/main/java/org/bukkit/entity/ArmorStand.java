// Stand-in for the Paper server API: only the members BuildFlyPlugin calls. Not part of the plugin.
package org.bukkit.entity;

public interface ArmorStand extends Entity {

    void setSmall(boolean small);

    void setMarker(boolean marker);
}
