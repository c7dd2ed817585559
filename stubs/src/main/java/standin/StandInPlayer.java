// Stand-in for a server player, the one person at the stand-in server. Chat is printed at once,
// the action bar after each tick run. It is not part of the plugin.
package standin;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDismountEvent;

final class StandInPlayer extends StandInEntity implements Player {

    private final StandInServer server;
    private final String name;
    private final StandInInventory inventory = new StandInInventory();
    private boolean online = true;
    private String actionBar;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public StandInInventory getInventory() {
        return inventory;
    }

    @Override
    public Entity getVehicle() {
        return vehicle;
    }

    // Every dismount fires the cancellable event first, the plugin's own and the player's alike.
    @Override
    public boolean leaveVehicle() {
        if (vehicle == null || server.call(new EntityDismountEvent(this, vehicle)).isCancelled()) {
            return false;
        }
        vehicle.passenger = null;
        vehicle = null;
        return true;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[chat] " + message);
    }

    @Override
    public void sendActionBar(String message) {
        actionBar = message;
    }

    void printActionBar() {
        if (actionBar != null) {
            server.print("[action bar] " + actionBar);
            actionBar = null;
        }
    }

    void quit() {
        online = false;
    }
}
