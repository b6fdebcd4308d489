package com.norrelia.stars.managers;

import com.norrelia.stars.Stars;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Keeps every player's balance and last known name, stored in data.yml in the data folder.
 */
public class DataManager {

    // Highest balance first; equal balances keep one fixed order, so pages do not overlap.
    private static final Comparator<Map.Entry<UUID, Integer>> RANKING = (a, b) -> a.getValue().equals(b.getValue())
            ? a.getKey().compareTo(b.getKey())
            : Integer.compare(b.getValue(), a.getValue());

    private final Stars plugin;
    private final File file;
    // Concurrent maps, since the auto-save timer reads them off the main thread.
    private final Map<UUID, Integer> stars = new ConcurrentHashMap<>();
    private final Map<UUID, String> names = new ConcurrentHashMap<>();

    public DataManager(Stars plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "data.yml");
        load();
    }

    private void load() {
        stars.clear();
        names.clear();
        YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
        for (String key : data.getKeys(false)) {
            UUID uuid = UUID.fromString(key);
            stars.put(uuid, data.getInt(key + ".stars", 0));
            String name = data.getString(key + ".name");
            if (name != null) names.put(uuid, name);
        }
    }

    public int getStars(Player player) {
        return getStars(player.getUniqueId());
    }

    public int getStars(UUID uuid) {
        return stars.getOrDefault(uuid, 0);
    }

    public void addStars(Player player, int amount) {
        addStars(player.getUniqueId(), amount);
    }

    public void addStars(UUID uuid, int amount) {
        setStars(uuid, getStars(uuid) + amount);
    }

    public void removeStars(UUID uuid, int amount) {
        // A take never leaves a balance below 0.
        setStars(uuid, Math.max(0, getStars(uuid) - amount));
    }

    public void setStars(UUID uuid, int amount) {
        stars.put(uuid, amount);
        // A player the server knows keeps the name that the leaderboard shows.
        String name = Bukkit.getOfflinePlayer(uuid).getName();
        if (name != null) names.put(uuid, name);
    }

    public void resetStars(UUID uuid) {
        setStars(uuid, 0);
    }

    public int getTotalPlayers() {
        return stars.size();
    }

    public List<Map.Entry<UUID, Integer>> getTopPlayers(int offset, int limit) {
        return stars.entrySet().stream().sorted(RANKING).skip(offset).limit(limit).map(Map.Entry::copyOf).toList();
    }

    /**
     * The 1-based rank in getTopPlayers' order, or 0 for a player with no balance kept.
     */
    public int getPlayerPosition(UUID uuid) {
        return getTopPlayers(0, Integer.MAX_VALUE).stream().map(Map.Entry::getKey).toList().indexOf(uuid) + 1;
    }

    public String getPlayerName(UUID uuid) {
        return names.getOrDefault(uuid, "Unknown");
    }

    public synchronized void saveAll() {
        YamlConfiguration data = new YamlConfiguration();
        stars.forEach((uuid, amount) -> {
            data.set(uuid + ".name", names.get(uuid));
            data.set(uuid + ".stars", amount);
        });
        try {
            data.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save data.yml: " + e.getMessage());
        }
    }

    /**
     * Saves first, so a balance changed since the last save is read back rather than lost.
     */
    public synchronized void reload() {
        saveAll();
        load();
    }
}
