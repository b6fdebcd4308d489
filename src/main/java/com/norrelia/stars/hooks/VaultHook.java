package com.norrelia.stars.hooks;

import com.norrelia.stars.Stars;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;

/**
 * Created only when Vault is installed. It keeps the economy that Vault serves.
 */
public class VaultHook {

    private final Economy economy;

    public VaultHook(Stars plugin) {
        // Null when no economy plug-in has registered with Vault; the start goes on without one.
        this.economy = Bukkit.getServicesManager().load(Economy.class);
    }
}
