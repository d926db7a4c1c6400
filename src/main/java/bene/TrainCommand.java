/*
 * Routes three commands through one executor, split on the registered command name. The trainbot
 * command only offers a permission-checked config reload. Any other name opens the bot GUI, but
 * only for a player who passes the use-permission and world checks. Denial texts come from the
 * config manager, while reload and usage texts are built here.
 */
package bene;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TrainCommand implements CommandExecutor {

    private final TrainBotGui gui;
    private final ConfigManager cfg;

    /**
     * The plugin and manager arguments are accepted but never stored; only the GUI and config are
     * kept.
     */
    public TrainCommand(trainbot plugin, TrainBotManager manager, TrainBotGui gui, ConfigManager cfg) {
        this.gui = gui;
        this.cfg = cfg;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // getName gives the registered name rather than the typed label, so this branch handles
        // only trainbot.
        if (command.getName().equalsIgnoreCase("trainbot")) {
            if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                if (!sender.hasPermission("trainbot.reload")) {
                    sender.sendMessage(cfg.msgNoPermission());
                    return true;
                }
                cfg.reload();
                sender.sendMessage(Component.text("[TrainBot] Config reloaded!", NamedTextColor.GREEN));
                return true;
            }
            // Reached with no arguments or any first argument other than reload.
            sender.sendMessage(Component.text("Usage: /trainbot reload", NamedTextColor.YELLOW));
            return true;
        }

        // Console and command-block senders stop here, because the GUI needs a player.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(cfg.msgOnlyPlayers());
            return true;
        }

        if (!player.hasPermission("trainbot.use")) {
            player.sendMessage(cfg.msgNoPermission());
            return true;
        }

        // A player holding the bypass permission skips the world check entirely; anyone else must
        // be in a world the config allows.
        if (!player.hasPermission("trainbot.bypass-world")
                && !cfg.isWorldAllowed(player.getWorld().getName())) {
            player.sendMessage(cfg.msgWrongWorld());
            return true;
        }

        // Every path returns true, so Bukkit never echoes the plugin.yml usage text.
        gui.open(player);
        return true;
    }
}
