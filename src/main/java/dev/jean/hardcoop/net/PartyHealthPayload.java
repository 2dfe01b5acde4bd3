/*
 * Network message that carries a party roster plus expedition and reset state. Each member has an
 * identity, health figures, a death count, a dead flag, a heart style and a hurt flag. The codec
 * writes the member count, then each member's fields, then the scalar fields in a fixed order.
 * Decode reads them back in exactly that order. HeartType travels as its ordinal and is mapped
 * back with a fallback.
 */
package dev.jean.hardcoop.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record PartyHealthPayload(List<Member> members, int expedition, long expeditionSeconds,
		boolean resetting, boolean canResetDeaths, boolean hardcore, int resetSeconds, UUID fallenPlayer,
		Component deathMessage, long completedExpeditionSeconds, long bestExpeditionSeconds, boolean newRecord)
		implements CustomPacketPayload {
	/**
	 * This cap applies on both sides. Encode truncates to it and decode rejects anything larger.
	 * For example, a 70-member list sends only its first 64.
	 */
	private static final int MAX_MEMBERS = 64;
	public static final Type<PartyHealthPayload> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath("hardcoop", "party_health"));
	public static final StreamCodec<RegistryFriendlyByteBuf, PartyHealthPayload> CODEC = new StreamCodec<>() {
		@Override
		public PartyHealthPayload decode(RegistryFriendlyByteBuf buffer) {
			int size = buffer.readVarInt();
			// The count is checked before it sizes the ArrayList, so a bad value fails fast with
			// an exception instead of allocating.
			if (size < 0 || size > MAX_MEMBERS) {
				throw new IllegalArgumentException("Invalid party member count: " + size);
			}

			List<Member> members = new ArrayList<>(size);
			for (int index = 0; index < size; index++) {
				// Java evaluates arguments left to right, so the reads here occur in constructor
				// order. That order must stay identical to the writes in encode.
				members.add(new Member(buffer.readUUID(), buffer.readUtf(64), buffer.readFloat(),
						buffer.readFloat(), buffer.readFloat(), buffer.readVarInt(), buffer.readBoolean(),
						HeartType.fromNetwork(buffer.readVarInt()), buffer.readBoolean()));
			}
			// List.copyOf yields an unmodifiable list. The remaining reads follow the scalar order
			// written after the member loop.
			return new PartyHealthPayload(List.copyOf(members), buffer.readVarInt(), buffer.readVarLong(),
					buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean(), buffer.readVarInt(), buffer.readUUID(),
					ComponentSerialization.STREAM_CODEC.decode(buffer), buffer.readVarLong(), buffer.readVarLong(),
					buffer.readBoolean());
		}

		@Override
		public void encode(RegistryFriendlyByteBuf buffer, PartyHealthPayload payload) {
			// Members beyond the cap are silently dropped, and the count written matches the
			// number actually sent.
			int size = Math.min(payload.members.size(), MAX_MEMBERS);
			buffer.writeVarInt(size);
			for (int index = 0; index < size; index++) {
				Member member = payload.members.get(index);
				buffer.writeUUID(member.uuid);
				// The same 64-character limit is passed to readUtf on decode.
				buffer.writeUtf(member.name, 64);
				buffer.writeFloat(member.health);
				buffer.writeFloat(member.maxHealth);
				buffer.writeFloat(member.absorption);
				buffer.writeVarInt(member.deaths);
				buffer.writeBoolean(member.dead);
				// The heart type is sent by ordinal, so reordering the HeartType constants changes
				// what both sides mean by each number.
				buffer.writeVarInt(member.heartType.ordinal());
				buffer.writeBoolean(member.hurt);
			}
			buffer.writeVarInt(payload.expedition);
			buffer.writeVarLong(payload.expeditionSeconds);
			buffer.writeBoolean(payload.resetting);
			buffer.writeBoolean(payload.canResetDeaths);
			buffer.writeBoolean(payload.hardcore);
			buffer.writeVarInt(payload.resetSeconds);
			// There is no presence flag before this UUID, so every payload must carry a
			// fallen-player UUID.
			buffer.writeUUID(payload.fallenPlayer);
			ComponentSerialization.STREAM_CODEC.encode(buffer, payload.deathMessage);
			buffer.writeVarLong(payload.completedExpeditionSeconds);
			buffer.writeVarLong(payload.bestExpeditionSeconds);
			buffer.writeBoolean(payload.newRecord);
		}
	};

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	/**
	 * One roster entry, in the same field order as its encoding.
	 */
	public record Member(UUID uuid, String name, float health, float maxHealth, float absorption, int deaths,
			boolean dead, HeartType heartType, boolean hurt) {
	}

	public enum HeartType {
		NORMAL,
		POISONED,
		WITHERED,
		FROZEN;

		/**
		 * Turns a decoded ordinal back into a constant. For example, 1 gives POISONED, while -1 or
		 * 7 fall outside the range and give NORMAL instead of throwing.
		 */
		private static HeartType fromNetwork(int value) {
			HeartType[] values = values();
			return value >= 0 && value < values.length ? values[value] : NORMAL;
		}
	}
}
