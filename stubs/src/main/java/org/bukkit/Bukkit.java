// Stand-in for the Paper server API: only the members BuildFlyPlugin calls. Not part of the plugin.
package org.bukkit;

import java.util.UUID;

import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;

import standin.StandInBlockData;
import standin.StandInServer;

public final class Bukkit {

    private Bukkit() {
    }

    public static World getWorld(UUID uid) {
        return StandInServer.current().getWorld(uid);
    }

    public static Player getPlayer(UUID id) {
        return StandInServer.current().getPlayer(id);
    }

    public static BlockData createBlockData(String data) {
        return StandInBlockData.parse(data);
    }
}
