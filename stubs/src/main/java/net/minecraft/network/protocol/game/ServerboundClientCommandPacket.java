// Stand-in for the host (Minecraft): a client's request, such as respawning.
package net.minecraft.network.protocol.game;

public record ServerboundClientCommandPacket(Action action) {
    public Action getAction() {
        return action;
    }

    public enum Action {
        PERFORM_RESPAWN
    }
}
