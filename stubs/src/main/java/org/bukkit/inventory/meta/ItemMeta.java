// Stand-in for the Paper API: an item's name and lore.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.ItemFlag;

public class ItemMeta {

    private Component displayName;
    /**
     * Empty list here; Paper returns null for none.
     */
    private List<Component> lore = List.of();

    public Component displayName() { return displayName; }
    public void displayName(Component name) { displayName = name; }
    public List<Component> lore() { return lore; }
    public void lore(List<Component> lore) { this.lore = lore; }

    // Flags only change a client's tooltip; the console shows none.
    public void addItemFlags(ItemFlag... flags) {}
}
