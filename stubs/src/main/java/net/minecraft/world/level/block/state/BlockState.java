// Stand-in for the host (Minecraft): the blocks of the flat world.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public enum BlockState {
    AIR,
    GRASS_BLOCK,
    WATER;

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        return this == GRASS_BLOCK;
    }
}
