// Stand-in for the host (Minecraft): a block position.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos below() {
        return new BlockPos(x, y - 1, z);
    }

    public BlockPos above() {
        return new BlockPos(x, y + 1, z);
    }

    @Override
    public String toString() {
        // Prints only "x, y, z", where Minecraft's BlockPos labels each coordinate.
        return x + ", " + y + ", " + z;
    }
}
