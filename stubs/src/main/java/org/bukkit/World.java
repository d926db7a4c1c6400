// Stand-in for the Paper API: a flat world (solid below y=0, air above) that spawns living entities.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class World {

    private final String name;

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Entity spawnEntity(Location location, EntityType type) {
        return Bukkit.getServer().addEntity(new LivingEntity(type, location));
    }

    public List<Player> getPlayers() {
        return Bukkit.getServer().getEntities().stream()
                .filter(e -> e instanceof Player && e.getWorld() == this).map(e -> (Player) e).toList();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Every player in the world hears the sound at any distance, where Bukkit limits the range
        // by volume.
        getPlayers().forEach(p -> p.playSound(location, sound, volume, pitch));
    }
}
