// Stand-in of the Bukkit API's Server, not the real one, and a stand-in Bukkit server: run in a
// server folder, it enables each plugin jar in plugins/, then reads lines from standard input
// until "stop": "join NAME [op] [PERMISSION ...]", "as NAME COMMAND [ARGS ...]", "ping", or a
// command typed at the console. What the plugins do is printed in UTF-8.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * A plugin.yml with no commands section leaves declared null here, so enabling that plugin fails,
 * unlike Bukkit, which loads plugins that declare no commands.
 */
public class Server {
    private final String motd;
    private final PluginManager pluginManager = new PluginManager();
    private final List<Player> players = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }
    };

    Server(String motd) {
        this.motd = motd;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        Properties properties = new Properties();
        if (new File("server.properties").exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream("server.properties"), StandardCharsets.UTF_8)) {
                properties.load(reader);
            }
        }
        Server server = new Server(properties.getProperty("motd", "A Minecraft Server"));
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.enable(jar);
        }
        server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /**
     * Jars are enabled in the order listFiles returns them, with no onLoad call and no ordering by
     * depend or softdepend, unlike Bukkit.
     */
    @SuppressWarnings("unchecked")
    private void enable(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        // Only the label and usage are kept, so aliases and permission from plugin.yml are
        // ignored, unlike Bukkit; a command with no usage gets null here, where Bukkit falls back
        // to /<command>.
        declared.forEach((label, command) -> commands.put(label.toLowerCase(), new PluginCommand((String) command.get("usage"))));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(String.valueOf(description.get("name")));
        plugin.getLogger().info("Enabling " + description.get("name") + " v" + description.get("version"));
        plugin.onEnable();
    }

    private void run(BufferedReader in) throws IOException {
        System.out.println("Done! Type join NAME [op] [PERMISSION ...], as NAME COMMAND, ping, a command, or stop.");
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            String[] words = line.trim().split("\\s+");
            try {
                if (words[0].equals("join") && words.length > 1) {
                    boolean op = words.length > 2 && words[2].equals("op");
                    Player player = new Player(words[1], op, Arrays.asList(words).subList(op ? 3 : 2, words.length));
                    players.add(player);
                    System.out.println(player.getName() + " joined the game");
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                } else if (words[0].equals("as") && words.length > 2) {
                    Player player = Arrays.stream(getOnlinePlayers())
                            .filter(online -> online.getName().equalsIgnoreCase(words[1])).findFirst().orElse(null);
                    if (player == null) {
                        System.out.println(words[1] + " is not online");
                    } else {
                        dispatch(player, Arrays.copyOfRange(words, 2, words.length));
                    }
                } else if (words[0].equals("ping")) {
                    ServerListPingEvent event = new ServerListPingEvent(motd);
                    pluginManager.callEvent(event);
                    System.out.println("MOTD: " + event.getMotd());
                } else if (!words[0].isEmpty()) {
                    dispatch(console, words);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatch(CommandSender sender, String[] words) {
        String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
        PluginCommand command = getPluginCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command: " + label);
        } else {
            command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public String getMotd() {
        return motd;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public Player[] getOnlinePlayers() {
        players.removeIf(player -> !player.isOnline());
        return players.toArray(new Player[0]);
    }
}
