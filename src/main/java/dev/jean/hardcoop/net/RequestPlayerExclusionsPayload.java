/*
 * Empty network message identified as hardcoop:request_player_exclusions. It has no fields, so
 * receiving it is the whole signal. Its codec writes no bytes and always decodes to the shared
 * INSTANCE.
 */
package dev.jean.hardcoop.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record RequestPlayerExclusionsPayload() implements CustomPacketPayload {
    /**
     * The record has no components, so all instances are equal and this one can be reused for
     * every decode.
     */
    public static final RequestPlayerExclusionsPayload INSTANCE = new RequestPlayerExclusionsPayload();

    public static final Type<RequestPlayerExclusionsPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("hardcoop", "request_player_exclusions"));

    /**
     * Neither method touches the buffer, so the encoded body is zero bytes long.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestPlayerExclusionsPayload> CODEC = new StreamCodec<>() {
        @Override
        public RequestPlayerExclusionsPayload decode(RegistryFriendlyByteBuf buffer) {
            return INSTANCE;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, RequestPlayerExclusionsPayload payload) {
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
