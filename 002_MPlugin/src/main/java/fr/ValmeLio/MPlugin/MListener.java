/*
 * Enforces maintenance mode on join and on server-list pings, using static fields shared with
 * MUtils.loadPlugin and MCommands: the plugin instance, the maintenance flag and the MOTD captured
 * at load. A joining player who fails the check for the current connectMode is kicked with the
 * configured message, and the rest get the join message.
 */
package fr.ValmeLio.MPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class MListener implements Listener {
	static boolean maintenance;
	static MPlugin plugin;
	static String Motd;

	public MListener(MPlugin plugin) {
		MListener.plugin = plugin;
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		if (maintenance) {
			// A connectMode other than 1, 2 or 3 admits everyone without a message.
			if (plugin.getConfig().getInt("modes.connectMode") == 1) {
				if (!e.getPlayer().isOp()) {
					e.getPlayer().kickPlayer(plugin.getConfig().getString("messages.kickmessage"));
				} else {
					e.getPlayer().sendMessage(plugin.getConfig().getString("messages.joinmessage"));
				}
			} else if (plugin.getConfig().getInt("modes.connectMode") == 2) {
				if (!(MUtils.isOpMaintenance(e.getPlayer()))) {
					e.getPlayer().kickPlayer(plugin.getConfig().getString("messages.kickmessage"));
				} else {
					e.getPlayer().sendMessage(plugin.getConfig().getString("messages.joinmessage"));
				}
			} else if (plugin.getConfig().getInt("modes.connectMode") == 3) {
				PermissionManager permissions = PermissionsEx.getPermissionManager();
				if  (!(permissions.has(e.getPlayer(), "maintenanceplugin.connect"))) {
					e.getPlayer().kickPlayer(plugin.getConfig().getString("messages.kickmessage"));
				} else {
					e.getPlayer().sendMessage(plugin.getConfig().getString("messages.joinmessage"));
				}
			}
		}
	}

	@EventHandler
	public void onServerListPing(ServerListPingEvent e) {
		if (maintenance) {
				e.setMotd(plugin.getConfig().getString("messages.motd"));
		} else {
			// Outside maintenance the ping shows the server MOTD saved by loadPlugin, which
			// restores it once maintenance ends.
			e.setMotd(Motd);
		}
    }
}
