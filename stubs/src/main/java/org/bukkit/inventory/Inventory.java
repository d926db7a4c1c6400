// Stand-in for the Paper API: a screen of slots with its holder and title.
package org.bukkit.inventory;

import java.util.Arrays;

import net.kyori.adventure.text.Component;

public class Inventory {

    private final InventoryHolder holder;
    private final Component title;
    private final ItemStack[] items;

    /**
     * Any size is accepted here, unlike Bukkit.createInventory, which rejects a size that is not a
     * multiple of nine.
     */
    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }
    public Component getTitle() { return title; }
    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
    public void clear() { Arrays.fill(items, null); }
}
