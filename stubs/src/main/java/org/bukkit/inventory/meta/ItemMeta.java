// Stand-in for the Paper server API: only the members BuildFlyPlugin calls. Not part of the plugin.
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta {

    void setDisplayName(String name);

    String getDisplayName();

    boolean hasDisplayName();

    void setLore(List<String> lore);
}
