// Stand-in for the Paper API: an entity with a position, facing and velocity.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {

    private final UUID uniqueId = UUID.randomUUID();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean dead;
    private boolean invulnerable;

    public Entity(Location location) { this.location = location.clone(); }

    public UUID getUniqueId() { return uniqueId; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public void teleport(Location to) { location = to.clone(); }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isDead() { return dead; }

    /**
     * Paper normalizes the yaw and clamps the pitch here, while this stub stores both as given.
     */
    public void setRotation(float yaw, float pitch) {
        location.setYaw(yaw);
        location.setPitch(pitch);
    }

    public void remove() {
        dead = true;
        Bukkit.getServer().getEntities().remove(this);
    }
}
