// Stand-in for the host (Minecraft): the integrated server with one overworld, its players, tasks and tick.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private final WorldData worldData;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final ClockManager clockManager = new ClockManager();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int clearWeatherTime;
    private int rainTime = 12_000;
    private boolean raining = true;
    private boolean thundering;

    public MinecraftServer(WorldData worldData, boolean waterGround, ServerAdvancementManager advancements) {
        this.worldData = worldData;
        this.overworld = new ServerLevel(waterGround);
        this.advancements = advancements;
        registryAccess.register(WorldClocks.OVERWORLD, new WorldClock());
        // Passes null where Fabric hands listeners a CommandBuildContext.
        CommandRegistrationCallback.EVENT.invoker().register(commands, null, Commands.CommandSelection.INTEGRATED);
        // The server counts as started as soon as it is built, with no world loading first.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return Level.OVERWORLD.equals(dimension) ? overworld : null;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public ClockManager clockManager() {
        return clockManager;
    }

    // Work queued here runs at the start of the next tick.
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void setRespawnData(LevelData.RespawnData respawnData) {
        overworld.setRespawnData(respawnData);
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    public void tick() {
        // The queue size is taken first, so tasks queued while these run wait for the next tick.
        for (int queued = tasks.size(); queued > 0; queued--) {
            tasks.poll().run();
        }
        registryAccess.getOrThrow(WorldClocks.OVERWORLD).totalTicks++;
        // Only this counter runs down; rain time, rain and thunder stay as set, with no weather
        // cycle.
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
        }
        List.copyOf(playerList.getPlayers()).forEach(player -> player.tick());
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void runCommand(String command, CommandSourceStack source) {
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException exception) {
            source.sendFailure(Component.literal(exception.getMessage()));
        }
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        // Players leave without anything being saved.
        List.copyOf(playerList.getPlayers()).forEach(playerList::leave);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public String describe() {
        return "time " + registryAccess.getOrThrow(WorldClocks.OVERWORLD).totalTicks
                + " | weather clear " + clearWeatherTime + " rain " + rainTime + " raining " + raining
                + " thundering " + thundering + " | " + overworld.describe();
    }
}
