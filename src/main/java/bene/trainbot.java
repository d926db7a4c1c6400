/*
 * Plugin entry point that, on enable, writes the default config, builds the config manager, bot
 * manager and GUI, and registers the GUI and a listener for events. One shared TrainCommand
 * instance serves the train, bot and trainbot commands.
 */
package bene;

import org.bukkit.plugin.java.JavaPlugin;

public final class trainbot extends JavaPlugin {

    private ConfigManager configManager;
    private TrainBotManager manager;
    private TrainBotGui gui;

    @Override
    public void onEnable() {
        // Copies the bundled config.yml into the data folder only when no file exists there yet.
        saveDefaultConfig();

        configManager = new ConfigManager(this);
        manager = new TrainBotManager(this);
        // Built after both managers because it takes them as arguments.
        gui = new TrainBotGui(this, manager, configManager);

        getServer().getPluginManager().registerEvents(gui, this);
        getServer().getPluginManager().registerEvents(
                new TrainBotListener(this, manager, configManager), this);

        TrainCommand cmd = new TrainCommand(this, manager, gui, configManager);
        // getCommand returns null for a name missing from plugin.yml, so all three names must be
        // declared there.
        getCommand("train").setExecutor(cmd);
        getCommand("bot").setExecutor(cmd);
        getCommand("trainbot").setExecutor(cmd);

        getLogger().info("TrainBot enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("TrainBot disabled!");
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }
}
