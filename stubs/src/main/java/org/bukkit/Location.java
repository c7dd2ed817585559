// Stand-in for the Paper server API: only the members BuildFlyPlugin calls. Not part of the plugin.
package org.bukkit;

public class Location {

    private final double x;
    private final double y;
    private final double z;
    private final float yaw;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0.0F, 0.0F);
    }

    // The stand-in has one world and no pitch, so only the position and yaw are kept.
    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
    }

    // The getters are the real API's; the stand-in server reads them to move entities.
    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYaw() {
        return yaw;
    }
}
