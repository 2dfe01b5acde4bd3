// Stand-in for the host (Minecraft): a player on the server, with plain health, inventory and progress.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends LivingEntity {
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public int hurtTime;
    public boolean op;
    private final GameProfile profile;
    private final SimpleContainer inventory = new SimpleContainer();
    private final SimpleContainer enderChest = new SimpleContainer();
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private final FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private final Set<MobEffect> effects = new LinkedHashSet<>();
    private float health = 20f;
    private float absorption;
    private boolean dead;
    private int frozenTicks;
    private int fireTicks;
    private boolean onFire;
    private int airSupply = 300;
    private int experienceLevel;
    private int experiencePoints;
    private int score;
    private Vec3 position;
    private Vec3 motion = Vec3.ZERO;
    private GameType gameMode = GameType.SURVIVAL;
    private RespawnConfig respawnConfig;

    public ServerPlayer(MinecraftServer server, GameProfile profile, Vec3 position) {
        this.server = server;
        this.profile = profile;
        this.position = position;
    }

    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {
    }

    public UUID getUUID() {
        return profile.id();
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    @Override
    public Component getDisplayName() {
        return Component.literal(profile.name());
    }

    public PermissionSet permissions() {
        return op ? PermissionSet.OPERATOR : PermissionSet.NONE;
    }

    public ServerLevel level() {
        return server.getLevel(ServerLevel.OVERWORLD);
    }

    public DamageSources damageSources() {
        return DAMAGE_SOURCES;
    }

    public boolean isAlive() {
        return !dead;
    }

    // Absorption takes the damage first; at 0 health the player dies and AFTER_DEATH fires.
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (dead) {
            return false;
        }
        // No armour, effects, difficulty or invulnerability time lower the amount, and Fabric's
        // ALLOW_DAMAGE and ALLOW_DEATH are never fired.
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        health = Math.max(0f, health - (amount - absorbed));
        hurtTime = 10;
        if (health <= 0f) {
            dead = true;
            Component message = source.getLocalizedDeathMessage(this);
            System.out.println("[death] " + message.getString());
            connection.onDeath(message, score);
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
        return true;
    }

    public void tick() {
        // Only the hurt flash counts down; fire, freezing, air, food and effects do not tick.
        if (hurtTime > 0) {
            hurtTime--;
        }
    }

    // Brought back by a respawn at the given place.
    public void revive(Vec3 at, boolean spectator) {
        // Reuses this object, where Minecraft builds a new ServerPlayer on respawn; inventory,
        // experience, food and game mode stay unless spectator is asked.
        dead = false;
        health = getMaxHealth();
        removeAllEffects();
        fireTicks = 0;
        position = at;
        if (spectator) {
            gameMode = GameType.SPECTATOR;
        }
    }

    public RespawnConfig getRespawnConfig() {
        return respawnConfig;
    }

    public void setRespawnPosition(RespawnConfig config, boolean showMessage) {
        // showMessage is ignored and nothing is sent to the player.
        this.respawnConfig = config;
    }

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yaw,
            float pitch, boolean resetCamera) {
        // Only the position changes; level, relatives, rotation and resetCamera are ignored.
        position = new Vec3(x, y, z);
        return true;
    }

    public void addEffect(MobEffect effect) {
        // Effects have no duration or strength and never wear off, and adding one twice keeps one
        // entry.
        effects.add(effect);
    }

    public boolean hasEffect(MobEffect effect) {
        return effects.contains(effect);
    }

    public boolean removeAllEffects() {
        boolean removed = !effects.isEmpty();
        effects.clear();
        // Also clears freezing, which Minecraft's removeAllEffects leaves alone.
        frozenTicks = 0;
        return removed;
    }

    public void setTicksFrozen(int ticks) {
        frozenTicks = ticks;
    }

    public boolean isFullyFrozen() {
        return frozenTicks >= 140;
    }

    public void setRemainingFireTicks(int ticks) {
        fireTicks = ticks;
    }

    public void setSharedFlagOnFire(boolean onFire) {
        this.onFire = onFire;
    }

    public void setAirSupply(int air) {
        airSupply = air;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.motion = motion;
    }

    public SimpleContainer getInventory() {
        return inventory;
    }

    public SimpleContainer getEnderChestInventory() {
        return enderChest;
    }

    public void setExperienceLevels(int levels) {
        experienceLevel = levels;
    }

    public void setExperiencePoints(int points) {
        experiencePoints = points;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0f, getMaxHealth());
    }

    public float getMaxHealth() {
        return 20f;
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    public void setAbsorptionAmount(float absorption) {
        this.absorption = absorption;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /**
     * Does nothing, where Minecraft sends the changed abilities to the client.
     */
    public void onUpdateAbilities() {
    }

    public void sendSystemMessage(Component message) {
        // Printed rather than sent to a client.
        System.out.println("[chat " + profile.name() + "] " + message);
    }

    public String describe() {
        return profile.name() + (dead ? " dead" : " alive") + " | health " + health + "/" + getMaxHealth()
                + " absorption " + absorption + " | " + gameMode.name().toLowerCase() + " at "
                + String.format("%.1f, %.1f, %.1f", position.x(), position.y(), position.z())
                + " | effects " + effects + (isFullyFrozen() ? " frozen" : "") + " fire " + fireTicks + " burning "
                + onFire + " air " + airSupply + " motion " + motion + " | xp " + experienceLevel + "/"
                + experiencePoints + " score " + score + " | food " + foodData + " | flying " + abilities.flying
                + " mayfly " + abilities.mayfly + " | op " + op + " | inventory " + inventory + " ender "
                + enderChest + " | advancements " + advancements.done()
                + (respawnConfig == null ? "" : " | respawn " + respawnConfig.respawnData().pos());
    }
}
