// Stand-in for the Paper API: an entity at 0 health may be saved by a totem; cancelled when it holds none.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class EntityResurrectEvent extends Event {

    private final Entity entity;

    public EntityResurrectEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
