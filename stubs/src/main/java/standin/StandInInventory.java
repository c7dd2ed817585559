// Stand-in for a player's inventory: a main hand, an offhand and the stacks stored beside them.
// It is not part of the plugin.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

final class StandInInventory implements PlayerInventory {

    private final List<ItemStack> stored = new ArrayList<>();
    private ItemStack mainHand;
    private ItemStack offHand;

    // As on a real server, an empty hand holds air rather than nothing.
    @Override
    public ItemStack getItemInOffHand() {
        return offHand != null ? offHand : new ItemStack(Material.AIR, 0);
    }

    // The stand-in inventory has no size limit, so nothing is ever left over.
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        // Unlike Bukkit, which first tops up matching partial stacks, each added stack is kept
        // apart here.
        stored.addAll(Arrays.asList(items));
        return new HashMap<>();
    }

    ItemStack getItemInMainHand() {
        return mainHand;
    }

    /** Moves the first stored stack of the material into a hand; what the hand held is stored. */
    boolean take(Material material, boolean intoOffHand) {
        ItemStack stack = stored.stream().filter(item -> item.getType() == material).findFirst().orElse(null);
        if (stack == null) {
            return false;
        }
        stored.remove(stack);
        ItemStack previous = intoOffHand ? offHand : mainHand;
        if (previous != null) {
            stored.add(previous);
        }
        if (intoOffHand) {
            offHand = stack;
        } else {
            mainHand = stack;
        }
        return true;
    }

    void useMainHand() {
        mainHand.setAmount(mainHand.getAmount() - 1);
        if (mainHand.getAmount() <= 0) {
            mainHand = null;
        }
    }

    void swapHands() {
        ItemStack held = mainHand;
        mainHand = offHand;
        offHand = held;
    }

    List<String> describe() {
        List<String> lines = new ArrayList<>();
        lines.add("main hand: " + describe(mainHand));
        lines.add("offhand: " + describe(offHand));
        stored.forEach(item -> lines.add("stored: " + describe(item)));
        return lines;
    }

    private static String describe(ItemStack item) {
        if (item == null) {
            return "empty";
        }
        String text = item.getAmount() + " " + item.getType().name().toLowerCase(Locale.ROOT);
        return item.hasItemMeta() && item.getItemMeta().hasDisplayName() ? text + " \"" + item.getItemMeta().getDisplayName() + "\"" : text;
    }
}
