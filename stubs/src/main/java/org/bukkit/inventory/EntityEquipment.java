// Stand-in for the Paper API: what a living entity wears and holds; an empty slot reads as air.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

public class EntityEquipment {

    private final Map<String, ItemStack> slots = new LinkedHashMap<>();

    public Map<String, ItemStack> getSlots() { return slots; }
    public void setHelmet(ItemStack item) { slots.put("head", item); }
    public void setChestplate(ItemStack item) { slots.put("chest", item); }
    public void setLeggings(ItemStack item) { slots.put("legs", item); }
    public void setBoots(ItemStack item) { slots.put("feet", item); }
    public void setItemInMainHand(ItemStack item) { slots.put("hand", item); }
    public void setItemInOffHand(ItemStack item) { slots.put("off hand", item); }
    public ItemStack getItemInMainHand() { return get("hand"); }
    public ItemStack getItemInOffHand() { return get("off hand"); }

    /**
     * An unset slot gives a new air stack, like the real API's empty hand; the slot keys are only
     * this stub's own.
     */
    public ItemStack get(String slot) {
        ItemStack item = slots.get(slot);
        return item != null ? item : new ItemStack(Material.AIR);
    }
}
