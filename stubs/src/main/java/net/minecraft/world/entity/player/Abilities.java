// Stand-in for the host (Minecraft): a player's flying abilities.
package net.minecraft.world.entity.player;

public final class Abilities {
    public boolean flying;
    public boolean mayfly;
}
