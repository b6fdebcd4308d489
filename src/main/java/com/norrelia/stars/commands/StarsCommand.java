/*
 * Shows a star balance, either the sender's own or that of a named online player. The balance is
 * printed as a gradient-coloured line built from display settings and a message template in
 * config.
 */
package com.norrelia.stars.commands;

import com.norrelia.stars.Stars;
import com.norrelia.stars.utils.ColorUtil;

import java.text.DecimalFormat;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StarsCommand implements CommandExecutor {

    private final Stars plugin;

    public StarsCommand(Stars plugin) {
        this.plugin = plugin;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("stars.use")) {
            sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.no-permission")));
            return true;
        }

        Player target;
        boolean self = true;

        // A name argument is looked up among online players only, so an offline player gets
        // player-not-found. self becomes false to select the other-player template.
        if (args.length > 0) {
            target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.player-not-found")));
                return true;
            }
            self = false;
        } else {
            // Without a name the sender must be a player. The console gets a fixed usage line that
            // is not read from config.
            if (!(sender instanceof Player)) {
                sender.sendMessage("Usage: /stars <player>");
                return true;
            }
            target = (Player) sender;
        }

        int stars = plugin.getDataManager().getStars(target);
        String formattedStars = formatNumber(stars);
        String gradientStart = plugin.getConfig().getString("display.gradient-start", "#FFD700");
        String gradientEnd = plugin.getConfig().getString("display.gradient-end", "#FFA500");
        String symbol = plugin.getConfig().getString("display.symbol", "⭐");

        String gradientText = ColorUtil.gradient(symbol + " " + formattedStars + " Stars", gradientStart, gradientEnd);

        // Both templates may use %gradient_stars%, %player% and %stars%. Unlike the error
        // messages, this line is sent without the plugin prefix.
        String messageKey = self ? "messages.stars-display" : "messages.stars-display-other";
        String message = plugin.getConfig().getString(messageKey, "Stars: %gradient_stars%")
                .replace("%gradient_stars%", gradientText)
                .replace("%player%", target.getName())
                .replace("%stars%", formattedStars);

        sender.sendMessage(ColorUtil.colorize(message));

        return true;
    }

    /**
     * Uses the configured DecimalFormat pattern, rebuilt on each call so a config reload applies.
     * With the default #,### a balance of 1234567 prints as 1,234,567.
     */
    private String formatNumber(int number) {
        String format = plugin.getConfig().getString("display.number-format", "#,###");
        DecimalFormat df = new DecimalFormat(format);
        return df.format(number);
    }
}
