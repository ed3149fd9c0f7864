// Stand-in for Bukkit's World: flat ground, top block at y 64, that a test may cover with water.
package org.bukkit;

import org.bukkit.block.Block;

public class World {
    public boolean water;

    public Block getHighestBlockAt(int x, int z) { return new Block(64, water); }
}
