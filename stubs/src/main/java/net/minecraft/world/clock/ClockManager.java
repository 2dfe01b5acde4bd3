// Stand-in for the host (Minecraft): sets the world's clocks.
package net.minecraft.world.clock;

public final class ClockManager {
    public void setTotalTicks(WorldClock clock, long ticks) {
        clock.totalTicks = ticks;
    }
}
