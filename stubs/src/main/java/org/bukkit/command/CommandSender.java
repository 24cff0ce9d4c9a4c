// Stand-in of the Bukkit API's CommandSender, not the real one: the console or a player.
package org.bukkit.command;

public interface CommandSender {
    boolean isOp();

    void sendMessage(String message);
}
