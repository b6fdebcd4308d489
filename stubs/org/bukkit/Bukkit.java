// Stand-in for Bukkit's server access point: the server state that ConsoleHost sets up.
package org.bukkit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    /** Every player that has joined, online or not, by lower-case name. */
    static final Map<String, Player> players = new LinkedHashMap<>();
    static PluginManager pluginManager;
    static BukkitScheduler scheduler;
    static ServicesManager servicesManager;

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static ServicesManager getServicesManager() {
        return servicesManager;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    /**
     * Exact name only, ignoring case; Bukkit's getPlayer also matches a name prefix.
     */
    public static Player getPlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null ? player : new Player(name);
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst()
                .orElseGet(() -> new Player(uuid, null));
    }
}
