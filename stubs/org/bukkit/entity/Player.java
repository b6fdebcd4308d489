// Stand-in for Bukkit's Player: one class for a player, online or not, driven by ConsoleHost.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player implements OfflinePlayer, CommandSender {

    private final UUID uuid;
    private final String name;
    public boolean online;
    public boolean op;
    public Location location;
    /** Permissions set for this player, as a permissions plug-in would; others follow plugin.yml. */
    public final Map<String, Boolean> permissions = new HashMap<>();
    /** Permission defaults from plugin.yml: "true", "false" or "op". */
    public static Map<String, String> permissionDefaults = new HashMap<>();

    public Player(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    /** A player of that name, with the UUID that an offline-mode server gives it. */
    public Player(String name) {
        this(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node);
        if (set != null) return set;
        // A node that plugin.yml does not declare is for operators, as on a server.
        String def = permissionDefaults.getOrDefault(node, "op");
        return def.equals("true") || def.equals("op") && op;
    }
}
