// Stand-in for the Paper server: loads a plug-in from its plugin.yml, holds worlds, entities and commands,
// runs ticks, and turns what players do into the events the plug-in listens for.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final List<String> output = new ArrayList<>();
    private final boolean echo;

    public final CommandSender console = new CommandSender() {
        @Override public boolean hasPermission(String permission) { return true; }
        @Override public void sendMessage(Component message) { print("[console] " + plain(message)); }
    };

    // echo: print what players receive on standard output, beside keeping it in getOutput().
    public Server(boolean echo) {
        this.echo = echo;
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    /**
     * An unknown name creates a new world here, where Bukkit returns null.
     */
    public World getWorld(String name) { return worlds.computeIfAbsent(name, World::new); }
    public Entity getEntity(UUID id) { return entities.get(id); }
    public Collection<Entity> getEntities() { return entities.values(); }
    public List<String> getOutput() { return output; }
    public static String plain(Component text) { return PlainTextComponentSerializer.plainText().serialize(text); }

    public <T extends Entity> T addEntity(T entity) {
        entities.put(entity.getUniqueId(), entity);
        return entity;
    }

    /**
     * Matches the exact name only, where Bukkit's getPlayer also accepts a case-insensitive
     * prefix.
     */
    public Player getPlayer(String name) {
        return entities.values().stream().filter(e -> e instanceof Player p && p.getName().equals(name))
                .map(e -> (Player) e).findFirst().orElse(null);
    }

    public void print(String line) {
        output.add(line);
        if (echo) System.out.println(line);
    }

    // plugin.yml's default: true for all, op for operators, false for none; the console has every permission.
    public boolean hasPermission(Player player, String permission) {
        String def = permissionDefaults.getOrDefault(permission, "op");
        // A default of "not op" denies everyone here, where Bukkit grants it to non-operators; an
        // undeclared permission counts as op, as in Bukkit.
        return def.equals("true") || def.equals("op") && player.isOp();
    }

    // ── Loading ──────────────────────────────────────────────────────────────

    public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        String name = (String) yml.get("name");
        map(yml.get("commands")).keySet().forEach(c -> commands.put(c, new PluginCommand(c)));
        map(yml.get("permissions")).forEach((p, v) -> permissionDefaults.put(p, String.valueOf(map(v).get("default"))));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        plugins.add(plugin);
        plugin.onEnable();
        pluginManager.enable(name);
        return plugin;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Map.of();
    }

    public void stop() { plugins.forEach(JavaPlugin::onDisable); }

    // ── What players do ──────────────────────────────────────────────────────

    public Player join(String name, String world) { return addEntity(new Player(name, new Location(getWorld(world), 0, 0, 0))); }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.remove();
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) sender.sendMessage(Component.text("Unknown command: " + words[0]));
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void chat(Player player, String message) {
        if (!pluginManager.callEvent(new AsyncPlayerChatEvent(player, message)).isCancelled())
            for (Player p : player.getWorld().getPlayers()) p.sendMessage(Component.text("<" + player.getName() + "> " + message));
    }

    public void click(Player player, int slot) {
        if (player.getOpenInventory() != null)
            pluginManager.callEvent(new InventoryClickEvent(player.getOpenInventory(), player, slot));
    }

    // damager null: damage from no entity (a fall, fire ...).
    public void damage(LivingEntity target, Entity damager, double amount) {
        EntityDamageEvent event = damager != null ? new EntityDamageByEntityEvent(damager, target) : new EntityDamageEvent(target);
        if (target.isInvulnerable() || pluginManager.callEvent(event).isCancelled()) return;
        // Subtracts the raw amount with no armor, and the event carries no amount, so listeners
        // cannot change the damage.
        target.setHealth(Math.max(0, target.getHealth() - amount));
        if (target.getHealth() > 0) return;

        EntityEquipment equipment = target.getEquipment();
        String totemHand = equipment.getItemInMainHand().getType() == Material.TOTEM_OF_UNDYING ? "hand"
                : equipment.getItemInOffHand().getType() == Material.TOTEM_OF_UNDYING ? "off hand" : null;
        EntityResurrectEvent resurrect = new EntityResurrectEvent(target);
        resurrect.setCancelled(totemHand == null);
        if (!pluginManager.callEvent(resurrect).isCancelled()) {
            if (totemHand != null) equipment.getSlots().put(totemHand, null);
            // Only sets health to 1, where vanilla resurrection also clears effects and grants
            // regeneration, absorption and fire resistance.
            target.setHealth(1);
            return;
        }
        List<ItemStack> drops = new ArrayList<>();
        equipment.getSlots().values().stream().filter(i -> i != null && i.getType() != Material.AIR).forEach(drops::add);
        // Experience is always 5 here, where vanilla's amount depends on the entity.
        EntityDeathEvent death = pluginManager.callEvent(new EntityDeathEvent(target, drops, 5));
        target.remove();
        print(target.getName() + " died, dropping " + death.getDrops().size() + " items and " + death.getDroppedExp() + " experience");
    }

    // ── Ticks ────────────────────────────────────────────────────────────────

    // Runs the due tasks, then moves every entity by its velocity and clears it (no gravity).
    public void tick() {
        scheduler.tick();
        for (Entity e : new ArrayList<>(entities.values())) {
            e.teleport(e.getLocation().add(e.getVelocity()));
            e.setVelocity(new Vector(0, 0, 0));
        }
    }
}
