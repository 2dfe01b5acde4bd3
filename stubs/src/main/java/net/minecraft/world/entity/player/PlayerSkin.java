// Stand-in for the host (Minecraft): a player's skin, by the player's name.
package net.minecraft.world.entity.player;

public record PlayerSkin(String name) {
}
