/*
 * Boots the mod: it loads the config once, registers the network payload types in both directions,
 * and routes server lifecycle, tick, join/leave, death, packet and command events to a single
 * ResetController. That controller exists only from SERVER_STARTED until SERVER_STOPPED, so every
 * handler checks it for null and does nothing outside that window. Packet handlers move their work
 * onto the server thread with execute before touching the controller. The static config() and
 * shouldBlockRespawn give other code read access to this shared state.
 */
package dev.jean.hardcoop;

import dev.jean.hardcoop.net.ClearWaypointsPayload;
import dev.jean.hardcoop.net.PartyHealthPayload;
import dev.jean.hardcoop.net.PlayerExclusionsPayload;
import dev.jean.hardcoop.net.RequestPlayerExclusionsPayload;
import dev.jean.hardcoop.net.ResetDeathsPayload;
import dev.jean.hardcoop.net.SetPlayerExclusionPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Hardcoop implements ModInitializer {
    public static final String MOD_ID = "hardcoop";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Assigned once in onInitialize; config() returns null before that has run.
     */
    private static HardcoopConfig config;
    /**
     * Non-null only while a server is running; each server start replaces it with a fresh
     * controller built for that server.
     */
    private static ResetController controller;

    @Override
    public void onInitialize() {
        config = HardcoopConfig.load();

        // Payload types must be registered before any receiver is attached or payload sent;
        // clientbound types travel server to client, serverbound types client to server.
        PayloadTypeRegistry.clientboundPlay().register(PartyHealthPayload.TYPE, PartyHealthPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ClearWaypointsPayload.TYPE, ClearWaypointsPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PlayerExclusionsPayload.TYPE, PlayerExclusionsPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ResetDeathsPayload.TYPE, ResetDeathsPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(RequestPlayerExclusionsPayload.TYPE, RequestPlayerExclusionsPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SetPlayerExclusionPayload.TYPE, SetPlayerExclusionPayload.CODEC);

        // Saving happens in SERVER_STOPPING, while the server is still up, and the controller is
        // dropped only in SERVER_STOPPED, so later ticks and events see null and are skipped.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> controller = new ResetController(server));
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            if (controller != null) {
                controller.save();
            }
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> controller = null);
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (controller != null) {
                controller.tick();
            }
        });
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            if (controller != null) {
                controller.handleJoin(handler.player);
            }
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            if (controller != null) {
                controller.handleDisconnect(handler.player);
            }
        });
        // AFTER_DEATH fires for every living entity; only server players are passed on.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof ServerPlayer player && controller != null) {
                controller.onPlayerDeath(player, source);
            }
        });
        // Networking callbacks do not run on the server thread, so the work is queued with
        // execute; the gamemaster permission is checked when the queued task runs, and a player
        // without it is ignored without any reply.
        ServerPlayNetworking.registerGlobalReceiver(ResetDeathsPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            context.server().execute(() -> {
                if (controller != null && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
                    controller.resetDeaths(player);
                }
            });
        });
        // Reading the exclusion list has no permission check, so any connected player may request
        // it.
        ServerPlayNetworking.registerGlobalReceiver(RequestPlayerExclusionsPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            context.server().execute(() -> {
                if (controller != null) {
                    controller.sendExclusions(player);
                }
            });
        });
        // Changing an exclusion needs the same gamemaster permission as a death reset.
        ServerPlayNetworking.registerGlobalReceiver(SetPlayerExclusionPayload.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            context.server().execute(() -> {
                if (controller != null && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
                    controller.setPlayerExcluded(player, payload.playerId(), payload.excluded());
                }
            });
        });
        // Registers /hardcoop with two subcommands: reset, limited to gamemaster sources, and
        // status, open to every source.
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) -> dispatcher.register(
                        Commands.literal("hardcoop")
                                .then(Commands.literal("reset")
                                        .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER))
                                        .executes(context -> {
                                    // Throws when the source is not a player, such as the console,
                                    // so the command fails before reaching the controller.
                                    ServerPlayer player = context.getSource().getPlayerOrException();
                                    if (controller != null) {
                                        controller.triggerManualReset(player);
                                    }
                                    // Reports success even when no controller exists and nothing
                                    // happened.
                                    return 1;
                                }))
                                .then(Commands.literal("status")
                                        .executes(context -> {
                                            if (controller != null) {
                                                controller.sendStatus(context.getSource());
                                            }
                                            return 1;
                                        }))
                )
        );

        LOGGER.info("Hardcoop initialized");
    }

    public static HardcoopConfig config() {
        return config;
    }

    /**
     * Returns false whenever no server is running; otherwise the controller decides.
     */
    public static boolean shouldBlockRespawn(ServerPlayer player) {
        return controller != null && controller.shouldBlockRespawn(player);
    }
}
