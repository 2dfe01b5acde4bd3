/*
 * Empty network message identified as hardcoop:reset_deaths. It carries no data, so its meaning
 * lies entirely in its type. The codec writes nothing and always decodes to the shared INSTANCE.
 */
package dev.jean.hardcoop.net;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ResetDeathsPayload() implements CustomPacketPayload {
	/**
	 * The record has no components, so this one instance stands for every message of this type.
	 */
	public static final ResetDeathsPayload INSTANCE = new ResetDeathsPayload();
	public static final Type<ResetDeathsPayload> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath("hardcoop", "reset_deaths"));
	/**
	 * Encode and decode are both no-ops on the buffer.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ResetDeathsPayload> CODEC = new StreamCodec<>() {
		@Override
		public ResetDeathsPayload decode(RegistryFriendlyByteBuf buffer) {
			return INSTANCE;
		}

		@Override
		public void encode(RegistryFriendlyByteBuf buffer, ResetDeathsPayload payload) {
		}
	};

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
