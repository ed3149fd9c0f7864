// Stand-in for the Minecraft server: starts the plug-in named in plugin.yml, then plays actions read one a line.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final World world = new World();
    private final Map<String, Player> players = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
    private final JavaPlugin plugin;

    public Server() throws Exception {
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File("plugins", (String) description.get("name")));
        plugin.onEnable();
    }

    /**
     * Returns the server itself, whereas Bukkit's getPluginManager returns a separate
     * PluginManager.
     */
    public Server getPluginManager() { return this; }
    /**
     * The plugin argument is ignored; Bukkit rejects a plugin that is not enabled.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }
    public void stop() { plugin.onDisable(); }

    private <E extends PlayerEvent> E call(E event) throws Exception {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Priority and ignoreCancelled are ignored and handler exceptions propagate;
                // Bukkit orders handlers by priority and logs their errors.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
        return event;
    }

    public Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(key, new Location(world, 0.5, 65, 0.5)));
    }

    public void handle(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        String name = words[0], action = words[1];
        String[] args = Arrays.copyOfRange(words, 2, words.length);
        Player player = player(name);
        if (action.startsWith("/")) {
            CommandSender sender = name.equals("console") ? message -> System.out.println("[console] " + message) : player;
            action = action.substring(1);
            if (((Map<?, ?>) description.get("commands")).containsKey(action)) {
                plugin.onCommand(sender, new Command(action), action, args);
            } else {
                sender.sendMessage("Unknown command: /" + action);
            }
        } else if (action.equals("join")) {
            call(new PlayerJoinEvent(player));
        } else if (action.equals("chat")) {
            System.out.println(call(new AsyncPlayerChatEvent(player)).isCancelled() ? "(chat cancelled)" : "<" + name + "> " + String.join(" ", args));
        } else if (action.equals("interact")) {
            System.out.println(call(new PlayerInteractEvent(player)).isCancelled() ? "(interact cancelled)" : name + " interacts");
        } else {
            Location to = new Location(world, Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
            // A cancelled move still goes to getTo(), whereas Bukkit sends the player back to
            // getFrom().
            player.teleport(call(new PlayerMoveEvent(player, player.getLocation(), to)).getTo());
        }
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(System.out, true, StandardCharsets.UTF_8));
        Server server = new Server();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                server.handle(line);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        server.stop();
    }
}
