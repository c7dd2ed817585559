// Stand-in for the Paper server API: only the members BuildFlyPlugin calls. Not part of the plugin.
package org.bukkit;

public enum ChatColor {
    DARK_GRAY('8'), GOLD('6'), RESET('r'), YELLOW('e'), RED('c'), GREEN('a'), GRAY('7');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
