// Stand-in of the Bukkit API's JavaPlugin, not the real one: the plugin's main class, named and
// enabled by the stand-in server; its config is plugins/<name>/config.yml, read on first use.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
    private String name;
    private Logger logger;
    private FileConfiguration config;

    /**
     * Called by the stand-in server once it has created the plugin, before onEnable.
     */
    public final void init(String name) {
        this.name = name;
        logger = Logger.getLogger(name);
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public void onEnable() {
    }

    public File getDataFolder() {
        return new File("plugins", name);
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public PluginCommand getCommand(String name) {
        return getServer().getPluginCommand(name);
    }

    /**
     * Unlike Bukkit, no config.yml packed inside the plugin jar is read as defaults here; only the
     * file in the data folder is loaded.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            File file = new File(getDataFolder(), "config.yml");
            if (file.exists()) {
                try {
                    config.load(file);
                } catch (IOException e) {
                    logger.severe("Cannot load " + file + ": " + e);
                }
            }
        }
        return config;
    }

    public void saveConfig() {
        getDataFolder().mkdirs();
        try {
            getConfig().save(new File(getDataFolder(), "config.yml"));
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e);
        }
    }
}
