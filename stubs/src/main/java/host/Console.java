// Stand-in host: starts the stand-in Paper server (Citizens enabled), loads the plug-in jar named on the
// command line and reads commands from standard input until `stop` or its end.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.trait.SkinTrait;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

public final class Console {

    public static void main(String[] args) throws Exception {
        Server server = new Server(true);
        server.getPluginManager().enable("Citizens");
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader());
        server.load(loader, new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                run(server, line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.stop();
    }

    private static void run(Server server, String[] w) {
        switch (w[0]) {
            case "" -> { }
            case "join" -> server.join(w[1], w.length > 2 ? w[2] : "world");
            case "op" -> player(server, w[1]).setOp(true);
            case "cmd" -> server.dispatch(w[1].equals("console") ? server.console : player(server, w[1]), rest(w, 2));
            case "chat" -> server.chat(player(server, w[1]), rest(w, 2));
            case "click" -> server.click(player(server, w[1]), Integer.parseInt(w[2]));
            case "tp" -> {
                Player p = player(server, w[1]);
                p.teleport(new Location(p.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
            }
            case "hit" -> {
                Player p = player(server, w[1]);
                p.getInventory().setItemInMainHand(new ItemStack(w.length > 2 ? Material.valueOf(w[2].toUpperCase()) : Material.AIR));
                LivingEntity target = server.getEntities().stream()
                        .filter(e -> e != p && e instanceof LivingEntity && e.getWorld() == p.getWorld())
                        .map(e -> (LivingEntity) e)
                        .min(Comparator.comparingDouble(e -> e.getLocation().distanceSquared(p.getLocation())))
                        .orElseThrow(() -> new IllegalStateException("nothing to hit"));
                server.damage(target, p, w.length > 3 ? Double.parseDouble(w[3]) : 6);
            }
            case "hurt" -> server.damage(player(server, w[1]), null, w.length > 2 ? Double.parseDouble(w[2]) : 6);
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.tick();
            }
            case "look" -> look(server, player(server, w[1]));
            case "quit" -> server.quit(player(server, w[1]));
            default -> System.out.println("commands: join op cmd chat click tp hit hurt tick look quit stop");
        }
    }

    private static Player player(Server server, String name) {
        return Objects.requireNonNull(server.getPlayer(name), "no player " + name);
    }

    private static String rest(String[] words, int from) {
        return String.join(" ", Arrays.copyOfRange(words, from, words.length));
    }

    // The open screen slot by slot, then the living entities within 32 blocks.
    private static void look(Server server, Player player) {
        Inventory screen = player.getOpenInventory();
        if (screen != null) {
            System.out.println("screen \"" + Server.plain(screen.getTitle()) + "\"");
            for (int slot = 0; slot < screen.getSize(); slot++) {
                ItemStack item = screen.getItem(slot);
                if (item == null) continue;
                var meta = item.getItemMeta();
                System.out.println("  " + slot + ": " + describe(item) + " \"" + (meta.displayName() == null ? "" : Server.plain(meta.displayName()))
                        + "\"" + meta.lore().stream().map(Server::plain).filter(s -> !s.isBlank()).map(s -> " | " + s).reduce("", String::concat));
            }
        }
        for (Entity e : server.getEntities()) {
            if (!(e instanceof LivingEntity le) || e.getWorld() != player.getWorld()
                    || e.getLocation().distance(player.getLocation()) > 32) continue;
            Location l = le.getLocation();
            System.out.printf("%s \"%s\" at %.1f %.1f %.1f facing yaw %.0f, health %.1f%n",
                    le.getType(), le.getName(), l.getX(), l.getY(), l.getZ(), l.getYaw(), le.getHealth());
            NPC npc = CitizensAPI.getNPCRegistry().getNPC(le);
            if (npc != null) System.out.println("  NPC #" + npc.getId() + ", skin " + npc.getOrAddTrait(SkinTrait.class).getSkinName());
            le.getEquipment().getSlots().forEach((slot, item) -> {
                if (item != null && item.getType() != Material.AIR) System.out.println("  " + slot + ": " + describe(item));
            });
            for (PotionEffect effect : le.getActivePotionEffects())
                System.out.println("  effect " + effect.getType() + " " + (effect.getAmplifier() + 1));
        }
    }

    private static String describe(ItemStack item) {
        return item.getType() + (item.getEnchantments().isEmpty() ? "" : " " + item.getEnchantments());
    }
}
