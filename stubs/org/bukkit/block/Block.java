// Stand-in for Bukkit's Block.
package org.bukkit.block;

public class Block {
    private final int y;
    private final boolean liquid;

    public Block(int y, boolean liquid) {
        this.y = y;
        this.liquid = liquid;
    }

    public int getY() { return y; }
    /**
     * Fixed at construction, not read from the world as in Bukkit.
     */
    public boolean isLiquid() { return liquid; }
}
