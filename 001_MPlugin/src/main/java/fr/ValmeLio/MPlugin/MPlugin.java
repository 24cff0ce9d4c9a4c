/*
 * Registers the join and ping listener, gives each of the three commands its own MCommands
 * executor, then loads configuration and maintenance state through MUtils.loadPlugin.
 */
package fr.ValmeLio.MPlugin;

import org.bukkit.plugin.java.JavaPlugin;

public class MPlugin extends JavaPlugin
{
    public void onEnable()
    {
        // loadPlugin lit MListener.plugin, qui doit donc etre renseigne avant
        getServer().getPluginManager().registerEvents(new MListener(this), this);
        getCommand("opmaintenance").setExecutor(new MCommands());
        getCommand("deopmaintenance").setExecutor(new MCommands());
        getCommand("maintenance").setExecutor(new MCommands());
        MUtils.loadPlugin();
    }
}
