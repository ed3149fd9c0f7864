// Stand-in for Bukkit's ChatColor: the colours used, printed as colour codes.
package org.bukkit;

public enum ChatColor {
    GREEN, RED, GOLD, YELLOW, WHITE;

    @Override
    public String toString() {
        return "\u00a7" + "ac6ef".charAt(ordinal());
    }
}
