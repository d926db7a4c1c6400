// Stand-in for the Paper API: what owns a screen.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
