/*
 * Links player connections to the managers: joining clears that player's playtime progress, and
 * quitting saves all stored data.
 */
package com.norrelia.stars.listeners;

import com.norrelia.stars.Stars;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

    private final Stars plugin;

    public PlayerListener(Stars plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Any partial minutes from an earlier session are dropped, and the first check after
        // joining counts as active.
        plugin.getPlaytimeManager().resetPlaytime(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // This saves every player's data, not just the data of the player who quit.
        plugin.getDataManager().saveAll();
    }
}
