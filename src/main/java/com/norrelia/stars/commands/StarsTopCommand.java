/*
 * Prints one page of the star leaderboard. It sizes the page from config and asks DataManager for
 * that slice of ranked players. Each row is formatted with its rank and a gradient star count. It
 * then adds a page footer and, for player senders, their own rank.
 */
package com.norrelia.stars.commands;

import com.norrelia.stars.Stars;
import com.norrelia.stars.utils.ColorUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StarsTopCommand implements CommandExecutor {

    private final Stars plugin;

    public StarsTopCommand(Stars plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("stars.top")) {
            sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.no-permission")));
            return true;
        }

        int entriesPerPage = plugin.getConfig().getInt("leaderboard.entries-per-page", 10);
        int totalPlayers = plugin.getDataManager().getTotalPlayers();
        // Ceiling division gives the page count, with a floor of 1 so an empty leaderboard still
        // has page 1. For example, 23 players at 10 per page gives ceil(2.3) = 3 pages.
        int maxPages = Math.max(1, (int) Math.ceil((double) totalPlayers / entriesPerPage));
        int page = 1;

        // An out-of-range page is clamped to 1..maxPages, so /starstop 9 with 3 pages shows page
        // 3. A non-numeric argument leaves page at 1.
        if (args.length > 0) {
            try {
                page = Integer.parseInt(args[0]);
                if (page < 1) page = 1;
                if (page > maxPages) page = maxPages;
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        // The offset is zero-based, so page 3 at 10 per page starts at 20, and the first row
        // printed is position 21.
        int offset = (page - 1) * entriesPerPage;
        List<Map.Entry<UUID, Integer>> topPlayers = plugin.getDataManager().getTopPlayers(offset, entriesPerPage);

        sender.sendMessage(ColorUtil.colorize(plugin.getConfig().getString("leaderboard.header", "&6&l* STARS LEADERBOARD *")));

        // The header and footer are sent even when this page has no rows.
        if (topPlayers.isEmpty()) {
            sender.sendMessage(ColorUtil.colorize(plugin.getConfig().getString("leaderboard.empty", "&7No players found!")));
        } else {
            String gradientStart = plugin.getConfig().getString("display.gradient-start", "#FFD700");
            String gradientEnd = plugin.getConfig().getString("display.gradient-end", "#FFA500");
            String symbol = plugin.getConfig().getString("display.symbol", "*");
            DecimalFormat df = new DecimalFormat(plugin.getConfig().getString("display.number-format", "#,###"));

            // Rows may use %position%, %player%, %stars% for the plain formatted number, and
            // %stars_gradient% for the symbol plus number in gradient colours.
            String entryFormat = plugin.getConfig().getString("leaderboard.entry", "&7#%position% &f%player% &7- %stars_gradient%");
            int position = offset + 1;

            for (Map.Entry<UUID, Integer> entry : topPlayers) {
                String playerName = plugin.getDataManager().getPlayerName(entry.getKey());
                String starsGradient = ColorUtil.gradient(symbol + " " + df.format(entry.getValue()), gradientStart, gradientEnd);

                String line = entryFormat
                        .replace("%position%", String.valueOf(position))
                        .replace("%player%", playerName)
                        .replace("%stars%", df.format(entry.getValue()))
                        .replace("%stars_gradient%", starsGradient);

                sender.sendMessage(ColorUtil.colorize(line));
                position++;
            }
        }

        String footer = plugin.getConfig().getString("leaderboard.footer", "&7Page %page%/%total_pages%")
                .replace("%page%", String.valueOf(page))
                .replace("%total_pages%", String.valueOf(maxPages));
        sender.sendMessage(ColorUtil.colorize(footer));

        // Console senders get no rank line. A player's own line appears only when
        // getPlayerPosition returns a positive rank, whichever page is being viewed.
        if (sender instanceof Player player) {
            int playerPosition = plugin.getDataManager().getPlayerPosition(player.getUniqueId());
            if (playerPosition > 0) {
                int playerStars = plugin.getDataManager().getStars(player);
                DecimalFormat df = new DecimalFormat(plugin.getConfig().getString("display.number-format", "#,###"));

                String yourPosition = plugin.getConfig().getString("leaderboard.your-position", "&7Your position: &6#%position%")
                        .replace("%position%", String.valueOf(playerPosition))
                        .replace("%stars%", df.format(playerStars));

                sender.sendMessage(ColorUtil.colorize(yourPosition));
            }
        }

        return true;
    }
}
