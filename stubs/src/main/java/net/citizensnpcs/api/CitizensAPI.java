// Stand-in for the Citizens plug-in's API: hands out its NPC registry.
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;

public final class CitizensAPI {

    /**
     * This registry exists even while Citizens is not enabled; the real CitizensAPI throws when no
     * Citizens plug-in has set it up.
     */
    private static final NPCRegistry REGISTRY = new NPCRegistry();

    public static NPCRegistry getNPCRegistry() { return REGISTRY; }
}
