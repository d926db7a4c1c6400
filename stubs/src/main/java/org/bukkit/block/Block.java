// Stand-in for the Paper API: a block of the flat world: solid below y=0, air above.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {

    private final int x, y, z;

    public Block(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return y < 0 ? Material.STONE : Material.AIR; }
    public Block getRelative(int dx, int dy, int dz) { return new Block(x + dx, y + dy, z + dz); }
}
