// Stand-in for the host (Minecraft): a clock that counts the world's ticks.
package net.minecraft.world.clock;

public final class WorldClock {
    public long totalTicks;
}
