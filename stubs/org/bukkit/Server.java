// Stand-in for a Minecraft server (see README.md): it loads the plug-in from plugin.yml as a server
// does and reads player actions typed at its console. It is no game server and not the real API.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit, where Server is an interface implemented by the server software, this is a
 * concrete class. It loads the plug-in itself, holds players and ban lists in memory, and turns
 * console lines into events.
 */
public class Server {
    /** Players who have joined or been opped, by lower-case name; they stay known while the server lives. */
    final Map<String, Player> players = new LinkedHashMap<>();
    final Map<BanList.Type, BanList> banLists = new EnumMap<>(BanList.Type.class);
    PluginManager pluginManager;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final File folder;
    private final PrintStream out;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private JavaPlugin plugin;

    /** The plug-in's data folder is plugins/<name>/ under folder; everything shown goes to out. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        for (BanList.Type type : BanList.Type.values()) {
            banLists.put(type, new BanList());
        }
    }

    /**
     * Runs the plug-in in the current folder on the lines typed, until stop or end of input; restart
     * enables it again in this server, which keeps its players and ban lists as a real one keeps them on disk.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                if (line.trim().equals("restart")) {
                    server.stop();
                    server.start();
                } else if (!line.isBlank()) {
                    server.run(line);
                }
            } catch (Exception ex) {
                server.print("error: " + ex);
            }
        }
        server.stop();
    }

    /** Reads plugin.yml from the class path, creates its main class and enables it. */
    public void start() throws IOException, ReflectiveOperationException {
        Bukkit.setServer(this);
        Map<?, ?> description;
        // plugin.yml is read from the class path, whereas a Bukkit server reads it from each
        // plug-in jar in its plugins folder.
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        commands.clear();
        pluginManager = new PluginManager();
        if (description.get("commands") instanceof Map<?, ?> declared) {
            declared.forEach((command, options) -> {
                PluginCommand pluginCommand = new PluginCommand(String.valueOf(command));
                commands.put(lower(pluginCommand.getName()), pluginCommand);
                Object aliases = options instanceof Map<?, ?> map ? map.get("aliases") : null;
                for (Object alias : aliases instanceof List<?> list ? list : aliases == null ? List.of() : List.of(aliases)) {
                    commands.put(lower(String.valueOf(alias)), pluginCommand);
                }
            });
        }
        // The main class is built with a plain reflective constructor call. Bukkit's JavaPlugin
        // refuses to be constructed outside its plugin class loader.
        plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + name), Logger.getLogger(name));
        plugin.onEnable();
    }

    /** Disables the plug-in, then every player's session ends. */
    public void stop() {
        if (plugin == null) {
            return;
        }
        plugin.onDisable();
        plugin = null;
        players.values().forEach(Player::leave);
    }

    /** Runs one console line (the actions are listed in README.md). */
    public void run(String line) throws IOException {
        String[] words = line.trim().split("\\s+", 3);
        switch (words[0]) {
            case "join" -> join(words[1], words.length > 2 ? words[2] : "127.0.0.1");
            case "quit" -> quit(online(words[1]));
            case "op" -> players.computeIfAbsent(lower(words[1]), key -> new Player(words[1])).setOp(true);
            case "inv" -> {
                Player player = known(words[1]);
                print(player.getGameMode().name());
                printItems(player.getInventory());
            }
            case "view" -> {
                InventoryView view = known(words[1]).getOpenInventory();
                print(view.getTitle());
                printItems(view.getTopInventory());
            }
            case "sees" -> print(String.valueOf(known(words[1]).canSee(known(words[2]))));
            case "where" -> print(String.valueOf(known(words[1]).getLocation()));
            default -> act(words[0], words[1], words.length > 2 ? words[2] : "");
        }
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(lower(name));
    }

    /** Shows a line with its colour codes stripped. */
    public void print(String text) {
        out.println(text.replaceAll("\u00A7.", ""));
    }

    /** Fires the quit event, then the player is offline. */
    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.leave();
    }

    private void join(String name, String address) throws IOException {
        Player player = players.computeIfAbsent(lower(name), key -> new Player(name));
        if (player.isOnline()) {
            // A second login under an online name throws here. A Bukkit server instead lets the
            // new login in and kicks the older session.
            throw new IllegalArgumentException(name + " is already online");
        }
        InetAddress ip = InetAddress.getByName(address);
        AsyncPlayerPreLoginEvent login = new AsyncPlayerPreLoginEvent(player.getName(), ip);
        pluginManager.callEvent(login);
        if (login.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            print("[refused " + player.getName() + "] " + login.getKickMessage());
            return;
        }
        player.join(new InetSocketAddress(ip, 0), new Location(10 * players.size(), 64, 0));
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void act(String name, String verb, String rest) {
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        if (verb.startsWith("/")) {
            PluginCommand command = getPluginCommand(verb.substring(1));
            if (command == null || command.getExecutor() == null) {
                throw new IllegalArgumentException("unknown command " + verb);
            }
            command.getExecutor().onCommand(name.equals("console") ? console : online(name), command, verb.substring(1), args);
            return;
        }
        Player player = online(name);
        PlayerInventory inventory = player.getInventory();
        InventoryView view = player.getOpenInventory();
        switch (verb) {
            case "chat" -> {
                if (call(new AsyncPlayerChatEvent(player))) {
                    print("<" + player.getName() + "> " + rest);
                }
            }
            case "give" -> {
                ItemStack item = new ItemStack(Material.valueOf(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 1);
                if (args.length > 2) {
                    inventory.setItem(Integer.parseInt(args[2]), item);
                } else {
                    give(inventory, item);
                }
            }
            case "hold" -> inventory.setHeldItemSlot(Integer.parseInt(args[0]));
            case "use" -> call(new PlayerInteractEvent(player, EquipmentSlot.HAND, inventory.getItemInMainHand()));
            case "rightclick" -> call(new PlayerInteractEntityEvent(player, EquipmentSlot.HAND, online(args[0])));
            case "click" -> {
                // With nothing else open, a player in creative clicks in the creative inventory.
                int rawSlot = Integer.parseInt(args[0]);
                call(player.getGameMode() == GameMode.CREATIVE && view.getBottomInventory() == null
                        ? new InventoryCreativeEvent(view, player, rawSlot)
                        : new InventoryClickEvent(view, player, rawSlot, ClickType.LEFT));
            }
            case "drag" -> call(new InventoryDragEvent(view, player, Set.of(Integer.parseInt(args[0]))));
            case "drop" -> call(new PlayerDropItemEvent(player));
            case "pickup" -> call(new EntityPickupItemEvent(player));
            case "swap" -> call(new PlayerSwapHandItemsEvent(player, inventory.getItemInOffHand(), inventory.getItemInMainHand()));
            case "place" -> call(new BlockPlaceEvent(player));
            case "break" -> call(new BlockBreakEvent(player));
            case "move" -> {
                Location at = player.getLocation();
                if (call(new PlayerMoveEvent(player))) {
                    player.teleport(new Location(at.x() + 1, at.y(), at.z()));
                }
            }
            case "close" -> player.closeInventory();
            default -> throw new IllegalArgumentException("unknown action " + verb);
        }
    }

    /** Fires an event the action can be refused by and shows whether it was; true when allowed. */
    private boolean call(Event event) {
        pluginManager.callEvent(event);
        print(event.isCancelled() ? "cancelled" : "allowed");
        return !event.isCancelled();
    }

    private void give(PlayerInventory inventory, ItemStack item) {
        for (int slot = 0; slot < 36; slot++) {
            if (inventory.getItem(slot) == null) {
                inventory.setItem(slot, item);
                return;
            }
        }
        throw new IllegalArgumentException("no free slot");
    }

    private void printItems(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                print(slot + ": " + item.getType() + " x" + item.getAmount()
                        + (item.hasItemMeta() ? " \"" + item.getItemMeta().getDisplayName() + "\"" : ""));
            }
        }
    }

    private Player known(String name) {
        Player player = players.get(lower(name));
        if (player == null) {
            throw new IllegalArgumentException("unknown player " + name);
        }
        return player;
    }

    private Player online(String name) {
        Player player = known(name);
        if (!player.isOnline()) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static String lower(String name) {
        return name.toLowerCase(Locale.ROOT);
    }
}
