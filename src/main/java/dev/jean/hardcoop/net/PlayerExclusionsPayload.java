/*
 * Network message that carries a player roster, each entry with a UUID, a name, an excluded flag
 * and an online flag. Two trailing flags follow the roster: canManage and locked. Encode writes
 * the entry count, then the entries, then the two flags. Decode reads in the same order and
 * returns an unmodifiable list.
 */
package dev.jean.hardcoop.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record PlayerExclusionsPayload(List<Player> players, boolean canManage, boolean locked)
        implements CustomPacketPayload {
    /**
     * This cap applies on both sides. Encode truncates to it and decode rejects anything larger.
     */
    private static final int MAX_PLAYERS = 1024;

    public static final Type<PlayerExclusionsPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("hardcoop", "player_exclusions"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerExclusionsPayload> CODEC = new StreamCodec<>() {
        @Override
        public PlayerExclusionsPayload decode(RegistryFriendlyByteBuf buffer) {
            int size = buffer.readVarInt();
            // The count is validated before it sizes the list, so a negative or oversized value
            // fails with an exception.
            if (size < 0 || size > MAX_PLAYERS) {
                throw new IllegalArgumentException("Invalid exclusion roster size: " + size);
            }

            List<Player> players = new ArrayList<>(size);
            for (int index = 0; index < size; index++) {
                // The argument order must match the write order in encode: UUID, name, excluded,
                // online.
                players.add(new Player(buffer.readUUID(), buffer.readUtf(64), buffer.readBoolean(), buffer.readBoolean()));
            }
            // The two flags come after the roster, so they are read only once every entry has been
            // consumed.
            return new PlayerExclusionsPayload(List.copyOf(players), buffer.readBoolean(), buffer.readBoolean());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, PlayerExclusionsPayload payload) {
            // For example, a 1500-entry roster sends only its first 1024 players, and the count
            // written is 1024.
            int size = Math.min(payload.players.size(), MAX_PLAYERS);
            buffer.writeVarInt(size);
            for (int index = 0; index < size; index++) {
                Player player = payload.players.get(index);
                buffer.writeUUID(player.uuid);
                buffer.writeUtf(player.name, 64);
                buffer.writeBoolean(player.excluded);
                buffer.writeBoolean(player.online);
            }
            buffer.writeBoolean(payload.canManage);
            buffer.writeBoolean(payload.locked);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * One roster entry, with its fields in the same order as its encoding.
     */
    public record Player(UUID uuid, String name, boolean excluded, boolean online) {
    }
}
