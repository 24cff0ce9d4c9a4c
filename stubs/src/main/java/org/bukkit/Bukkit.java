// Stand-in of the Bukkit API's Bukkit class, not the real one: the static door to the server.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static Player[] getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
