// Stand-in for the Paper API: an item with its meta and enchantments.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private final Map<Enchantment, Integer> enchantments = new EnumMap<>(Enchantment.class);
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }
    /**
     * Returns the stack's own meta, so edits apply without setItemMeta, where Bukkit hands out a
     * copy.
     */
    public ItemMeta getItemMeta() { return meta; }
    public void setItemMeta(ItemMeta meta) { this.meta = meta; }
    public Map<Enchantment, Integer> getEnchantments() { return enchantments; }
    public void addEnchantment(Enchantment enchantment, int level) { enchantments.put(enchantment, level); }
}
