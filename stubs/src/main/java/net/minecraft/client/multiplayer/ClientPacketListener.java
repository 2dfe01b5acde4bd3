// Stand-in for the host (Minecraft): the local client's connection; its player list is the server's online players.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ClientPacketListener {
    public final ServerGamePacketListenerImpl server;

    public ClientPacketListener(ServerGamePacketListenerImpl server) {
        this.server = server;
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        ServerPlayer online = server.player.server.getPlayerList().getPlayer(id);
        return online == null ? null : new PlayerInfo(online.getGameProfile());
    }
}
