// Stand-in for the Paper server API: only the members BuildFlyPlugin calls. Not part of the plugin.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {

    ItemStack getItemInOffHand();

    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
