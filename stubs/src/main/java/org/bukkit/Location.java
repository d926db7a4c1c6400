// Stand-in for the Paper API: a position with yaw and pitch in a world.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location {

    private final World world;
    private double x, y, z;
    private float yaw, pitch;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYaw() { return yaw; }
    public void setYaw(float yaw) { this.yaw = yaw; }
    public void setPitch(float pitch) { this.pitch = pitch; }
    public Vector toVector() { return new Vector(x, y, z); }
    public double distance(Location other) { return Math.sqrt(distanceSquared(other)); }
    public Block getBlock() { return new Block((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    /**
     * Bukkit throws IllegalArgumentException when either location has no world or the worlds
     * differ. This stub ignores the world and measures across worlds.
     */
    public double distanceSquared(Location other) {
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }

    public Location add(Vector v) {
        x += v.getX();
        y += v.getY();
        z += v.getZ();
        return this;
    }

    // Yaw 0 faces +z and grows towards -x; pitch grows downwards.
    public Vector getDirection() {
        double xz = Math.cos(Math.toRadians(pitch));
        return new Vector(-xz * Math.sin(Math.toRadians(yaw)), -Math.sin(Math.toRadians(pitch)), xz * Math.cos(Math.toRadians(yaw)));
    }

    public Location setDirection(Vector v) {
        double xz = Math.hypot(v.getX(), v.getZ());
        if (xz == 0) {
            pitch = v.getY() > 0 ? -90 : 90;
            return this;
        }
        yaw = (float) ((Math.toDegrees(Math.atan2(-v.getX(), v.getZ())) + 360) % 360);
        pitch = (float) Math.toDegrees(Math.atan(-v.getY() / xz));
        return this;
    }

    @Override
    public Location clone() {
        Location copy = new Location(world, x, y, z);
        copy.yaw = yaw;
        copy.pitch = pitch;
        return copy;
    }
}
