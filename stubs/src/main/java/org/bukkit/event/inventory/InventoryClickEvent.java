// Stand-in for the Paper API: a click on a slot of an open screen.
package org.bukkit.event.inventory;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent extends Event {

    private final Inventory inventory;
    private final LivingEntity whoClicked;
    private final int rawSlot;

    public InventoryClickEvent(Inventory inventory, LivingEntity whoClicked, int rawSlot) {
        this.inventory = inventory;
        this.whoClicked = whoClicked;
        this.rawSlot = rawSlot;
    }

    public Inventory getInventory() { return inventory; }
    public LivingEntity getWhoClicked() { return whoClicked; }
    public int getRawSlot() { return rawSlot; }
}
