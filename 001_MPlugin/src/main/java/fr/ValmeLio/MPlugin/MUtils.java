/*
 * Static helpers behind the maintenance state: one checks a player name against maintenance.txt,
 * the other prepares config.yml and that file and copies settings into MListener's static fields.
 * Both read MListener.plugin, so the listener must be built first.
 */
package fr.ValmeLio.MPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class MUtils
{
    /**
     * Scans the whole file and returns true if any line equals the player's name ignoring case; a
     * missing file or a read error gives false, with the error printed to the console.
     */
    public static boolean isOpMaintenance(Player player)
    {
        boolean found = false;
        String maintenanceFile = MListener.plugin.getDataFolder() + File.separator + "maintenance.txt";

        if (new File(maintenanceFile).exists())
        {
            try
            {
                InputStream       flux   = new FileInputStream(maintenanceFile);
                InputStreamReader lecture  = new InputStreamReader(flux);
                BufferedReader    buff       = new BufferedReader(lecture);
                String ligne;
                while ((ligne = buff.readLine()) != null)
                {
                    if (ligne.equalsIgnoreCase(player.getName()))
                    {
                        found = true;
                    }
                }
                buff.close();
            }
            catch (Exception e)
            {
                System.out.println(e.toString());
            }
        }
        return(found);
    }

    public static void loadPlugin()
    {
        File file = new File(MListener.plugin.getDataFolder() + File.separator + "config.yml");
        // Defaults are added and saved only when config.yml does not exist yet; an existing file
        // that lacks some keys gets no defaults, and getInt on a missing connectMode returns 0.
        if (!file.exists())
        {
            MListener.plugin.getLogger().info("[MaintenancePlugin] Generation du config.yml...");

            MListener.plugin.getConfig().addDefault("messages.kickmessage", "[MaintenancePlugin] §6Le serveur est en maintenance.");
            MListener.plugin.getConfig().addDefault("messages.joinmessage", "[MaintenancePlugin] §6Le serveur est en maintenance.");
            MListener.plugin.getConfig().addDefault("messages.motd", "§6Le serveur est en mode maintenance.");
            MListener.plugin.getConfig().addDefault("modes.maintenance", false);
            MListener.plugin.getConfig().addDefault("modes.connectMode", 1);
            MListener.plugin.getConfig().options().copyDefaults(true);
            MListener.plugin.saveConfig();
        }
        // Creates an empty maintenance.txt only in mode 2 and only when it is absent, so existing
        // names are kept.
        if (MListener.plugin.getConfig().getInt("modes.connectMode") == 2)
        {
            String maintenanceFile = MListener.plugin.getDataFolder() + File.separator + "maintenance.txt";
            if (!new File(maintenanceFile).exists())
            {
                try
                {

                    new File(maintenanceFile).delete();
                    FileWriter fw = new FileWriter(maintenanceFile, true);
                    BufferedWriter output = new BufferedWriter(fw);
                    output.write("");
                    output.flush();
                    output.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        String path = "modes.maintenance";
        FileConfiguration config = MListener.plugin.getConfig();
        if (config.getBoolean(path))
        {
            MListener.maintenance = true;
        }
        else
        {
            MListener.maintenance = false;
        }
        // Captures the server's own MOTD on each load so that onServerListPing can show it again
        // when maintenance is off.
        MListener.Motd = Bukkit.getServer().getMotd();
    }
}
