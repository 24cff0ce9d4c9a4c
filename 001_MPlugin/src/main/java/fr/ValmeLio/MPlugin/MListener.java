/*
 * Enforces maintenance through two Bukkit events: on join it kicks players who fail the check for
 * the configured connect mode, and on server list ping it swaps the MOTD. Its static fields hold
 * the state shared with MCommands and MUtils, filled by the constructor and by MUtils.loadPlugin.
 */
package fr.ValmeLio.MPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.server.ServerListPingEvent;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class MListener implements Listener
{
    /**
     * maintenance mirrors modes.maintenance, and Motd holds the server MOTD that loadPlugin
     * captured, shown again when maintenance is off.
     */
    static boolean maintenance;
    static MPlugin plugin;
    static String Motd;
    public MListener(MPlugin plugin)
    {
        // Assigns the static field, so the plugin passed to the last listener built is the one
        // every class uses.
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e)
    {
        if (maintenance)
        {
            // Mode 1 admits ops, mode 2 names in maintenance.txt, mode 3 holders of
            // maintenanceplugin.connect in PermissionsEx; any other value admits everyone without
            // a message.
            if (plugin.getConfig().getInt("modes.connectMode") == 1)
            {
                if (!e.getPlayer().isOp())
                {
                    e.getPlayer().kickPlayer(plugin.getConfig().getString("messages.kickmessage"));
                    return;
                }
                e.getPlayer().sendMessage(plugin.getConfig().getString("messages.joinmessage"));
            }
            else if (plugin.getConfig().getInt("modes.connectMode") == 2)
            {
                if (!MUtils.isOpMaintenance(e.getPlayer()))
                {
                    e.getPlayer().kickPlayer(plugin.getConfig().getString("messages.kickmessage"));
                    return;
                }
                e.getPlayer().sendMessage(plugin.getConfig().getString("messages.joinmessage"));
            }
            else if (plugin.getConfig().getInt("modes.connectMode") == 3)

            {
                PermissionManager permissions = PermissionsEx.getPermissionManager();
                if (!permissions.has(e.getPlayer(), "maintenanceplugin.connect"))
                {
                    e.getPlayer().kickPlayer(plugin.getConfig().getString("messages.kickmessage"));
                    return;
                }
                e.getPlayer().sendMessage(plugin.getConfig().getString("messages.joinmessage"));
            }
        }
    }

    @EventHandler
    public void onServerListPing(ServerListPingEvent e)
    {
        if (maintenance)
        {
            e.setMotd(plugin.getConfig().getString("messages.motd"));
        }
        else
        {
            e.setMotd(Motd);
        }
    }

}
