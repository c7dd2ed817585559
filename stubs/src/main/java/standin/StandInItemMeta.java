// Stand-in for server item meta: a display name and lore. It is not part of the plugin.
package standin;

import java.util.List;

import org.bukkit.inventory.meta.ItemMeta;

public final class StandInItemMeta implements ItemMeta {

    private String displayName;
    private List<String> lore;

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore;
    }
}
