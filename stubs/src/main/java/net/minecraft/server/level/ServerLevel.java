// Stand-in for the host (Minecraft): the overworld, flat ground (or water) at a fixed height.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;

public class ServerLevel extends Level {
    // The first free block above the ground; water lies one lower, at sea level.
    private static final int GROUND_HEIGHT = 65;
    private static final int SEA_LEVEL = 63;
    private final boolean waterGround;
    private final WorldBorder worldBorder = new WorldBorder();
    private LevelData.RespawnData respawnData;

    public ServerLevel(boolean waterGround) {
        this.waterGround = waterGround;
        this.respawnData = LevelData.RespawnData.of(OVERWORLD, new BlockPos(16, surface(), -32), 0f, 0f);
    }

    private int surface() {
        return waterGround ? SEA_LEVEL : GROUND_HEIGHT;
    }

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public LevelData.RespawnData getRespawnData() {
        return respawnData;
    }

    public void setRespawnData(LevelData.RespawnData respawnData) {
        this.respawnData = respawnData;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    // Flat terrain is always there; loading a chunk changes nothing.
    public void getChunk(int chunkX, int chunkZ) {
    }

    /**
     * Returns the same height for every column and heightmap type, since the ground is flat.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return surface();
    }

    public int getMinY() {
        return -64;
    }

    public int getSeaLevel() {
        return SEA_LEVEL;
    }

    public BlockState getBlockState(BlockPos pos) {
        if (pos.getY() >= surface()) {
            return BlockState.AIR;
        }
        // Every block below the surface is the same, water or grass block, down to any depth.
        return waterGround ? BlockState.WATER : BlockState.GRASS_BLOCK;
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos) == BlockState.WATER ? FluidState.WATER : FluidState.EMPTY;
    }

    public void sendParticles(Identifier particle, double x, double y, double z, int count, double spreadX,
            double spreadY, double spreadZ, double speed) {
        // Only prints, where Minecraft sends the particles to nearby players and returns how many
        // it reached.
        System.out.printf("[particles] %d %s at %.1f, %.1f, %.1f%n", count, particle, x, y, z);
    }

    public String describe() {
        return "spawn " + respawnData.pos() + " | border centre " + worldBorder.getCenterX() + ", "
                + worldBorder.getCenterZ() + " size " + worldBorder.getSize();
    }
}
