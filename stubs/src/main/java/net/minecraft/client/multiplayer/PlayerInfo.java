// Stand-in for the host (Minecraft): an online player as the client's player list knows it.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.PlayerSkin;

public record PlayerInfo(GameProfile profile) {
    public PlayerSkin getSkin() {
        return new PlayerSkin(profile.name());
    }
}
