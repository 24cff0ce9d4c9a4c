package fr.ValmeLio.MPlugin;

import org.bukkit.plugin.java.JavaPlugin;

public class MPlugin extends JavaPlugin
{
    public void onEnable()
    {
        // loadPlugin lit MListener.plugin, qui doit donc etre renseigne avant
        new MListener(this);
        // Reads the maintenance flag from config and records the server MOTD.
        MUtils.loadPlugin();
    }
}
