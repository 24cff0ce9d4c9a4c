/*
 * Helpers for the maintenance.txt name list and for syncing plugin state from the config.
 * loadPlugin writes defaults when config.yml is missing and makes sure maintenance.txt exists in
 * connectMode 2. It then copies the maintenance flag and the server MOTD into MListener's static
 * fields, and it runs on enable and after reload or mode commands.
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

public class MUtils {
	public static boolean isOpMaintenance (Player player) {
		boolean found = false;
		String maintenanceFile = MListener.plugin.getDataFolder() + File.separator + "maintenance.txt";
    if(new File(maintenanceFile).exists() == true) {
    	try {
    		InputStream flux = new FileInputStream(maintenanceFile);
    		InputStreamReader lecture = new InputStreamReader(flux);
    		BufferedReader buff = new BufferedReader(lecture);
        String ligne;
        // Scans every line and matches the player name ignoring case. A missing file or a read
        // error yields false, so the player counts as not listed.
        while ((ligne = buff.readLine())!=null){
           if(ligne.equalsIgnoreCase(player.getName())){
          	 found = true;
           }
        }
      	buff.close();
    	} catch (Exception e) {
        System.out.println(e.toString());
      }
    }
    return found;
	}

	public static void loadPlugin() {
		File file = new File(MListener.plugin.getDataFolder() + File.separator + "config.yml");
		// Defaults are added and copied only when config.yml is absent, so an existing file that
		// lacks a key does not get it filled in.
		if (!(file.exists())) {
			MListener.plugin.getLogger().info("[MaintenancePlugin] Generation of the config.yml...");
			MListener.plugin.getConfig().addDefault("messages.kickmessage", "[MaintenancePlugin] §6The serveur is in maintenance mode.");
			MListener.plugin.getConfig().addDefault("messages.joinmessage", "[MaintenancePlugin] §6The serveur is in maintenance mode.");
			MListener.plugin.getConfig().addDefault("messages.motd", "§6The serveur is in maintenance mode.");
			MListener.plugin.getConfig().addDefault("modes.maintenance", false);
			MListener.plugin.getConfig().addDefault("modes.connectMode", 1);
			MListener.plugin.getConfig().options().copyDefaults(true);
			MListener.plugin.saveConfig();
		}
		if (MListener.plugin.getConfig().getInt("modes.connectMode") == 2) {
    	String maintenanceFile = MListener.plugin.getDataFolder() + File.separator + "maintenance.txt";
      if(new File(maintenanceFile).exists() == false) {
      	try {
  					new File(maintenanceFile).delete();
  		  		FileWriter fw = new FileWriter(maintenanceFile, true);
  					BufferedWriter output = new BufferedWriter(fw);
  					output.write("");
  					output.flush();
  					output.close();
  				} catch (IOException e) {
  					e.printStackTrace();
  				}
      }
		}
		String path = "modes.maintenance";
		FileConfiguration config = MListener.plugin.getConfig();
		if (config.getBoolean(path))
			MListener.maintenance = true;
		else
			MListener.maintenance = false;
		// Captured on each load so MListener can show the normal MOTD on pings outside
		// maintenance.
		MListener.Motd = Bukkit.getServer().getMotd();
	}
}
