/*
 * On enable it registers the listener, binds the commands to MCommands, then loads the config. The
 * listener is built first because loadPlugin reads MListener.plugin.
 */
package fr.ValmeLio.MPlugin;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MPlugin extends JavaPlugin {
	@Override
	public void onEnable () {
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new MListener(this), this);
		getCommand("opmaintenance").setExecutor(new MCommands());
		getCommand("deopmaintenance").setExecutor(new MCommands());
		getCommand("maintenance").setExecutor(new MCommands());
		getCommand("joinmessage").setExecutor(new MCommands());
		getCommand("kickmessage").setExecutor(new MCommands());

		MUtils.loadPlugin();
	}
}
