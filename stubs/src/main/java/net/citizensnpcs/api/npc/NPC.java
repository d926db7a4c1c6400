// Stand-in for the Citizens plug-in's API: an NPC with traits, spawned as a living entity bearing its name.
package net.citizensnpcs.api.npc;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class NPC {

    private final int id;
    private final EntityType type;
    private final String name;
    private final NPCRegistry registry;
    private final Map<Class<?>, Object> traits = new HashMap<>();
    private boolean isProtected = true;
    private LivingEntity entity;

    NPC(int id, EntityType type, String name, NPCRegistry registry) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.registry = registry;
    }

    public int getId() { return id; }
    public LivingEntity getEntity() { return entity; }
    public void setProtected(boolean isProtected) { this.isProtected = isProtected; }

    public <T> T getOrAddTrait(Class<T> trait) {
        return trait.cast(traits.computeIfAbsent(trait, c -> {
            try {
                return c.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }));
    }

    // A protected NPC takes no damage.
    public boolean spawn(Location at) {
        // Returns true and spawns a new entity even when one already exists, where Citizens
        // returns false for a spawned NPC; a later setProtected does not reach the spawned entity.
        entity = (LivingEntity) at.getWorld().spawnEntity(at, type);
        entity.setCustomName(name);
        entity.setInvulnerable(isProtected);
        return true;
    }

    public void destroy() {
        if (entity != null) entity.remove();
        registry.deregister(this);
    }
}
