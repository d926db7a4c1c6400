// Stand-in for the Paper API: the static entry point, handing on to the running stand-in Server.
package org.bukkit;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    static Server server;

    public static Server getServer() { return server; }
    public static Entity getEntity(UUID id) { return server.getEntity(id); }
    public static Player getPlayer(UUID id) { return getEntity(id) instanceof Player p ? p : null; }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static PlayerProfile createPlayerProfile(String name) { return new PlayerProfile(name); }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size, title);
    }
}
