// Stand-in for the Citizens plug-in's API: creates NPCs and finds them by id or entity.
package net.citizensnpcs.api.npc;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class NPCRegistry {

    private final Map<Integer, NPC> npcs = new LinkedHashMap<>();
    private int nextId;

    public NPC getById(int id) { return npcs.get(id); }
    void deregister(NPC npc) { npcs.remove(npc.getId()); }

    public NPC createNPC(EntityType type, String name) {
        NPC npc = new NPC(nextId++, type, name, this);
        npcs.put(npc.getId(), npc);
        return npc;
    }

    public NPC getNPC(Entity entity) {
        return npcs.values().stream().filter(n -> n.getEntity() == entity).findFirst().orElse(null);
    }
}
