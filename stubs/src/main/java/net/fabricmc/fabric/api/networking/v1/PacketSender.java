// Stand-in for the host (Fabric API): what can send packets to a player; the mod sends through ServerPlayNetworking.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
