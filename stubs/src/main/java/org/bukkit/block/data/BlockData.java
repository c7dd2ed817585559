// Stand-in for the Paper server API: only the members BuildFlyPlugin calls. Not part of the plugin.
package org.bukkit.block.data;

import org.bukkit.block.structure.StructureRotation;

public interface BlockData {

    String getAsString();

    void rotate(StructureRotation rotation);
}
