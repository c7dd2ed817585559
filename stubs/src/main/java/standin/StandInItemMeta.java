// Stand-in for server item meta: a display name. It is not part of the plugin.
package standin;

import java.util.List;

import org.bukkit.inventory.meta.ItemMeta;

public final class StandInItemMeta implements ItemMeta {

    private String displayName;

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

    // Nothing at the stand-in server shows lore, so it is not kept.
    @Override
    public void setLore(List<String> lore) {
    }
}
