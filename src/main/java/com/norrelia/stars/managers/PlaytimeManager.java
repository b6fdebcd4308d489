/*
 * Awards stars for active online time. startTask reads the config once and schedules a repeating
 * main-thread task that adds one minute per eligible player. When a player's count reaches the
 * interval, it resets to zero and a random reward goes to the data manager. The two UUID-keyed
 * maps are shared between that task and resetPlaytime, which clears a player's progress.
 */
package com.norrelia.stars.managers;

import com.norrelia.stars.Stars;
import com.norrelia.stars.utils.ColorUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlaytimeManager {

    private final Stars plugin;
    private final Map<UUID, Integer> playtime;
    private final Map<UUID, Location> lastLocation;

    public PlaytimeManager(Stars plugin) {
        this.plugin = plugin;
        this.playtime = new HashMap<>();
        this.lastLocation = new HashMap<>();
    }

    public void startTask() {
        // These values are read only once and captured by the task, so config edits take effect
        // only if startTask runs again.
        int intervalMinutes = plugin.getConfig().getInt("playtime.interval-minutes", 10);
        boolean requireActivity = plugin.getConfig().getBoolean("playtime.require-activity", true);
        int activityDistance = plugin.getConfig().getInt("playtime.activity-distance", 10);
        int minReward = plugin.getConfig().getInt("playtime.reward-min", 2);
        int maxReward = plugin.getConfig().getInt("playtime.reward-max", 3);
        boolean notify = plugin.getConfig().getBoolean("playtime.notify-on-earn", true);

        // At 20 ticks per second, 1200 ticks is one minute, and the first run comes one minute
        // after scheduling.
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!player.hasPermission("stars.earn")) continue;

                UUID uuid = player.getUniqueId();
                Location currentLoc = player.getLocation();
                Location lastLoc = lastLocation.get(uuid);

                // Check activity if required
                boolean isActive = true;
                // Movement is checked only when a previous location exists in the same world, so a
                // player's first check or a world change counts as active.
                if (requireActivity && lastLoc != null && lastLoc.getWorld().equals(currentLoc.getWorld())) {
                    double distance = lastLoc.distance(currentLoc);
                    // For example, with a distance of 10, moving 9.5 blocks since the last check
                    // counts as inactive and that minute is skipped.
                    isActive = distance >= activityDistance;
                }

                // The location is stored even when the minute is skipped, so the next check
                // compares against this minute's position.
                lastLocation.put(uuid, currentLoc.clone());

                if (!isActive) continue;

                // Update playtime (1 minute)
                int currentTime = playtime.getOrDefault(uuid, 0) + 1;
                playtime.put(uuid, currentTime);

                // With the default interval of 10, the tenth active minute resets the counter to 0
                // and pays a reward.
                if (currentTime >= intervalMinutes) {
                    playtime.put(uuid, 0);

                    // The upper bound of nextInt is exclusive, hence the +1. The defaults 2 and 3
                    // give 2 or 3, and a minimum above the maximum makes nextInt throw.
                    int reward = ThreadLocalRandom.current().nextInt(minReward, maxReward + 1);
                    plugin.getDataManager().addStars(player, reward);

                    if (notify) {
                        String message = plugin.getConfig().getString("messages.stars-earned", "&a+%amount% Stars!")
                                .replace("%amount%", String.valueOf(reward));
                        player.sendMessage(plugin.getPrefix() + ColorUtil.colorize(message));
                    }
                }
            }
        }, 1200L, 1200L); // Run every minute (1200 ticks)
    }

    /**
     * Removing the stored location makes the next check treat the player as active.
     */
    public void resetPlaytime(UUID uuid) {
        playtime.put(uuid, 0);
        lastLocation.remove(uuid);
    }
}
