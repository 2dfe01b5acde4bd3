/*
 * Manages shared-fate resets for a party of players. A death of an included player, or a manual
 * reset, calls beginReset, which kills every included player and holds them on the death screen.
 * tick() counts down the configured delay and then runs performReset, which moves the world border
 * and spawn to the next spiral region and respawns, wipes and teleports each included player.
 * Players queued in pendingJoinResets missed a reset while away and are caught up on a later tick.
 * Party health, status and the exclusion roster are pushed to clients every 5 ticks and after
 * state changes, and HardcoopState is saved along the way.
 */
package dev.jean.hardcoop;

import dev.jean.hardcoop.net.ClearWaypointsPayload;
import dev.jean.hardcoop.net.PartyHealthPayload;
import dev.jean.hardcoop.net.PlayerExclusionsPayload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

final class ResetController {
	private final MinecraftServer server;
	private final HardcoopState state;
	private final String worldId;
	/**
	 * Online or returning players who still need the wipe and teleport from resets they missed;
	 * drained by processReturningPlayers once no reset is running.
	 */
	private final Set<UUID> pendingJoinResets = new HashSet<>();
	/**
	 * Players whose respawn this class is driving itself; shouldBlockRespawn lets them through, so
	 * the death-screen lock does not block the reset's own respawn.
	 */
	private final Set<UUID> automaticRespawns = new HashSet<>();
	/**
	 * Players who dropped to one heart and have not yet healed fully; cleared whenever a reset
	 * begins.
	 */
	private final Set<UUID> criticalRecoveryCandidates = new HashSet<>();
	private boolean resetting;
	/**
	 * Countdown to performReset in ticks. Because tick() post-decrements it, a value of 100 runs
	 * the reset on the 101st tick.
	 */
	private int ticksRemaining;
	private int syncTicks;
	/**
	 * Counts ticks between autosaves; the state is saved every 1200 ticks, one minute at 20 ticks
	 * per second.
	 */
	private int saveTicks;
	/**
	 * This field and the next five describe the reset in progress, are sent in every party
	 * payload, and are cleared by finishReset.
	 */
	private String fallenPlayer = "";
	private UUID fallenPlayerId = new UUID(0L, 0L);
	private Component deathMessage = Component.empty();
	private long completedExpeditionSeconds;
	private boolean newRecord;
	// Manual resets restart the current expedition without advancing its number or the death total.
	private boolean advanceExpeditionNumber;

	/**
	 * Records the overworld spawn as the origin the first time a world is seen, and saves it at
	 * once. Every later destination is an offset from this point, so it is never overwritten.
	 */
	ResetController(MinecraftServer server) {
		this.server = server;
		this.worldId = server.getWorldData().getLevelName();
		this.state = HardcoopState.load(worldId);
		ServerLevel overworld = server.getLevel(Level.OVERWORLD);
		if (overworld != null && !state.hasOrigin) {
			BlockPos origin = overworld.getRespawnData().pos();
			state.originX = origin.getX();
			state.originZ = origin.getZ();
			state.hasOrigin = true;
			state.save(worldId);
		}
	}

	void onPlayerDeath(ServerPlayer fallen, DamageSource source) {
		// Deaths during a reset are ignored, so the reset started by the first death is not
		// restarted. Excluded players never trigger one.
		if (resetting || isExcluded(fallen.getUUID())) {
			return;
		}
		beginReset(fallen, true, source.getLocalizedDeathMessage(fallen));
	}

	/**
	 * The initiator's exclusion is not checked, and passing false means neither the death count
	 * nor the expedition number advances.
	 */
	void triggerManualReset(ServerPlayer initiator) {
		if (resetting) {
			return;
		}
		beginReset(initiator, false, Component.translatable("hardcoop.death.manual", initiator.getDisplayName()));
	}

	/**
	 * The record is judged before expeditionTicks is touched. For example, 36000 ticks against a
	 * best of 30000 sets newRecord, stores 36000 as the new best and reports 1800 completed
	 * seconds. Manual resets never set a record.
	 */
	private void beginReset(ServerPlayer fallen, boolean countDeath, Component cause) {
		resetting = true;
		criticalRecoveryCandidates.clear();
		fallenPlayer = fallen.getGameProfile().name();
		fallenPlayerId = fallen.getUUID();
		deathMessage = cause;
		completedExpeditionSeconds = state.expeditionTicks / 20L;
		advanceExpeditionNumber = countDeath;
		newRecord = countDeath && state.expeditionTicks > state.bestExpeditionTicks;
		if (newRecord) {
			state.bestExpeditionTicks = state.expeditionTicks;
		}
		ticksRemaining = Hardcoop.config().resetDelaySeconds * 20;
		if (countDeath) {
			state.recordDeath(fallen.getUUID(), fallenPlayer);
		}
		state.save(worldId);
		clearWaypointsForAll();
		// Keep every included party member on the death screen until the reset runs.
		for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
			if (!isExcluded(player.getUUID()) && player.isAlive()) {
				// Maximum damage from a generic kill source ensures each included living player
				// dies and reaches the death screen.
				player.hurtServer(player.level(), player.damageSources().genericKill(), Float.MAX_VALUE);
			}
		}
		syncParty();
		syncExclusions();
		Hardcoop.LOGGER.info("{} ended the expedition; the party is locked on the death screen", fallenPlayer);
	}

	boolean shouldBlockRespawn(ServerPlayer player) {
		// Respawn is blocked only while resetting, only for included players, and not for respawns
		// started by respawnAutomatically.
		return resetting && !isExcluded(player.getUUID()) && !automaticRespawns.contains(player.getUUID());
	}

	void handleJoin(ServerPlayer player) {
		// The state is saved only when rememberPlayer reports a change.
		if (state.rememberPlayer(player.getUUID(), player.getGameProfile().name())) {
			state.save(worldId);
		}
		syncExclusions();
		if (isExcluded(player.getUUID())) {
			pendingJoinResets.remove(player.getUUID());
			return;
		}
		if (resetting) {
			sendWaypointClear(player);
			// The kill is deferred to a later server task, and resetting is checked again there in
			// case the reset finished in between.
			server.execute(() -> {
				if (resetting && player.isAlive()) {
					player.hurtServer(player.level(), player.damageSources().genericKill(), Float.MAX_VALUE);
				}
			});
			return;
		}
		// A regionIndex of 0 means no reset has happened yet, so there is nothing to catch up on.
		if (state.regionIndex > 0 && state.needsCatchUp(player.getUUID())) {
			pendingJoinResets.add(player.getUUID());
			sendWaypointClear(player);
		}
	}

	void handleDisconnect(ServerPlayer player) {
		// The roster is rebuilt in a later server task instead of inside the disconnect callback.
		server.execute(this::syncExclusions);
	}

	void tick() {
		// Catch-up runs every tick. The expedition timer, advancement checks and autosave run only
		// outside a reset. Party sync runs in both states, so clients see the countdown move.
		processReturningPlayers();
		if (!resetting) {
			checkAdvancementProgress();
			state.expeditionTicks++;
			if (++saveTicks >= 20 * 60) {
				saveTicks = 0;
				state.save(worldId);
			}
		}
		if (++syncTicks >= 5) {
			syncTicks = 0;
			syncParty();
		}
		if (!resetting) {
			return;
		}
		// Returns while the count is still positive. The reset fires when the value read is 0 or
		// less.
		if (ticksRemaining-- > 0) {
			return;
		}
		performReset();
	}

	void save() {
		state.save(worldId);
	}

	void sendStatus(CommandSourceStack source) {
		Component status = resetting
				? Component.translatable("hardcoop.status.resetting", Math.max(0, (ticksRemaining + 19) / 20))
				: Component.translatable(
						"hardcoop.status.active", state.expedition + 1, formatTime(state.expeditionTicks / 20L));
		source.sendSuccess(
				() -> Component.translatable("hardcoop.status.message", status).withStyle(ChatFormatting.RED),
				false);
	}

	void resetDeaths(ServerPlayer admin) {
		state.clearDeaths();
		state.save(worldId);
		syncParty();
		admin.sendSystemMessage(Component.translatable("hardcoop.deaths.reset.success").withStyle(ChatFormatting.GREEN));
		Hardcoop.LOGGER.info("{} reset all death counters", admin.getGameProfile().name());
	}

	void setPlayerExcluded(ServerPlayer admin, UUID playerId, boolean excluded) {
		// Changes are refused during a reset. The resync sends clients the unchanged roster so any
		// toggle they displayed is reverted.
		if (resetting) {
			syncExclusions();
			return;
		}
		// When the config reports no change, only the roster is resent.
		if (!Hardcoop.config().setExcluded(playerId, excluded)) {
			syncExclusions();
			return;
		}
		criticalRecoveryCandidates.remove(playerId);
		if (excluded) {
			// Preserve the player's existing world and survival inventory once they return.
			pendingJoinResets.remove(playerId);
		} else if (!resetting && state.regionIndex > 0 && state.needsCatchUp(playerId)) {
			pendingJoinResets.add(playerId);
		}
		syncParty();
		syncExclusions();
		Hardcoop.LOGGER.info(
				"{} {} {} from the Hardcoop party",
				admin.getGameProfile().name(), excluded ? "excluded" : "included", playerId);
	}

	private void performReset() {
		ServerLevel overworld = server.getLevel(Level.OVERWORLD);
		if (overworld == null) {
			failReset("The Overworld is unavailable", "hardcoop.error.overworld_unavailable", null);
			return;
		}
		try {
			// Destinations are generated from a stable ordered index so every expedition lands in untouched land.
			state.regionIndex++;
			if (advanceExpeditionNumber) {
				state.expedition++;
			}
			// spiralCell(1) gives (1, 0), so with a spacing of 10000 the first reset lands 10000
			// blocks east of the origin.
			int[] cell = spiralCell(state.regionIndex);
			int targetX = state.originX + cell[0] * Hardcoop.config().runSpacingBlocks;
			int targetZ = state.originZ + cell[1] * Hardcoop.config().runSpacingBlocks;
			BlockPos spawn = findSafeSpawn(overworld, targetX, targetZ);
			// The border is centred on the middle of the spawn block.
			overworld.getWorldBorder().setCenter(spawn.getX() + 0.5, spawn.getZ() + 0.5);
			overworld.getWorldBorder().setSize(Hardcoop.config().playAreaDiameterBlocks);
			server.setRespawnData(LevelData.RespawnData.of(overworld.dimension(), spawn, 0f, 0f));
			if (Hardcoop.config().resetWeatherAndTime) {
				server.clockManager().setTotalTicks(server.registryAccess().getOrThrow(WorldClocks.OVERWORLD), 0L);
				server.setWeatherParameters(6000, 0, false, false);
			}
			// The list is copied because respawning can replace a player's entity. Each player is
			// respawned first, and the returned entity is the one wiped, teleported and marked
			// current, so needsCatchUp skips them later.
			for (ServerPlayer oldPlayer : List.copyOf(server.getPlayerList().getPlayers())) {
				if (isExcluded(oldPlayer.getUUID())) {
					continue;
				}
				ServerPlayer player = respawnAutomatically(oldPlayer, overworld, spawn);
				resetPlayer(player);
				teleportToSpawn(player, overworld, spawn);
				state.markCurrent(player.getUUID());
				player.connection.send(new ClientboundSetTitleTextPacket(
						Component.translatable("hardcoop.reset.complete", state.expedition + 1)
								.withStyle(ChatFormatting.GOLD)));
			}
			// The displayed number is 1-based, so 2 is the first restart.
			int expeditionNumber = state.expedition + 1;
			if (expeditionNumber == 2) {
				HardcoopAdvancements.awardParty(server, HardcoopAdvancements.WE_GO_AGAIN);
			} else if (expeditionNumber == 33) {
				HardcoopAdvancements.awardParty(server, HardcoopAdvancements.FOR_THOSE_WHO_COME_AFTER);
				overworld.sendParticles(
						ParticleTypes.CHERRY_LEAVES,
						spawn.getX() + 0.5, spawn.getY() + 1.5, spawn.getZ() + 0.5,
						48, 3.0, 1.25, 3.0, 0.02);
			}
			// The timer is zeroed only after all players are moved, and then the state is saved.
			state.expeditionTicks = 0L;
			state.save(worldId);
			Hardcoop.LOGGER.info(
					"Expedition {} restarted in region {} at {}, {}, {} without restarting the server",
					state.expedition + 1, state.regionIndex, spawn.getX(), spawn.getY(), spawn.getZ());
			finishReset();
		} catch (Throwable throwable) {
			failReset("Failed to prepare the next expedition", "hardcoop.error.expedition_preparation", throwable);
		}
	}

	private ServerPlayer respawnAutomatically(ServerPlayer oldPlayer, ServerLevel level, BlockPos spawn) {
		// The forced respawn point is set before respawning so the vanilla flow places the player
		// at the new spawn. A player who is still alive is returned unchanged.
		oldPlayer.setRespawnPosition(
				new ServerPlayer.RespawnConfig(LevelData.RespawnData.of(level.dimension(), spawn, 0f, 0f), true), false);
		if (oldPlayer.isAlive()) {
			return oldPlayer;
		}
		automaticRespawns.add(oldPlayer.getUUID());
		try {
			// Use vanilla's respawn flow rather than removing and recreating the entity.
			oldPlayer.connection.handleClientCommand(new ServerboundClientCommandPacket(
					ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
			// The respawn can swap in a new ServerPlayer, so the current entity is read back from
			// the connection. The finally block removes the bypass even if the respawn throws.
			return oldPlayer.connection.player;
		} finally {
			automaticRespawns.remove(oldPlayer.getUUID());
		}
	}

	private void teleportToSpawn(ServerPlayer player, ServerLevel level, BlockPos spawn) {
		// Teleports to the centre of the block and sets the respawn point again on the returned
		// entity.
		player.teleportTo(
				level, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5,
				Set.of(), 0f, 0f, true);
		player.setRespawnPosition(
				new ServerPlayer.RespawnConfig(LevelData.RespawnData.of(level.dimension(), spawn, 0f, 0f), true), false);
	}

	private BlockPos findSafeSpawn(ServerLevel level, int centerX, int centerZ) {
		// Samples up to 96 points on a golden-angle spiral at radius 48·√i. Sample 0 is the centre
		// and sample 95 lies about 468 blocks out, so candidates spread evenly instead of
		// clustering.
		double goldenAngle = Math.PI * (3.0D - Math.sqrt(5.0D));
		for (int i = 0; i < 96; i++) {
			double radius = 48.0D * Math.sqrt(i);
			int x = centerX + (int) Math.round(Math.cos(i * goldenAngle) * radius);
			int z = centerZ + (int) Math.round(Math.sin(i * goldenAngle) * radius);
			// The chunk is loaded first so the heightmap and block reads reflect generated
			// terrain.
			level.getChunk(x >> 4, z >> 4);
			int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
			BlockPos feet = new BlockPos(x, y, z);
			BlockPos ground = feet.below();
			// A candidate needs a dry, sturdy top face below the feet, two air blocks for the
			// body, and a height more than 4 above the world floor.
			if (y > level.getMinY() + 4
					&& level.getFluidState(ground).isEmpty()
					&& level.getBlockState(ground).isFaceSturdy(level, ground, Direction.UP)
					&& level.getBlockState(feet).isAir()
					&& level.getBlockState(feet.above()).isAir()) {
				return feet;
			}
		}
		// If no sample passes, the fallback is the surface at the centre raised to at least one
		// above sea level, with no safety check.
		int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, centerX, centerZ);
		return new BlockPos(centerX, Math.max(y, level.getSeaLevel() + 1), centerZ);
	}

	private void resetPlayer(ServerPlayer player) {
		player.removeAllEffects();
		player.setRemainingFireTicks(0);
		player.setSharedFlagOnFire(false);
		player.setAirSupply(player.getMaxAirSupply());
		player.setDeltaMovement(Vec3.ZERO);
		if (Hardcoop.config().clearInventories) {
			player.getInventory().clearContent();
		}
		if (Hardcoop.config().clearEnderChests) {
			player.getEnderChestInventory().clearContent();
		}
		if (Hardcoop.config().resetExperience) {
			player.setExperienceLevels(0);
			player.setExperiencePoints(0);
			player.setScore(0);
		}
		if (Hardcoop.config().resetAdvancements) {
			for (AdvancementHolder advancement : server.getAdvancements().getAllAdvancements()) {
				// This mod's own advancements are skipped so party awards survive resets.
				if ("hardcoop".equals(advancement.id().getNamespace())) {
					continue;
				}
				AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
				List<String> completed = new ArrayList<>();
				// Completed criteria are copied into a list before any are revoked, so revoking
				// does not modify the progress while it is being iterated.
				progress.getCompletedCriteria().forEach(completed::add);
				for (String criterion : completed) {
					player.getAdvancements().revoke(advancement, criterion);
				}
			}
		}
		player.getFoodData().setFoodLevel(20);
		player.getFoodData().setSaturation(5.0f);
		player.setHealth(player.getMaxHealth());
		player.setGameMode(GameType.SURVIVAL);
		player.getAbilities().flying = false;
		player.getAbilities().mayfly = false;
		// Sends the changed flight abilities to the client.
		player.onUpdateAbilities();
	}

	private void processReturningPlayers() {
		if (resetting || pendingJoinResets.isEmpty()) {
			return;
		}
		ServerLevel overworld = server.getLevel(Level.OVERWORLD);
		if (overworld == null) {
			return;
		}
		// Iterates a snapshot because entries are removed inside the loop. Offline players stay
		// queued until they are online, and the current world spawn is used, not a new region.
		for (UUID playerId : Set.copyOf(pendingJoinResets)) {
			if (isExcluded(playerId)) {
				pendingJoinResets.remove(playerId);
				continue;
			}
			ServerPlayer player = server.getPlayerList().getPlayer(playerId);
			if (player == null) {
				continue;
			}
			BlockPos spawn = overworld.getRespawnData().pos();
			player = respawnAutomatically(player, overworld, spawn);
			resetPlayer(player);
			teleportToSpawn(player, overworld, spawn);
			state.markCurrent(playerId);
			pendingJoinResets.remove(playerId);
		}
		state.save(worldId);
	}

	private void checkAdvancementProgress() {
		// ONE HEART, ONE PARTY is awarded when an included player who dropped to one heart or less
		// (counting absorption) later returns to full health.
		boolean partyRecovered = false;
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (isExcluded(player.getUUID()) || !player.isAlive()) {
				continue;
			}
			UUID playerId = player.getUUID();
			float health = player.getHealth();
			float effectiveHealth = health + player.getAbsorptionAmount();
			// The health < max check stops a player whose maximum is two hearts or less from being
			// marked critical. For example, 2 health with 0 absorption and a max of 20 marks the
			// player, and a later reading of 20 health awards the advancement.
			if (effectiveHealth <= 2.0F && health < player.getMaxHealth()) {
				criticalRecoveryCandidates.add(playerId);
			} else if (health >= player.getMaxHealth() && criticalRecoveryCandidates.remove(playerId)) {
				partyRecovered = true;
			}
		}
		// The award is given at most once per tick, however many players recovered.
		if (partyRecovered) {
			HardcoopAdvancements.awardParty(server, HardcoopAdvancements.ONE_HEART_ONE_PARTY);
		}
	}

	private void syncParty() {
		List<PartyHealthPayload.Member> members = new ArrayList<>();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (isExcluded(player.getUUID())) {
				continue;
			}
			// Health and absorption are clamped at 0 and max health at 1 before sending.
			members.add(new PartyHealthPayload.Member(
					player.getUUID(),
					player.getGameProfile().name(),
					Math.max(0f, player.getHealth()),
					Math.max(1f, player.getMaxHealth()),
					Math.max(0f, player.getAbsorptionAmount()),
					state.deaths(player.getUUID()),
					!player.isAlive(),
					heartType(player),
					player.hurtTime > 0));
		}
		for (ServerPlayer recipient : server.getPlayerList().getPlayers()) {
			if (ServerPlayNetworking.canSend(recipient, PartyHealthPayload.TYPE)) {
				// One member list is shared by every recipient. Only the lock flag and the
				// operator flag vary per recipient, and the countdown rounds up as in sendStatus.
				ServerPlayNetworking.send(recipient, new PartyHealthPayload(
						List.copyOf(members),
						state.expedition + 1,
						state.expeditionTicks / 20L,
						resetting && !isExcluded(recipient.getUUID()),
						recipient.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER),
						server.getWorldData().isHardcore(),
						Math.max(0, (ticksRemaining + 19) / 20),
						fallenPlayerId,
						deathMessage,
						completedExpeditionSeconds,
						state.bestExpeditionTicks / 20L,
						newRecord));
			}
		}
	}

	private static PartyHealthPayload.HeartType heartType(ServerPlayer player) {
		// When effects overlap, poison wins over wither, and both win over freezing.
		if (player.hasEffect(MobEffects.POISON)) {
			return PartyHealthPayload.HeartType.POISONED;
		}
		if (player.hasEffect(MobEffects.WITHER)) {
			return PartyHealthPayload.HeartType.WITHERED;
		}
		if (player.isFullyFrozen()) {
			return PartyHealthPayload.HeartType.FROZEN;
		}
		return PartyHealthPayload.HeartType.NORMAL;
	}

	private void clearWaypointsForAll() {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (!isExcluded(player.getUUID())) {
				sendWaypointClear(player);
			}
		}
	}

	private void sendWaypointClear(ServerPlayer player) {
		if (ServerPlayNetworking.canSend(player, ClearWaypointsPayload.TYPE)) {
			ServerPlayNetworking.send(player, ClearWaypointsPayload.INSTANCE);
		}
	}

	/**
	 * Runs after both success and failure, returning the controller to its idle state and telling
	 * clients the lock is over.
	 */
	private void finishReset() {
		fallenPlayer = "";
		fallenPlayerId = new UUID(0L, 0L);
		deathMessage = Component.empty();
		completedExpeditionSeconds = 0L;
		newRecord = false;
		advanceExpeditionNumber = false;
		resetting = false;
		automaticRespawns.clear();
		syncParty();
		syncExclusions();
	}

	private void failReset(String logMessage, String translationKey, Throwable throwable) {
		if (throwable == null) {
			Hardcoop.LOGGER.error(logMessage);
		} else {
			Hardcoop.LOGGER.error(logMessage, throwable);
		}
		// Recovery puts included players back at the existing spawn instead of a new region. Each
		// player has its own try block so one failure does not stop the others.
		ServerLevel overworld = server.getLevel(Level.OVERWORLD);
		if (overworld != null) {
			BlockPos spawn = overworld.getRespawnData().pos();
			for (ServerPlayer old : List.copyOf(server.getPlayerList().getPlayers())) {
				if (isExcluded(old.getUUID())) {
					continue;
				}
				try {
					ServerPlayer player = respawnAutomatically(old, overworld, spawn);
					resetPlayer(player);
					teleportToSpawn(player, overworld, spawn);
					player.sendSystemMessage(
							Component.translatable(
											"hardcoop.error.message",
											Component.translatable(translationKey))
									.withStyle(ChatFormatting.RED));
				} catch (Throwable rescueFailure) {
					Hardcoop.LOGGER.error("Could not recover a player after the reset failed", rescueFailure);
				}
			}
		}
		finishReset();
	}

	private void syncExclusions() {
		List<PlayerExclusionsPayload.Player> players = exclusionRoster();
		for (ServerPlayer recipient : server.getPlayerList().getPlayers()) {
			sendExclusions(recipient, players);
		}
	}

	void sendExclusions(ServerPlayer recipient) {
		sendExclusions(recipient, exclusionRoster());
	}

	private List<PlayerExclusionsPayload.Player> exclusionRoster() {
		List<PlayerExclusionsPayload.Player> players = new ArrayList<>();
		Set<UUID> online = new HashSet<>();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			UUID playerId = player.getUUID();
			online.add(playerId);
			// The rememberPlayer result is ignored here, so names it learns are not saved by this
			// method.
			state.rememberPlayer(playerId, player.getGameProfile().name());
		}
		// Remembered offline players are listed too, so they can be excluded while away.
		for (Map.Entry<String, String> entry : state.playerNames.entrySet()) {
			try {
				UUID playerId = UUID.fromString(entry.getKey());
				players.add(new PlayerExclusionsPayload.Player(
						playerId,
						entry.getValue(),
						isExcluded(playerId),
						online.contains(playerId)));
			} catch (IllegalArgumentException ignored) {
				// A malformed stored key is skipped with a warning instead of failing the whole
				// roster.
				Hardcoop.LOGGER.warn("Ignoring invalid remembered player UUID: {}", entry.getKey());
			}
		}
		// Online players are listed first, then names are ordered case-insensitively.
		players.sort((left, right) -> {
			if (left.online() != right.online()) {
				return left.online() ? -1 : 1;
			}
			return String.CASE_INSENSITIVE_ORDER.compare(left.name(), right.name());
		});
		return List.copyOf(players);
	}

	private void sendExclusions(ServerPlayer recipient, List<PlayerExclusionsPayload.Player> players) {
		if (ServerPlayNetworking.canSend(recipient, PlayerExclusionsPayload.TYPE)) {
			ServerPlayNetworking.send(recipient, new PlayerExclusionsPayload(
					players,
					recipient.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER),
					resetting));
		}
	}

	private static boolean isExcluded(UUID playerId) {
		return Hardcoop.config().isExcluded(playerId);
	}

	/**
	 * For example, 3725 seconds formats as 01:02:05, and hours are not capped at 24.
	 */
	private static String formatTime(long totalSeconds) {
		long hours = totalSeconds / 3_600L;
		long minutes = (totalSeconds % 3_600L) / 60L;
		long seconds = totalSeconds % 60L;
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	/**
	 * Maps index to a square-spiral cell. Ring k ends at index (2k+1)² − 1 and is walked backwards
	 * from that corner along four legs of length 2k. For index 1 the ring is 1, max is 8 and the
	 * offset is 7; after three legs it is 1, giving (1, 0). Index 3 gives (0, 1).
	 */
	private static int[] spiralCell(int index) {
		if (index <= 0) {
			return new int[] {0, 0};
		}
		int layer = (int) Math.ceil((Math.sqrt(index + 1.0D) - 1.0D) / 2.0D);
		int legLength = layer * 2;
		int max = ((layer * 2 + 1) * (layer * 2 + 1)) - 1;
		int offset = max - index;
		if (offset < legLength) {
			return new int[] {layer - offset, -layer};
		}
		offset -= legLength;
		if (offset < legLength) {
			return new int[] {-layer, -layer + offset};
		}
		offset -= legLength;
		if (offset < legLength) {
			return new int[] {-layer + offset, layer};
		}
		offset -= legLength;
		return new int[] {layer, layer - offset};
	}
}
