// Stand-in for the Paper API: a living entity with a name, health, equipment and effects.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public class LivingEntity extends Entity {

    private final EntityType type;
    private final EntityEquipment equipment = new EntityEquipment();
    private final AttributeInstance maxHealth = new AttributeInstance(20);
    private final List<PotionEffect> effects = new ArrayList<>();
    private String customName;
    private double health = 20;

    public LivingEntity(EntityType type, Location location) {
        super(location);
        this.type = type;
    }

    public EntityType getType() { return type; }
    public String getName() { return customName != null ? customName : type.name(); }
    public void setCustomName(String name) { customName = name; }
    public EntityEquipment getEquipment() { return equipment; }
    /**
     * Every attribute gives the same max-health instance here, where Paper gives each attribute
     * its own value or null.
     */
    public AttributeInstance getAttribute(Attribute attribute) { return maxHealth; }
    public double getHealth() { return health; }
    /**
     * Values above max health are cut to it and negatives are kept, where Paper throws for either.
     */
    public void setHealth(double health) { this.health = Math.min(health, maxHealth.getValue()); }
    public List<PotionEffect> getActivePotionEffects() { return effects; }
    public void clearActivePotionEffects() { effects.clear(); }
    public Location getEyeLocation() { return getLocation().add(new Vector(0, 1.62, 0)); }
    public boolean isOnGround() { return getLocation().add(new Vector(0, -0.01, 0)).getBlock().getType().isSolid(); }

    public void addPotionEffect(PotionEffect effect) {
        effects.removeIf(e -> e.getType() == effect.getType());
        effects.add(effect);
    }

    // The stand-in has no mob AI, item pick-up, collisions or name tags: these change nothing here.
    public void setAI(boolean ai) {}
    public void setCanPickupItems(boolean pickup) {}
    public void setCollidable(boolean collidable) {}
    public void setCustomNameVisible(boolean visible) {}
}
