/*
 * Bootstraps the plugin. onEnable builds the data and playtime managers, then wires three command
 * executors and a player listener to them through this instance. It attaches the Vault and
 * PlaceholderAPI hooks only when those plugins are loaded, and it schedules periodic saves. Other
 * classes reach shared state through the static instance or the getters, which return null until
 * onEnable has assigned them. onDisable flushes data one last time.
 */
package com.norrelia.stars;

import com.norrelia.stars.commands.StarsAdminCommand;
import com.norrelia.stars.commands.StarsCommand;
import com.norrelia.stars.commands.StarsTopCommand;
import com.norrelia.stars.hooks.PlaceholderAPIHook;
import com.norrelia.stars.hooks.VaultHook;
import com.norrelia.stars.listeners.PlayerListener;
import com.norrelia.stars.managers.DataManager;
import com.norrelia.stars.managers.PlaytimeManager;
import com.norrelia.stars.utils.ColorUtil;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Stars extends JavaPlugin {

    /**
     * Assigned first thing in onEnable and null before that.
     */
    private static Stars instance;
    private DataManager dataManager;
    private PlaytimeManager playtimeManager;
    private VaultHook vaultHook;

    @Override
    public void onEnable() {
        instance = this;

        // Save default config
        saveDefaultConfig();

        // Initialize managers
        this.dataManager = new DataManager(this);
        this.playtimeManager = new PlaytimeManager(this);

        // Register commands
        getCommand("stars").setExecutor(new StarsCommand(this));
        getCommand("starsadmin").setExecutor(new StarsAdminCommand(this));
        getCommand("starstop").setExecutor(new StarsTopCommand(this));

        // Register listeners
        Bukkit.getPluginManager().registerEvents(new PlayerListener(this), this);

        // Hook into Vault
        if (Bukkit.getPluginManager().getPlugin("Vault") != null) {
            vaultHook = new VaultHook(this);
            getLogger().info("Hooked into Vault!");
        }

        // Hook into PlaceholderAPI
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new PlaceholderAPIHook(this).register();
            getLogger().info("Hooked into PlaceholderAPI!");
        }

        // Start playtime tracking
        if (getConfig().getBoolean("playtime.enabled", true)) {
            playtimeManager.startTask();
        }

        // Start auto-save task
        int autoSave = getConfig().getInt("settings.auto-save", 5) * 60 * 20;
        Bukkit.getScheduler().runTaskTimerAsynchronously(this, () -> {
            dataManager.saveAll();
        }, autoSave, autoSave);

        getLogger().info("Stars Plugin v" + getDescription().getVersion() + " enabled!");
    }

    @Override
    public void onDisable() {
        // The null check covers an enable that stopped before the DataManager was created.
        // Otherwise this final save keeps changes made since the last auto-save.
        if (dataManager != null) {
            dataManager.saveAll();
        }
        getLogger().info("Stars Plugin disabled!");
    }

    public static Stars getInstance() {
        return instance;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public PlaytimeManager getPlaytimeManager() {
        return playtimeManager;
    }

    /**
     * Read from config on every call, so a config reload changes the prefix without a restart.
     */
    public String getPrefix() {
        return ColorUtil.colorize(getConfig().getString("settings.prefix", "&6* &fStars &7>> "));
    }
}
