// Stand-in for the host (Fabric API): payloads between the server and its players' clients.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /**
     * The player is ignored here; Fabric checks the channels that player's client announced.
     */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return PayloadTypeRegistry.clientboundPlay().has(type);
    }

    // Only the local client reads what arrives; other players have no client here.
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        try {
            CustomPacketPayload received = PayloadTypeRegistry.transmit(PayloadTypeRegistry.clientboundPlay(), payload);
            if (player.connection.client != null) {
                ClientPlayNetworking.receive(received);
            }
        } catch (RuntimeException exception) {
            System.out.println("[network] " + payload.type().id() + " to " + player.getGameProfile().name()
                    + " failed: " + exception.getMessage());
        }
    }

    /**
     * Fabric has no such public method; here a player's payload goes straight to its receiver, or
     * is dropped if none is registered.
     */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            handler.receive(payload, new Context(player, player.server));
        }
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(ServerPlayer player, MinecraftServer server) {
    }
}
