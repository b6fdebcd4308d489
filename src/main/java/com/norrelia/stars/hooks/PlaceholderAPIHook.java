/*
 * Exposes a player's star balance to PlaceholderAPI under the "stars" identifier. Each request
 * reads the current count from the plugin's data manager, then formats it according to the
 * placeholder suffix and the display settings in the config. Unknown suffixes fall back to the
 * plain number.
 */
package com.norrelia.stars.hooks;

import com.norrelia.stars.Stars;
import com.norrelia.stars.utils.ColorUtil;

import java.text.DecimalFormat;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class PlaceholderAPIHook extends PlaceholderExpansion {

    private final Stars plugin;

    public PlaceholderAPIHook(Stars plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "stars";
    }

    @Override
    public @NotNull String getAuthor() {
        return "Jordan Example";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps this expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // Requests without a player context return an empty string instead of a balance.
        if (player == null) return "";

        int stars = plugin.getDataManager().getStars(player.getUniqueId());

        // Lowercasing makes suffixes match regardless of case, so "Balance" and "balance" behave
        // the same.
        switch (params.toLowerCase()) {
            case "balance":
            case "amount":
            case "count":
                return String.valueOf(stars);

            case "formatted":
                // The pattern comes from the config. With the default "#,###", 12345 becomes
                // "12,345", and the separator follows the default locale.
                String format = plugin.getConfig().getString("display.number-format", "#,###");
                DecimalFormat df = new DecimalFormat(format);
                return df.format(stars);

            case "display":
                String symbol = plugin.getConfig().getString("display.symbol", "\u2b50");
                // This pattern is fixed and ignores display.number-format.
                DecimalFormat displayDf = new DecimalFormat("#,###");
                return symbol + " " + displayDf.format(stars);

            case "gradient":
                String gradientStart = plugin.getConfig().getString("display.gradient-start", "#FFD700");
                String gradientEnd = plugin.getConfig().getString("display.gradient-end", "#FFA500");
                String sym = plugin.getConfig().getString("display.symbol", "\u2b50");
                // The count is added without grouping, so the gradient is applied to the symbol, a
                // space and the bare number.
                return ColorUtil.gradient(sym + " " + stars, gradientStart, gradientEnd);

            default:
                return String.valueOf(stars);
        }
    }
}
