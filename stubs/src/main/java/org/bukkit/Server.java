// Stand-in of the Bukkit API's Server, not the real one.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
    private final String motd;
    private final PluginManager pluginManager = new PluginManager();
    private final List<Player> players = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();

    Server(String motd) {
        this.motd = motd;
        Bukkit.server = this;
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
