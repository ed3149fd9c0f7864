// Stand-in for Bukkit's PlayerEvent, cancellable here.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Concrete and parentless here, unlike Bukkit, where PlayerEvent is abstract and extends Event.
 */
public class PlayerEvent {
    private final Player player;
    private boolean cancelled;

    public PlayerEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
