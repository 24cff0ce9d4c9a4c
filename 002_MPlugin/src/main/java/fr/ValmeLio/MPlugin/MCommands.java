/*
 * Handles the three admin commands that drive maintenance mode. opmaintenance and deopmaintenance
 * edit the maintenance.txt name list in the plugin data folder. maintenance switches the mode on
 * or off, sets the connect mode and sets the join and kick messages. Every branch reads and writes
 * the shared config through MListener.plugin and saves it at once, and the mode and reload
 * branches re-run MUtils.loadPlugin so MListener's static state follows the saved config. Each
 * handled label returns true, so Bukkit does not print its own usage text.
 */
package fr.ValmeLio.MPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class MCommands implements CommandExecutor {
	@Override
	public boolean onCommand (CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (commandLabel.equalsIgnoreCase("opmaintenance")) {
			// Server ops pass straight through. A non-op console sender is refused with no reply,
			// and a non-op player needs the PermissionsEx node maintenanceplugin.admin.
			if (!sender.isOp()) {
				if (!(sender instanceof Player)) {
					return true;
				}
				if (!(PermissionsEx.getPermissionManager().has((Player) sender, "maintenanceplugin.admin")))
					return true;
			}
			// The name list is only edited while connectMode is 2, the mode in which MListener
			// checks joining players against maintenance.txt.
			if (MListener.plugin.getConfig().getInt("modes.connectMode") == 2) {
				if (args.length == 1) {
		  		String maintenanceFile = MListener.plugin.getDataFolder() + File.separator + "maintenance.txt";
	        // If maintenance.txt does not exist, nothing is written and no reply is sent.
	        // MUtils.loadPlugin creates the empty file when mode 2 is loaded.
	        if(new File(maintenanceFile).exists() == true) {
	        	try {
	        		InputStream flux = new FileInputStream(maintenanceFile);
	        		InputStreamReader lecture = new InputStreamReader(flux);
	        		BufferedReader buff = new BufferedReader(lecture);
	            // The whole file is buffered with one newline per line, so it can be deleted and
	            // rewritten with the new name appended. Existing names are not checked, so adding
	            // a name twice stores it twice.
	            String ligne, FinalText = "";
	            while ((ligne = buff.readLine())!=null){
	               FinalText += ligne + "\n";
	            }
	          	buff.close();
	          	new File(maintenanceFile).delete();
	          	FileWriter fw = new FileWriter(maintenanceFile, true);
						BufferedWriter output = new BufferedWriter(fw);
						output.write(FinalText + args[0] + "\n");
						output.flush();
						output.close();
	        	} catch (Exception e){
		        	// On any read or write error the exception text goes to standard output and
		        	// the sender gets no reply.
		        	System.out.println(e.toString());
		        	return true;
		        }
	        	sender.sendMessage(args[0] + " is now a maintenance op");
	        }
				} else {
					sender.sendMessage("USAGE : /opmaintenance [Player]");
				}
			} else {
				sender.sendMessage("§4Error: §rthe maintenance is not configured to maintenance op");
			}
			return true;
		}
		if (commandLabel.equalsIgnoreCase("deopmaintenance")) {
			if (!sender.isOp()) {
				if (!(sender instanceof Player)) {
					return true;
				}
				if (!(PermissionsEx.getPermissionManager().has((Player) sender, "maintenanceplugin.admin")))
					return true;
			}
			if (MListener.plugin.getConfig().getInt("modes.connectMode") == 2) {
				if (args.length == 1) {
					boolean found = false;
		  		String maintenanceFile = MListener.plugin.getDataFolder() + File.separator + "maintenance.txt";
	        if(new File(maintenanceFile).exists() == true) {
	        	try {
	        		InputStream flux = new FileInputStream(maintenanceFile);
	        		InputStreamReader lecture = new InputStreamReader(flux);
	        		BufferedReader buff = new BufferedReader(lecture);
	            String ligne, FinalText = "";
	            while ((ligne = buff.readLine())!=null){
	               // Every line equal to the name, ignoring case, is dropped, so duplicates all
	               // go. For example, a file of Alice, bob and Bob with argument BOB is rewritten
	               // as just Alice, and found is true.
	               if (ligne.equalsIgnoreCase(args[0])) {
	              	 found = true;
	               } else
	              	 FinalText += ligne + "\n";
	            }
	          	buff.close();
	          	// The file is rewritten even when no line matched, which leaves its content
	          	// unchanged.
	          	new File(maintenanceFile).delete();
	          	FileWriter fw = new FileWriter(maintenanceFile, true);
						BufferedWriter output = new BufferedWriter(fw);
						output.write(FinalText);
						output.flush();
						output.close();
	        	} catch (Exception e){
		        	System.out.println(e.toString());
		        	return true;
		        }
	        	if (found)
	        		sender.sendMessage(args[0] + " is not maintenance op anymore");
	          else
	        		sender.sendMessage(args[0] + " was not find in the maintenance op file");
	        }
				} else {
					sender.sendMessage("USAGE : /deopmaintenance [Player]");
				}
			} else {
				sender.sendMessage("§4Error: §rthe maintenance is not configured to maintenance op");
			}
			return true;
		}
		if (commandLabel.equalsIgnoreCase("maintenance")) {
			if (!sender.isOp()) {
				if (!(sender instanceof Player)) {
					return true;
				}
				if (!(PermissionsEx.getPermissionManager().has((Player) sender, "maintenanceplugin.admin")))
					return true;
			}
			// An unknown first argument falls through every branch and gets no reply.
			if (args.length != 0) {
				FileConfiguration config = MListener.plugin.getConfig();
				String path = "modes.maintenance";
				if (args[0].equalsIgnoreCase("on")) {
					config.set(path, true);
					MListener.plugin.saveConfig();
					// MListener reads this static flag on each join and ping, so it is updated
					// together with the saved config.
					MListener.maintenance = true;
					sender.sendMessage("§6The maintenance mode was successfully enable.");
					// Every online player is kicked with the configured kick message, including
					// ops and the sender, because the join checks only run on later logins.
					Player [] onlinePlayers = Bukkit.getOnlinePlayers();
					for(Player online : onlinePlayers)
						online.kickPlayer(MListener.plugin.getConfig().getString("messages.kickmessage"));
					return true;
				} else if (args[0].equalsIgnoreCase("off")) {
					config.set(path, false);
					MListener.plugin.saveConfig();
					MListener.maintenance = false;
					sender.sendMessage("§6The maintenance mode was successfully disable.");
				} else if (args[0].equalsIgnoreCase("reload")) {
					// loadPlugin works on the config already held in memory. It writes defaults
					// only if config.yml is missing, and it re-syncs the maintenance flag and the
					// captured server MOTD.
					MUtils.loadPlugin();
				} else if (args[0].equalsIgnoreCase("mode")) {
					if (args.length == 2) {
						if (args[1].equalsIgnoreCase("op")) {
							// These values match the branches in MListener.onPlayerJoin: 1 admits
							// ops, 2 admits names in maintenance.txt, and 3 admits holders of
							// maintenanceplugin.connect.
							config.set("modes.connectMode", 1);
							MListener.plugin.saveConfig();
							sender.sendMessage("The maintenance plugin is now set to op");
						} else if (args[1].equalsIgnoreCase("opmaintenance")) {
							config.set("modes.connectMode", 2);
							MListener.plugin.saveConfig();
							sender.sendMessage("The maintenance plugin is now set to maintenance op [maintenance.txt]");
						} else if (args[1].equalsIgnoreCase("permissions")) {
							config.set("modes.connectMode", 3);
							MListener.plugin.saveConfig();
							sender.sendMessage("The maintenance plugin is now set to permissions");
						}
						// This runs even for an unrecognized mode name, which changes nothing and
						// sends no reply. For mode 2 it creates maintenance.txt if the file is
						// absent.
						MUtils.loadPlugin();
					} else {
						sender.sendMessage("USAGE: /maintenance [on-off]");
						sender.sendMessage("USAGE: /maintenance mode [Permissions-Op-OpMaintenance]");
						sender.sendMessage("USAGE: /maintenance joinmessage [Message]");
						sender.sendMessage("USAGE: /maintenance kickmessage [Message]");
					}
				} else if (args[0].equalsIgnoreCase("joinmessage")) {
					if (args.length >= 2) {
						// The arguments after the first are joined with a space after each one, so
						// the stored message keeps a trailing space.
						String infofinale = "";
						for (int i = 1; i < args.length; i++) {
							infofinale = infofinale + args[i] + " ";
						}
						// When any listed & colour or format code appears, every & in the message
						// becomes §. For example, 'Hi &6all & co' is stored as 'Hi §6all § co '.
						// Without such a code the text is stored as typed.
						if (infofinale.contains("&4")
						 || infofinale.contains("&c")
						 || infofinale.contains("&6")
						 || infofinale.contains("&e")
						 || infofinale.contains("&2")
						 || infofinale.contains("&a")
						 || infofinale.contains("&b")
						 || infofinale.contains("&3")
						 || infofinale.contains("&1")
						 || infofinale.contains("&9")
						 || infofinale.contains("&d")
						 || infofinale.contains("&5")
						 || infofinale.contains("&f")
						 || infofinale.contains("&7")
						 || infofinale.contains("&8")
						 || infofinale.contains("&0")
						 || infofinale.contains("&r")
						 || infofinale.contains("&l")
						 || infofinale.contains("&o")
						 || infofinale.contains("&n")
						 || infofinale.contains("&m")
						 || infofinale.contains("&k")
						 || infofinale.contains("&r"))
							infofinale = infofinale.replaceAll("&", "§");
						config.set("messages.joinmessage", infofinale);
						MListener.plugin.saveConfig();
						sender.sendMessage("The join message was successfully set to : " + infofinale);
					} else {
						sender.sendMessage("USAGE: /maintenance [on-off]");
						sender.sendMessage("USAGE: /maintenance mode [Permissions-Op-OpMaintenance]");
						sender.sendMessage("USAGE: /maintenance joinmessage [Message]");
						sender.sendMessage("USAGE: /maintenance kickmessage [Message]");
					}
				} else if (args[0].equalsIgnoreCase("kickmessage")) {
					if (args.length >= 2) {
						// Built and converted the same way as the join message. The result is what
						// onPlayerJoin and maintenance on pass to kickPlayer.
						String infofinale = "";
						for (int i = 1; i < args.length; i++) {
							infofinale = infofinale + args[i] + " ";
						}
						if (infofinale.contains("&4")
						 || infofinale.contains("&c")
						 || infofinale.contains("&6")
						 || infofinale.contains("&e")
						 || infofinale.contains("&2")
						 || infofinale.contains("&a")
						 || infofinale.contains("&b")
						 || infofinale.contains("&3")
						 || infofinale.contains("&1")
						 || infofinale.contains("&9")
						 || infofinale.contains("&d")
						 || infofinale.contains("&5")
						 || infofinale.contains("&f")
						 || infofinale.contains("&7")
						 || infofinale.contains("&8")
						 || infofinale.contains("&0")
						 || infofinale.contains("&r")
						 || infofinale.contains("&l")
						 || infofinale.contains("&o")
						 || infofinale.contains("&n")
						 || infofinale.contains("&m")
						 || infofinale.contains("&k")
						 || infofinale.contains("&r"))
							infofinale = infofinale.replaceAll("&", "§");
						config.set("messages.kickmessage", infofinale);
						MListener.plugin.saveConfig();
						sender.sendMessage("The kick message was successfully set to : " + infofinale);
					} else {
						sender.sendMessage("USAGE: /maintenance [on-off]");
						sender.sendMessage("USAGE: /maintenance mode [Permissions-Op-OpMaintenance]");
						sender.sendMessage("USAGE: /maintenance joinmessage [Message]");
						sender.sendMessage("USAGE: /maintenance kickmessage [Message]");
					}
				}
			} else {
				sender.sendMessage("USAGE: /maintenance [on-off]");
				sender.sendMessage("USAGE: /maintenance mode [Permissions-Op-OpMaintenance]");
				sender.sendMessage("USAGE: /maintenance joinmessage [Message]");
				sender.sendMessage("USAGE: /maintenance kickmessage [Message]");
			}
			return true;
		}
		// Any other label returns false, including the joinmessage and kickmessage commands that
		// MPlugin also binds to this executor.
		return false;
		}
	}
