/*
 * Network message that names one player by UUID together with the exclusion state to set for that
 * player. The codec writes the UUID followed by a single boolean, and decode reads them back in
 * that order.
 */
package dev.jean.hardcoop.net;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SetPlayerExclusionPayload(UUID playerId, boolean excluded) implements CustomPacketPayload {
    public static final Type<SetPlayerExclusionPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("hardcoop", "set_player_exclusion"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SetPlayerExclusionPayload> CODEC = new StreamCodec<>() {
        @Override
        public SetPlayerExclusionPayload decode(RegistryFriendlyByteBuf buffer) {
            // Java evaluates the arguments left to right, so the UUID is read before the flag,
            // matching encode.
            return new SetPlayerExclusionPayload(buffer.readUUID(), buffer.readBoolean());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, SetPlayerExclusionPayload payload) {
            // The UUID is written without a presence flag, so playerId must always be set.
            buffer.writeUUID(payload.playerId);
            buffer.writeBoolean(payload.excluded);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
