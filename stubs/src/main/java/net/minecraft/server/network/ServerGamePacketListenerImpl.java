// Stand-in for the host (Minecraft): a player's connection on the server, linked to the local client if it has one.
package net.minecraft.server.network;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements PacketSender {
    public ServerPlayer player;
    // The local client for the first player who joined; other players have no client here.
    public final Minecraft client;

    public ServerGamePacketListenerImpl(ServerPlayer player, Minecraft client) {
        this.player = player;
        this.client = client;
    }

    public void send(ClientboundSetTitleTextPacket packet) {
        System.out.println("[title " + player.getGameProfile().name() + "] " + packet.text());
    }

    public void handleClientCommand(ServerboundClientCommandPacket packet) {
        if (packet.getAction() == ServerboundClientCommandPacket.Action.PERFORM_RESPAWN && !player.isAlive()) {
            player.server.getPlayerList().respawn(player);
        }
    }

    public void onDeath(Component message, int score) {
        if (client != null) {
            client.showDeathScreen(message, player.server.getWorldData().isHardcore(), score);
        }
    }
}
