// Stand-in for the host (Minecraft): online players; a player who leaves is kept for a later join.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.phys.Vec3;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<String, ServerPlayer> known = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }

    /**
     * Names match case-sensitively in this stub, unlike Minecraft's getPlayerByName, which ignores
     * case.
     */
    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getGameProfile().name().equals(name)).findFirst().orElse(null);
    }

    // Offline-mode ids: the same name always gets the same id.
    public ServerPlayer join(String name, Minecraft client) {
        ServerPlayer player = known.computeIfAbsent(name, ignored -> new ServerPlayer(server, new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name),
                centre(server.getLevel(ServerLevel.OVERWORLD).getRespawnData().pos())));
        player.connection = new ServerGamePacketListenerImpl(player, client);
        players.add(player);
        if (client != null) {
            client.connect(player.connection, player.getGameProfile());
        }
        System.out.println(name + " joined (" + player.getUUID() + ")" + (client != null ? " with the local client" : ""));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, player.connection, server);
        if (!player.isAlive()) {
            player.connection.onDeath(player.getDisplayName(), 0);
        }
        return player;
    }

    public void leave(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        players.remove(player);
        System.out.println(player.getGameProfile().name() + " left");
        if (player.connection.client != null) {
            player.connection.client.disconnect();
        }
    }

    // A respawn puts the player at its respawn point, or the world spawn; hardcore worlds leave it a spectator.
    public void respawn(ServerPlayer player) {
        // This stub revives the same ServerPlayer in place, unlike Minecraft's respawn, which
        // builds and returns a new ServerPlayer object.
        ServerPlayer.RespawnConfig config = player.getRespawnConfig();
        BlockPos pos = config != null ? config.respawnData().pos()
                : server.getLevel(ServerLevel.OVERWORLD).getRespawnData().pos();
        player.revive(centre(pos), server.getWorldData().isHardcore());
        System.out.println(player.getGameProfile().name() + " respawned at " + pos);
        if (player.connection.client != null) {
            player.connection.client.onRespawn();
        }
    }

    private static Vec3 centre(BlockPos pos) {
        return new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
    }
}
