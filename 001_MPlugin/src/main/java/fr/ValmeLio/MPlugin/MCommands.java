/*
 * Handles the three maintenance commands by their label: opmaintenance appends a name to
 * maintenance.txt, deopmaintenance rewrites that file without the matching names, and maintenance
 * turns the mode on or off, picks the connect mode or stores the join and kick messages. It shares
 * the config keys modes.maintenance, modes.connectMode and messages.* and the name file with
 * MListener and MUtils, reaching them through the static MListener.plugin, which onEnable sets
 * before any command can run. Each handled label returns true, so Bukkit never prints its own
 * usage text; only other labels return false.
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

public class MCommands implements CommandExecutor
{
    /**
     * Dispatches on commandLabel, the label as typed, compared without case, rather than on
     * cmd.getName().
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
    {
        if (commandLabel.equalsIgnoreCase("opmaintenance"))
        {
            // Ops pass straight through; a non-op must be a player holding maintenanceplugin.admin
            // in PermissionsEx, otherwise the command ends with true and no message, so a refusal
            // is silent.
            if (!sender.isOp())
            {
                if (!(sender instanceof Player))
                {
                    return(true); // la console alors elel peux juste pas
                }
                else if (!PermissionsEx.getPermissionManager().has((Player) sender, "maintenanceplugin.admin"))
                {
                    return(true);
                }
            }
            // Only connect mode 2 uses the name file; for any other mode value the command just
            // reports that op maintenance is not configured.
            if (MListener.plugin.getConfig().getInt("modes.connectMode") == 2)
            {
                // Exactly one argument, the player name; any other count shows the usage line.
                if (args.length == 1)
                {
                    String maintenanceFile = MListener.plugin.getDataFolder() + File.separator + "maintenance.txt";

                    // MUtils.loadPlugin creates this file when connect mode is 2; if it is missing
                    // here, nothing is added and no message is sent.
                    if (new File(maintenanceFile).exists())
                    {
                        try
                        {
                            InputStream       flux   = new FileInputStream(maintenanceFile);
                            InputStreamReader lecture  = new InputStreamReader(flux);
                            BufferedReader    buff       = new BufferedReader(lecture);
                            String finale = "";
                            String ligne;
                            // Reads the whole file into finale, ending each line with a newline,
                            // so the rewrite below keeps every earlier entry.
                            while ((ligne = buff.readLine()) != null)
                            {
                                finale = finale + ligne + "\n";
                            }
                            buff.close();
                            // Deleting and then opening in append mode leaves a file holding the
                            // old lines plus the new name; there is no duplicate check, so adding
                            // Steve twice gives two Steve lines.
                            new File(maintenanceFile).delete();

                            FileWriter fw =new FileWriter(maintenanceFile, true);
                            BufferedWriter output = new BufferedWriter(fw);
                            output.write(finale + args[0] + "\n");
                            output.flush();
                            output.close();

                        }
                        catch (Exception e)
                        {
                            // A read or write failure is only printed to the console and the
                            // sender gets no reply.
                            System.out.println(e.toString());
                            return(true);
                        }
                        // The name is stored as typed; MUtils.isOpMaintenance and deopmaintenance
                        // compare names ignoring case.
                        sender.sendMessage(args[0] + " est désormais op maintenance");
                    }
                }
                else
                {
                    sender.sendMessage("USAGE : /opmaintenance [Joueur]");
                }
            }
            else
            {
                sender.sendMessage("§4Erreur: §rle mode maintenance n'est pas configurer pour les op maintenance");
            }
            return(true);
        }
        else if (commandLabel.equalsIgnoreCase("deopmaintenance"))
        {

            // Same silent permission gate as opmaintenance.
            if (!sender.isOp())
            {
                if (!(sender instanceof Player))
                {
                    return(true); // la console alors elel peux juste pas
                }
                else if (!PermissionsEx.getPermissionManager().has((Player) sender, "maintenanceplugin.admin"))
                {
                    return(true);
                }
            }

            if (MListener.plugin.getConfig().getInt("modes.connectMode") == 2)
            {
                if (args.length == 1)
                {
                    boolean found = false;
                    String maintenanceFile = MListener.plugin.getDataFolder() + File.separator + "maintenance.txt";
                    // A missing file gives no reply at all, not the not-found message.
                    if (new File(maintenanceFile).exists())
                    {
                        try
                        {
                            InputStream       flux   = new FileInputStream(maintenanceFile);
                            InputStreamReader lecture  = new InputStreamReader(flux);
                            BufferedReader    buff       = new BufferedReader(lecture);
                            String finale = "";
                            String ligne;
                            // Copies every line except those equal to args[0] ignoring case, so
                            // all copies of a name go at once: with lines Steve, alex, steve and
                            // argument STEVE, only alex remains.
                            while ((ligne = buff.readLine()) != null)
                            {
                                if (ligne.equalsIgnoreCase(args[0]))
                                {
                                    found = true;
                                }
                                else
                                {
                                    finale = finale + ligne + "\n";
                                }

                            }

                            buff.close();
                            // The file is rewritten even when nothing matched, with the same lines
                            // as before.
                            new File(maintenanceFile).delete();
                            FileWriter fw =new FileWriter(maintenanceFile, true);
                            BufferedWriter output = new BufferedWriter(fw);
                            output.write(finale);
                            output.flush();
                            output.close();

                        }
                        catch (Exception e)
                        {
                            System.out.println(e.toString());
                            return(true);
                        }
                        // found is true if at least one line matched.
                        if (!found)
                        {
                            sender.sendMessage(args[0] + " n'a pas été trouver dans les op maintenance");
                        }
                        else
                        {
                            sender.sendMessage(args[0] + " n'est plus op maintenance");
                        }
                    }
                }
                else
                {
                    sender.sendMessage("USAGE : /deopmaintenance [Joueur]");
                }
            }
            else
            {
                sender.sendMessage("§4Erreur: §rle mode maintenance n'est pas configurer pour les op maintenance");
            }
            return(true);
        }
        else if (commandLabel.equalsIgnoreCase("maintenance"))
        {

            if (!sender.isOp())
            {
                if (!(sender instanceof Player))
                {
                    return(true); // la console alors elel peux juste pas
                }
                else if (!PermissionsEx.getPermissionManager().has((Player) sender, "maintenanceplugin.admin"))
                {
                    return(true);
                }
            }

            // With no arguments the usage lines are shown; branches below that do not return early
            // fall through to the shared return true.
            if (args.length != 0)
            {
                // config is the loaded configuration; each change is followed by saveConfig so it
                // is written to config.yml.
                FileConfiguration config = MListener.plugin.getConfig();
                String path = "modes.maintenance";
                if (args[0].equalsIgnoreCase("on"))
                {
                    // Both the config value and the static MListener.maintenance flag are set,
                    // because the listener reads only the flag while loadPlugin refreshes it from
                    // the config.
                    config.set(path, true);
                    MListener.plugin.saveConfig();
                    MListener.maintenance = true;
                    sender.sendMessage("§6Le mode maintenance a bien été activé.");
                    // Every online player is kicked with the kick message, the sender too when it
                    // is a player, whatever the connect mode; the join check in MListener then
                    // decides who may come back.
                    for (Player online :  Bukkit.getOnlinePlayers())
                    {
                        online.kickPlayer(MListener.plugin.getConfig().getString("messages.kickmessage"));
                    }
                    return(true);
                }
                else if (args[0].equalsIgnoreCase("off"))
                {
                    // Turning maintenance off kicks no one; the join check stops applying as soon
                    // as the flag is false.
                    config.set(path, false);
                    MListener.plugin.saveConfig();
                    MListener.maintenance = false;
                    sender.sendMessage("§6Le mode maintenance a bien été désactivé.");
                }
                else if (args[0].equalsIgnoreCase("reload"))
                {
                    // Re-runs MUtils.loadPlugin, which reads the already loaded config (it does
                    // not call reloadConfig) and recaptures the server MOTD; no reply is sent.
                    MUtils.loadPlugin();
                }
                else if (args[0].equalsIgnoreCase("mode"))
                {
                    // Maps the second word to connect mode 1 for op, 2 for opmaintenance and 3 for
                    // permissions; any other word leaves the mode unchanged and sends no message.
                    if (args.length == 2)
                    {
                        if (args[1].equalsIgnoreCase("op"))
                        {
                            config.set("modes.connectMode", 1);
                            MListener.plugin.saveConfig();
                            sender.sendMessage("Le mode du plugin maintenance a bien ete regler pour les op");
                        }
                        else if (args[1].equalsIgnoreCase("opmaintenance"))
                        {
                            config.set("modes.connectMode", 2);
                            MListener.plugin.saveConfig();
                            sender.sendMessage("Le mode du plugin maintenance a bien ete regler pour les op maintenance");
                        }
                        else if (args[1].equalsIgnoreCase("permissions"))
                        {
                            config.set("modes.connectMode", 3);
                            MListener.plugin.saveConfig();
                            sender.sendMessage("Le mode du plugin maintenance a bien ete regler pour les permissions");
                        }
                        // loadPlugin runs after each mode change so that switching to mode 2
                        // creates an empty maintenance.txt, which opmaintenance needs before it
                        // will add names.
                        MUtils.loadPlugin();
                    }
                    else
                    {
                        sender.sendMessage("USAGE: /maintenance [on-off]");
                        sender.sendMessage("USAGE: /maintenance mode [Permissions-Op-OpMaintenance]");
                        sender.sendMessage("USAGE: /maintenance joinmessage [Message]");
                        sender.sendMessage("USAGE: /maintenance kickmessage [Message]");
                    }
                }
                else if (args[0].equalsIgnoreCase("joinmessage"))
                {
                    if (args.length >= 2)
                    {
                        // Joins every word after the subcommand, each followed by a space, so
                        // /maintenance joinmessage Be back soon stores "Be back soon ".
                        String infofinale = "";
                        for (int i = 1; i < args.length; i++)
                        {
                            infofinale = infofinale + args[i] + " ";
                        }
                        // If any listed & colour or format code appears, every & in the text
                        // becomes §, so "&6Back soon" is stored as "§6Back soon"; text with none
                        // of these codes keeps its ampersands.
                        if ((infofinale.contains("&4")) || (infofinale.contains("&c")) || (infofinale.contains("&6")) || (infofinale.contains("&e")) || (infofinale.contains("&2")) || (infofinale.contains("&a")) || (infofinale.contains("&b")) || (infofinale.contains("&3")) || (infofinale.contains("&1")) || (infofinale.contains("&9")) || (infofinale.contains("&d")) || (infofinale.contains("&5")) || (infofinale.contains("&f")) || (infofinale.contains("&7")) || (infofinale.contains("&8")) || (infofinale.contains("&0")) || (infofinale.contains("&r")) || (infofinale.contains("&l")) || (infofinale.contains("&o")) || (infofinale.contains("&n")) || (infofinale.contains("&m")) || (infofinale.contains("&k")) || (infofinale.contains("&r")))
                        {
                            infofinale = infofinale.replaceAll("&", "§");
                        }
                        // MListener sends this text to players who are let in during maintenance.
                        config.set("messages.joinmessage", infofinale);
                        MListener.plugin.saveConfig();
                        sender.sendMessage("Le join message a bien ete modifie en : " + infofinale);
                        return(true);
                    }
                    else
                    {
                        sender.sendMessage("USAGE: /maintenance [on-off]");
                        sender.sendMessage("USAGE: /maintenance mode [Permissions-Op-OpMaintenance]");
                        sender.sendMessage("USAGE: /maintenance joinmessage [Message]");
                        sender.sendMessage("USAGE: /maintenance kickmessage [Message]");
                    }
                }
                else if (args[0].equalsIgnoreCase("kickmessage"))
                {
                    if (args.length >= 2)
                    {
                        String infofinale = "";
                        for (int i = 1; i < args.length; i++)
                        {
                            infofinale = infofinale + args[i] + " ";
                        }
                        // Same & to § conversion as for the join message.
                        if ((infofinale.contains("&4")) || (infofinale.contains("&c")) || (infofinale.contains("&6")) || (infofinale.contains("&e")) || (infofinale.contains("&2")) || (infofinale.contains("&a")) || (infofinale.contains("&b")) || (infofinale.contains("&3")) || (infofinale.contains("&1")) || (infofinale.contains("&9")) || (infofinale.contains("&d")) || (infofinale.contains("&5")) || (infofinale.contains("&f")) || (infofinale.contains("&7")) || (infofinale.contains("&8")) || (infofinale.contains("&0")) || (infofinale.contains("&r")) || (infofinale.contains("&l")) || (infofinale.contains("&o")) || (infofinale.contains("&n")) || (infofinale.contains("&m")) || (infofinale.contains("&k")) || (infofinale.contains("&r")))
                        {
                            infofinale = infofinale.replaceAll("&", "§");
                        }
                        // Used both when MListener kicks a player on join and for the mass kick
                        // when maintenance is turned on.
                        config.set("messages.kickmessage", infofinale);
                        MListener.plugin.saveConfig();
                        sender.sendMessage("Le kick message a bien ete modifie en : " + infofinale);
                        return(true);
                    }
                    else
                    {
                        sender.sendMessage("USAGE: /maintenance [on-off]");
                        sender.sendMessage("USAGE: /maintenance mode [Permissions-Op-OpMaintenance]");
                        sender.sendMessage("USAGE: /maintenance joinmessage [Message]");
                        sender.sendMessage("USAGE: /maintenance kickmessage [Message]");
                    }
                }
            }
            else
            {
                sender.sendMessage("USAGE: /maintenance [on-off]");
                sender.sendMessage("USAGE: /maintenance mode [Permissions-Op-OpMaintenance]");
                sender.sendMessage("USAGE: /maintenance joinmessage [Message]");
                sender.sendMessage("USAGE: /maintenance kickmessage [Message]");
            }

            return(true);
        }
        // Reached only for labels not handled above.
        return(false);
    }
}
