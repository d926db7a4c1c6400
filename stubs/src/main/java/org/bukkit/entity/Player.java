// Stand-in for the Paper API: a player: what he receives is printed on the console.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.profile.PlayerProfile;

public class Player extends LivingEntity implements CommandSender {

    private boolean op;
    private Inventory openInventory;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location);
        setCustomName(name);
    }

    public boolean isOnline() { return !isDead(); }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public EntityEquipment getInventory() { return getEquipment(); }
    public Inventory getOpenInventory() { return openInventory; }
    /**
     * Replaces the open inventory without firing any open or close event, where Paper closes the
     * old one first.
     */
    public void openInventory(Inventory inventory) { openInventory = inventory; }
    public PlayerProfile getPlayerProfile() { return new PlayerProfile(getName()); }

    @Override
    public boolean hasPermission(String permission) { return Bukkit.getServer().hasPermission(this, permission); }

    @Override
    public void sendMessage(Component message) { Bukkit.getServer().print("[" + getName() + "] " + Server.plain(message)); }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print("[" + getName() + "] hears " + sound);
    }

    public void closeInventory() {
        Inventory closed = openInventory;
        openInventory = null;
        if (closed != null) Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closed));
    }
}
