// Stand-in for the Paper server API: only the members BuildFlyPlugin calls. Not part of the plugin.
package org.bukkit;

// The items BuildFly hands out, a few blocks to build with and one stored-data block.
public enum Material {
    AIR, STONE, COBBLESTONE, OAK_PLANKS, GLASS, OAK_STAIRS, CHEST, NETHER_STAR;

    public boolean isAir() {
        return this == AIR;
    }
}
