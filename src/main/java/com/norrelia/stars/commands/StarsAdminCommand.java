/*
 * Handles the admin command that changes a player's star balance. The first argument picks reload,
 * give, take, set or reset, and the second names the player. For give, take and set, the third
 * argument is an integer amount. Each action checks its own permission or the blanket stars.admin
 * before calling DataManager, then reports back with message templates from config. give and take
 * also notify the target when they are online.
 */
package com.norrelia.stars.commands;

import com.norrelia.stars.Stars;
import com.norrelia.stars.utils.ColorUtil;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StarsAdminCommand implements CommandExecutor {

    private final Stars plugin;

    public StarsAdminCommand(Stars plugin) {
        this.plugin = plugin;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // No action was given, so show usage. Returning true in every branch stops Bukkit from
        // printing the plugin.yml usage text on its own.
        if (args.length < 1) {
            sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.usage-admin")));
            return true;
        }

        // Lowercased so input such as RELOAD or Give matches the case labels below.
        String action = args[0].toLowerCase();

        // reload is checked before the argument-count test because it needs no player name.
        if (action.equals("reload")) {
            if (!sender.hasPermission("stars.admin.reload") && !sender.hasPermission("stars.admin")) {
                sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.no-permission")));
                return true;
            }
            plugin.reloadConfig();
            // Config is reloaded first, then the DataManager reloads its own data.
            plugin.getDataManager().reload();
            sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.config-reloaded", "&aConfig reloaded!")));
            return true;
        }

        // Every remaining action needs a player name. An unknown action with only one argument
        // also ends here and gets the same usage text as the default case.
        if (args.length < 2) {
            sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.usage-admin")));
            return true;
        }

        // The name is resolved before any permission check, for every action including an unknown
        // one. This deprecated name lookup is why the method suppresses deprecation warnings. It
        // yields an OfflinePlayer even when the player is not online, so absent players' balances
        // can be edited.
        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);

        switch (action) {
            case "give":
                if (!sender.hasPermission("stars.admin.give") && !sender.hasPermission("stars.admin")) {
                    sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.no-permission")));
                    return true;
                }
                if (args.length < 3) {
                    sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.usage-admin")));
                    return true;
                }
                try {
                    // Parsing happens before addStars, so a non-numeric amount such as ten jumps
                    // to the catch and the balance is left unchanged. Example: /starsadmin give
                    // somePlayer 50 gives giveAmount 50, and %amount% becomes 50 in both messages.
                    int giveAmount = Integer.parseInt(args[2]);
                    plugin.getDataManager().addStars(target.getUniqueId(), giveAmount);
                    String message = plugin.getConfig().getString("messages.stars-given")
                            .replace("%amount%", String.valueOf(giveAmount))
                            .replace("%player%", target.getName());
                    sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(message));

                    // Only an online target is told. The sender's name fills %sender%.
                    if (target.isOnline()) {
                        Player onlineTarget = target.getPlayer();
                        // Falls back to a built-in template when messages.stars-received is
                        // missing from config, unlike the stars-given lookup above.
                        String notifyMsg = plugin.getConfig().getString("messages.stars-received", "&aYou received &6%amount% Stars &afrom &f%sender%")
                                .replace("%amount%", String.valueOf(giveAmount))
                                .replace("%sender%", sender.getName());
                        onlineTarget.sendMessage(plugin.getPrefix() + ColorUtil.colorize(notifyMsg));
                    }
                } catch (NumberFormatException e) {
                    sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.invalid-amount")));
                }
                break;

            case "take":
                if (!sender.hasPermission("stars.admin.take") && !sender.hasPermission("stars.admin")) {
                    sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.no-permission")));
                    return true;
                }
                if (args.length < 3) {
                    sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.usage-admin")));
                    return true;
                }
                try {
                    int takeAmount = Integer.parseInt(args[2]);
                    // Parsing and messaging mirror give; how a result below zero is handled is up
                    // to DataManager.removeStars.
                    plugin.getDataManager().removeStars(target.getUniqueId(), takeAmount);
                    String message = plugin.getConfig().getString("messages.stars-taken")
                            .replace("%amount%", String.valueOf(takeAmount))
                            .replace("%player%", target.getName());
                    sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(message));

                    if (target.isOnline()) {
                        Player onlineTarget = target.getPlayer();
                        String notifyMsg = plugin.getConfig().getString("messages.stars-removed", "&c%amount% Stars &cwere taken by &f%sender%")
                                .replace("%amount%", String.valueOf(takeAmount))
                                .replace("%sender%", sender.getName());
                        onlineTarget.sendMessage(plugin.getPrefix() + ColorUtil.colorize(notifyMsg));
                    }
                } catch (NumberFormatException e) {
                    sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.invalid-amount")));
                }
                break;

            case "set":
                if (!sender.hasPermission("stars.admin.set") && !sender.hasPermission("stars.admin")) {
                    sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.no-permission")));
                    return true;
                }
                if (args.length < 3) {
                    sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.usage-admin")));
                    return true;
                }
                try {
                    int setAmount = Integer.parseInt(args[2]);
                    // Unlike give and take, set sends no notice to the target player.
                    plugin.getDataManager().setStars(target.getUniqueId(), setAmount);
                    String message = plugin.getConfig().getString("messages.stars-set")
                            .replace("%amount%", String.valueOf(setAmount))
                            .replace("%player%", target.getName());
                    sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(message));
                } catch (NumberFormatException e) {
                    sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.invalid-amount")));
                }
                break;

            // reset needs no amount, so args[2] is never read here.
            case "reset":
                if (!sender.hasPermission("stars.admin.reset") && !sender.hasPermission("stars.admin")) {
                    sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.no-permission")));
                    return true;
                }
                plugin.getDataManager().resetStars(target.getUniqueId());
                String message = plugin.getConfig().getString("messages.stars-reset")
                        .replace("%player%", target.getName());
                sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(message));
                break;

            // Reached only with an unknown action and at least two arguments.
            default:
                sender.sendMessage(plugin.getPrefix() + ColorUtil.colorize(plugin.getConfig().getString("messages.usage-admin")));
                break;
        }

        return true;
    }
}
