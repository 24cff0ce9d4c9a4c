// Stand-in of the Bukkit API's Player, not the real one: an online player of the stand-in server,
// op or not, holding the permissions it joined with. What it is sent is printed after its name.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final Collection<String> permissions;
    private boolean online = true;

    public Player(String name, boolean op, Collection<String> permissions) {
        this.name = name;
        this.op = op;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public void kickPlayer(String reason) {
        System.out.println(name + " lost connection: " + reason);
        online = false;
    }
}
