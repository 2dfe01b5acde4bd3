/*
 * Checks the network payloads' stream codecs on their own: a full payload is written and read back
 * field by field, and oversized lists are cut on encode and rejected on decode with an
 * IllegalArgumentException.
 */
package dev.jean.hardcoop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.jean.hardcoop.net.PartyHealthPayload;
import dev.jean.hardcoop.net.PlayerExclusionsPayload;

import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

/** The payloads' wire layout: every field read back in its place, and the count limits. */
class PayloadCodecTest {
    private static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, payload);
        T decoded = codec.decode(buffer);
        // An empty buffer after decoding proves the reader took exactly the bytes the writer
        // wrote.
        assertEquals(0, buffer.readableBytes());
        return decoded;
    }

    private static PartyHealthPayload party(List<PartyHealthPayload.Member> members) {
        // Every scalar field gets a distinct value, so two fields swapped on the wire would fail
        // the comparison.
        return new PartyHealthPayload(members, 5, 3601L, true, false, true, 9, new UUID(3L, 4L),
                Component.literal("Alex fell"), 1234L, 99_999L, false);
    }

    @Test
    void everyFieldIsReadBackInItsPlace() {
        List<PartyHealthPayload.Member> members = List.of(new PartyHealthPayload.Member(new UUID(1L, 2L), "Alex",
                13.5f, 24f, 6f, 7, true, PartyHealthPayload.HeartType.FROZEN, false));
        PartyHealthPayload party = roundTrip(PartyHealthPayload.CODEC, party(members));
        assertEquals(members, party.members());
        // Both sides are packed into lists so one assertion checks all eleven fields; the death
        // message is compared as plain text.
        assertEquals(List.of(5, 3601L, true, false, true, 9, new UUID(3L, 4L), "Alex fell", 1234L, 99_999L, false),
                List.of(party.expedition(), party.expeditionSeconds(), party.resetting(), party.canResetDeaths(),
                        party.hardcore(), party.resetSeconds(), party.fallenPlayer(), party.deathMessage().getString(),
                        party.completedExpeditionSeconds(), party.bestExpeditionSeconds(), party.newRecord()));
        PlayerExclusionsPayload roster = new PlayerExclusionsPayload(
                List.of(new PlayerExclusionsPayload.Player(new UUID(5L, 6L), "Steve", true, false)), false, true);
        assertEquals(roster, roundTrip(PlayerExclusionsPayload.CODEC, roster));
    }

    @Test
    void countsAreCutWhenSentAndRefusedWhenRead() {
        List<PartyHealthPayload.Member> members = IntStream.range(0, 70).mapToObj(i -> new PartyHealthPayload.Member(
                new UUID(0L, i), "P" + i, 20f, 20f, 0f, 0, false, PartyHealthPayload.HeartType.NORMAL, false)).toList();
        // Seventy members are sent and the first 64 come back; the roster below stops at 1024 of
        // 1030 players.
        assertEquals(members.subList(0, 64), roundTrip(PartyHealthPayload.CODEC, party(members)).members());
        List<PlayerExclusionsPayload.Player> players = IntStream.range(0, 1030).mapToObj(i ->
                new PlayerExclusionsPayload.Player(new UUID(0L, i), "P" + i, false, true)).toList();
        assertEquals(1024, roundTrip(PlayerExclusionsPayload.CODEC, new PlayerExclusionsPayload(players, true, false))
                .players().size());
        // A leading count of 65 or -1 is refused before any member is read, and 1025 is refused
        // for the roster.
        for (int count : new int[] {65, -1}) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            buffer.writeVarInt(count);
            assertThrows(IllegalArgumentException.class, () -> PartyHealthPayload.CODEC.decode(buffer));
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        buffer.writeVarInt(1025);
        assertThrows(IllegalArgumentException.class, () -> PlayerExclusionsPayload.CODEC.decode(buffer));
    }
}
