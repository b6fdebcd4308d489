// Stand-in for Bukkit's OfflinePlayer.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {

    UUID getUniqueId();

    /** Null for a player that the server does not know. */
    String getName();

    boolean isOnline();

    Player getPlayer();
}
