// Stand-in for a Minecraft server's console: loads the plug-in that plugin.yml names, then plays
// the server's part for the lines typed on standard input. Not part of the plug-in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class ConsoleHost {

    private static final CommandSender CONSOLE = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("[CONSOLE] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            // Every node is granted here, while a real console is refused nodes whose default is
            // false.
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    private ConsoleHost() {
    }

    /** Arguments: the data folder, then the other plug-ins to report as installed (Vault, PlaceholderAPI). */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), args);
    }

    public static void run(BufferedReader in, String... args) throws Exception {
        Bukkit.players.clear();
        Bukkit.pluginManager = new PluginManager();
        Bukkit.scheduler = new BukkitScheduler();
        Bukkit.servicesManager = new ServicesManager();
        PlaceholderAPI.expansions.clear();

        PluginDescriptionFile description = new PluginDescriptionFile(ConsoleHost.class.getResourceAsStream("/plugin.yml"));
        Player.permissionDefaults = new HashMap<>();
        description.getPermissions().forEach((node, values) ->
                Player.permissionDefaults.put(node, String.valueOf(values.getOrDefault("default", "op"))));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(new File(args[0]), description);
        Bukkit.pluginManager.plugins.put(description.getName(), plugin);
        for (String name : Arrays.asList(args).subList(1, args.length)) {
            Plugin other = new Plugin() {
            };
            Bukkit.pluginManager.plugins.put(name, other);
            if (name.equals("Vault")) {
                // An economy plug-in registers its service with Vault.
                Bukkit.servicesManager.register(Economy.class, new Economy() {
                }, other, ServicePriority.Normal);
            }
        }

        plugin.onEnable();
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank()) continue;
            try {
                handle(plugin, line.trim());
            } catch (Exception e) {
                System.out.println("Error on '" + line.trim() + "': " + e);
            }
        }
        plugin.onDisable();
    }

    private static void handle(JavaPlugin plugin, String line) throws Exception {
        String[] words = line.split("\\s+");
        if (words[0].endsWith(":")) {
            Player player = online(words[0].substring(0, words[0].length() - 1));
            if (player != null) dispatch(plugin, player, line.substring(words[0].length()).trim());
            return;
        }
        switch (words[0]) {
            case "join" -> {
                Player player = Bukkit.players.computeIfAbsent(words[1].toLowerCase(), key -> new Player(words[1]));
                player.online = true;
                player.op = words.length > 2 && words[2].equals("op");
                player.location = new Location(new World("world"), 0, 64, 0);
                Bukkit.pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "quit" -> {
                Player player = online(words[1]);
                if (player == null) return;
                Bukkit.pluginManager.callEvent(new PlayerQuitEvent(player));
                player.online = false;
            }
            case "move" -> {
                Player player = online(words[1]);
                if (player == null) return;
                World world = words.length > 5 ? new World(words[5]) : player.location.getWorld();
                player.location = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            }
            case "perm" -> {
                // perm <name> <node> <true|false>: what a permissions plug-in would grant or deny.
                Player player = online(words[1]);
                if (player != null) player.permissions.put(words[2], Boolean.parseBoolean(words[3]));
            }
            case "wait" -> Bukkit.scheduler.advance(Long.parseLong(words[1]) * 1200);
            case "papi" -> System.out.println(PlaceholderAPI.setPlaceholders(Bukkit.getOfflinePlayer(words[1]), line.split("\\s+", 3)[2]));
            default -> dispatch(plugin, CONSOLE, line);
        }
    }

    private static Player online(String name) {
        Player player = Bukkit.getPlayer(name);
        if (player == null) System.out.println(name + " is not online.");
        return player;
    }

    private static void dispatch(JavaPlugin plugin, CommandSender sender, String commandLine) {
        List<String> words = Arrays.asList(commandLine.replaceFirst("^/", "").split("\\s+"));
        String label = words.get(0).toLowerCase();
        PluginCommand command = plugin.getCommand(label);
        if (command == null) {
            System.out.println("Unknown command: " + label);
            return;
        }
        command.getExecutor().onCommand(sender, command, label, words.subList(1, words.size()).toArray(new String[0]));
    }
}
