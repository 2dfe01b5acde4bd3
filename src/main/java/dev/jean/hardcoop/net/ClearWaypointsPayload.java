/*
 * Empty network message identified as hardcoop:clear_waypoints. It carries no fields, so its
 * meaning lies entirely in its type. The codec writes nothing and always decodes to the shared
 * INSTANCE.
 */
package dev.jean.hardcoop.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ClearWaypointsPayload() implements CustomPacketPayload {
    /**
     * The record has no components, so every instance is equal. Reusing this one avoids allocating
     * on each decode.
     */
    public static final ClearWaypointsPayload INSTANCE = new ClearWaypointsPayload();

    public static final Type<ClearWaypointsPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("hardcoop", "clear_waypoints"));

    /**
     * Encode writes zero bytes and decode reads none, so the message body on the wire is empty.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClearWaypointsPayload> CODEC = new StreamCodec<>() {
        @Override
        public ClearWaypointsPayload decode(RegistryFriendlyByteBuf buffer) {
            return INSTANCE;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, ClearWaypointsPayload payload) {
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
