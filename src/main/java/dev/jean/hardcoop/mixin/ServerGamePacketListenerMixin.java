/*
 * Drops a client's respawn request on the server before vanilla handles it, whenever
 * Hardcoop.shouldBlockRespawn says that player must wait. This keeps the player on the death
 * screen. Other client commands, and respawns that are not blocked, reach the vanilla handler
 * unchanged.
 */
package dev.jean.hardcoop.mixin;

import dev.jean.hardcoop.Hardcoop;

import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
abstract class ServerGamePacketListenerMixin {
	@Inject(method = "handleClientCommand", at = @At("HEAD"), cancellable = true)
	private void hardcoop$holdDeathScreen(ServerboundClientCommandPacket packet, CallbackInfo callback) {
		// The cast goes through Object because the mixin class is not declared as a subtype of the
		// target. At runtime, this is the packet listener.
		ServerGamePacketListenerImpl self = (ServerGamePacketListenerImpl) (Object) this;
		if (packet.getAction() == ServerboundClientCommandPacket.Action.PERFORM_RESPAWN
				&& Hardcoop.shouldBlockRespawn(self.player)) {
			// Cancelling at HEAD means the vanilla handler body never runs for this packet.
			callback.cancel();
		}
	}
}
