// Stand-in for the host (Minecraft): the fluid in a block.
package net.minecraft.world.level.material;

public enum FluidState {
    EMPTY,
    WATER;

    public boolean isEmpty() {
        return this == EMPTY;
    }
}
