/*
 * Client half of a cooperative hardcore mod: it receives party, expedition and exclusion payloads
 * from the server, keeps their latest values in static volatile fields, and draws them as a HUD
 * panel and a death recap. Each receiver hands its work to the client thread with execute. A
 * disconnect puts the server-fed fields back to their starting values and bumps the exclusion
 * revision. The HUD path runs render, renderConfigured, calculateBounds, renderAt and then
 * renderMember, and the preview and placement methods feed the same renderAt with sample members
 * when no real ones are visible. The request methods send only when the server registered the
 * channel, and two of them also need a permission flag.
 */
package dev.jean.hardcoop.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import dev.jean.hardcoop.net.ClearWaypointsPayload;
import dev.jean.hardcoop.net.PartyHealthPayload;
import dev.jean.hardcoop.net.PlayerExclusionsPayload;
import dev.jean.hardcoop.net.RequestPlayerExclusionsPayload;
import dev.jean.hardcoop.net.ResetDeathsPayload;
import dev.jean.hardcoop.net.SetPlayerExclusionPayload;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class HardcoopClient implements ClientModInitializer {
    private static final Identifier HUD_ID = Identifier.fromNamespaceAndPath("hardcoop", "party_health");
    private static final Identifier HEART_CONTAINER =
            Identifier.withDefaultNamespace("hud/heart/container");
    private static final Identifier HEART_CONTAINER_BLINKING =
            Identifier.withDefaultNamespace("hud/heart/container_blinking");
    private static final Identifier HEART_CONTAINER_HARDCORE =
            Identifier.withDefaultNamespace("hud/heart/container_hardcore");
    private static final Identifier HEART_CONTAINER_HARDCORE_BLINKING =
            Identifier.withDefaultNamespace("hud/heart/container_hardcore_blinking");
    /**
     * Indexed as [heart type][hardcore 0/1][half 0/1][blinking 0/1]; built once when the class
     * loads.
     */
    private static final Identifier[][][][] HEART_SPRITES = createHeartSprites();
    private static final RenderPipeline GUI_PIPELINE = RenderPipelines.GUI_TEXTURED;
    /**
     * Minimum panel width in unscaled GUI pixels; calculateBounds widens it for long heart rows.
     */
    private static final int BASE_WIDTH = 166;
    private static final int TIMER_HEIGHT = 12;
    private static final int ROW_HEIGHT = 14;
    private static ItemStack deathIcon;
    private static ItemStack playerHeadIcon;
    private static HardcoopClientConfig config;
    /**
     * Replaced as a whole list by the receivers rather than edited, and volatile so any thread
     * reading it sees the latest list.
     */
    private static volatile List<PartyHealthPayload.Member> members = List.of();
    private static volatile List<PlayerExclusionsPayload.Player> exclusionPlayers = List.of();
    private static volatile boolean canManageExclusions;
    private static volatile boolean exclusionChangesLocked;
    /**
     * Counter bumped whenever the exclusion roster or the permission to manage it may have
     * changed, so code holding an older value can tell it must refresh.
     */
    private static volatile int exclusionRevision;
    private static volatile int expedition = 1;
    private static volatile long expeditionSeconds;
    private static volatile boolean resetting;
    private static volatile boolean canResetDeaths;
    private static volatile boolean hardcore;
    private static volatile int resetSeconds;
    private static volatile UUID fallenPlayer = new UUID(0L, 0L);
    private static volatile Component deathMessage = Component.empty();
    private static volatile long completedExpeditionSeconds;
    private static volatile long bestExpeditionSeconds;
    private static volatile boolean newRecord;

    @Override
    public void onInitializeClient() {
        config = HardcoopClientConfig.load();
        ClientPlayNetworking.registerGlobalReceiver(PartyHealthPayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    // Sorted by name, ignoring case, on arrival, so every HUD frame lists members
                    // in the same order.
                    members = payload.members().stream()
                            .sorted(Comparator.comparing(PartyHealthPayload.Member::name, String.CASE_INSENSITIVE_ORDER))
                            .toList();
                    expedition = payload.expedition();
                    expeditionSeconds = payload.expeditionSeconds();
                    resetting = payload.resetting();
                    // Compared before the two flags are overwritten, so the revision is bumped
                    // only when the permission really changes.
                    boolean exclusionPermissionChanged = canManageExclusions != payload.canResetDeaths();
                    canResetDeaths = payload.canResetDeaths();
                    canManageExclusions = payload.canResetDeaths();
                    if (exclusionPermissionChanged) {
                        exclusionRevision++;
                    }
                    hardcore = payload.hardcore();
                    resetSeconds = payload.resetSeconds();
                    fallenPlayer = payload.fallenPlayer();
                    deathMessage = payload.deathMessage();
                    completedExpeditionSeconds = payload.completedExpeditionSeconds();
                    bestExpeditionSeconds = payload.bestExpeditionSeconds();
                    newRecord = payload.newRecord();
                }));
        ClientPlayNetworking.registerGlobalReceiver(PlayerExclusionsPayload.TYPE, (payload, context) ->
                context.client().execute(() -> {
                    // Any roster update bumps the revision, even when the new list equals the old
                    // one.
                    exclusionPlayers = payload.players();
                    canManageExclusions = payload.canManage();
                    exclusionChangesLocked = payload.locked();
                    exclusionRevision++;
                }));
        ClientPlayNetworking.registerGlobalReceiver(ClearWaypointsPayload.TYPE, (payload, context) ->
                context.client().execute(XaeroWaypointCompat::clearCurrentServer));
        // Clears the session state so the next server starts from the defaults; the revision is
        // bumped rather than reset so watchers still see a change.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            members = List.of();
            exclusionPlayers = List.of();
            canManageExclusions = false;
            exclusionChangesLocked = false;
            exclusionRevision++;
            expedition = 1;
            expeditionSeconds = 0L;
            resetting = false;
            canResetDeaths = false;
            hardcore = false;
            resetSeconds = 0;
            fallenPlayer = new UUID(0L, 0L);
            deathMessage = Component.empty();
            completedExpeditionSeconds = 0L;
            bestExpeditionSeconds = 0L;
            newRecord = false;
        });
        // Inserted ahead of the vanilla chat element in the HUD order, so chat is drawn after the
        // panel.
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT, HUD_ID, this::render);
    }

    public static boolean canResetDeaths() {
        return canResetDeaths;
    }

    public static boolean isResetting() {
        return resetting;
    }

    public static Component deathCause() {
        return deathMessage;
    }

    static HardcoopClientConfig config() {
        return config;
    }

    /**
     * Negative countdown values from the server are shown as 0.
     */
    public static Component lockedRespawnMessage() {
        return Component.translatable("hardcoop.death.countdown", Math.max(0, resetSeconds));
    }

    /**
     * Draws nothing unless a reset is in progress; each line sits at a fixed height (56, 82, 109)
     * and is centred by its own text width.
     */
    public static void renderDeathRecap(GuiGraphicsExtractor graphics, int width) {
        if (!resetting) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        Component result = Component.translatable("hardcoop.death.expedition_lost", expedition);
        int resultX = (width - minecraft.font.width(result)) / 2;
        graphics.text(minecraft.font, result, resultX, 56, 0xFFFF666B, true);

        // A face is drawn only when a fallen player is set, placed 16 pixels left of where the
        // centred death message would start; the message itself is not drawn here.
        if (fallenPlayer.getMostSignificantBits() != 0L || fallenPlayer.getLeastSignificantBits() != 0L) {
            int causeWidth = minecraft.font.width(deathMessage);
            renderPlayerFace(graphics, minecraft, fallenPlayer, (width - causeWidth) / 2 - 16, 82);
        }

        // A new record shows only the completed time, in gold; otherwise the completed and best
        // times are shown in grey.
        Component stats = newRecord
                ? Component.translatable("hardcoop.death.stats_record", formatTime(completedExpeditionSeconds))
                : Component.translatable("hardcoop.death.stats", formatTime(completedExpeditionSeconds),
                formatTime(bestExpeditionSeconds));
        int statsX = (width - minecraft.font.width(stats)) / 2;
        graphics.text(minecraft.font, stats, statsX, 109, newRecord ? 0xFFFFD866 : 0xFFC8CDD2, true);
    }

    /**
     * Does nothing, without any message, when permission is missing or the server did not register
     * the reset channel.
     */
    public static void requestDeathReset() {
        if (canResetDeaths && ClientPlayNetworking.canSend(ResetDeathsPayload.TYPE)) {
            ClientPlayNetworking.send(ResetDeathsPayload.INSTANCE);
        }
    }

    static List<PlayerExclusionsPayload.Player> exclusionPlayers() {
        return exclusionPlayers;
    }

    static boolean canManageExclusions() {
        return canManageExclusions;
    }

    static int exclusionRevision() {
        return exclusionRevision;
    }

    static boolean exclusionChangesLocked() {
        return exclusionChangesLocked;
    }

    /**
     * Also dropped while exclusion changes are locked; the local roster is not touched here, only
     * a later PlayerExclusionsPayload updates it.
     */
    static void requestPlayerExclusion(UUID playerId, boolean excluded) {
        if (canManageExclusions && !exclusionChangesLocked
                && ClientPlayNetworking.canSend(SetPlayerExclusionPayload.TYPE)) {
            ClientPlayNetworking.send(new SetPlayerExclusionPayload(playerId, excluded));
        }
    }

    /**
     * Unlike the other requests, this one needs no permission flag, only the registered channel.
     */
    static void requestExclusionRoster() {
        if (ClientPlayNetworking.canSend(RequestPlayerExclusionsPayload.TYPE)) {
            ClientPlayNetworking.send(RequestPlayerExclusionsPayload.INSTANCE);
        }
    }

    static boolean isConnected() {
        return Minecraft.getInstance().getConnection() != null;
    }

    private void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        // Stops when the config is missing, the HUD is hidden or there is no local player.
        if (config == null || !config.enabled || minecraft.gui.hud.isHidden() || minecraft.player == null) {
            return;
        }
        renderConfigured(graphics, minecraft);
    }

    /**
     * Draws the samples at the origin with fixed values (expedition 1, 83 seconds shown as
     * 00:01:23, scale 1, not resetting); with showSelf off the first sample is dropped.
     */
    static void renderPreview(GuiGraphicsExtractor graphics) {
        Minecraft minecraft = Minecraft.getInstance();
        if (config == null) {
            return;
        }
        List<PartyHealthPayload.Member> preview = previewMembers();
        if (!config.showSelf) {
            preview = preview.subList(1, preview.size());
        }
        renderAt(graphics, minecraft, preview, 0, 0, 1.0, 1, 83L, false, hardcore);
    }

    /**
     * Uses real members at the configured anchor and scale, falling back to the two samples when
     * none are visible so the box still has rows.
     */
    static void renderPlacementPreview(GuiGraphicsExtractor graphics) {
        Minecraft minecraft = Minecraft.getInstance();
        if (config == null) {
            return;
        }
        List<PartyHealthPayload.Member> visible = visibleMembers(minecraft);
        if (visible.isEmpty()) {
            visible = previewMembers();
        }
        HudBounds bounds = calculateBounds(graphics.guiWidth(), graphics.guiHeight(), visible);
        renderAt(graphics, minecraft, visible, bounds.x, bounds.y, config.scale, Math.max(1, expedition),
                expeditionSeconds, resetting, hardcore);
    }

    /**
     * Uses the same fallback as renderPlacementPreview so the returned box matches what that
     * method draws.
     */
    static HudBounds placementBounds(int guiWidth, int guiHeight) {
        Minecraft minecraft = Minecraft.getInstance();
        List<PartyHealthPayload.Member> visible = visibleMembers(minecraft);
        if (visible.isEmpty()) {
            visible = previewMembers();
        }
        return calculateBounds(guiWidth, guiHeight, visible);
    }

    private static void renderConfigured(GuiGraphicsExtractor graphics, Minecraft minecraft) {
        List<PartyHealthPayload.Member> visible = visibleMembers(minecraft);
        // With no members the timer is still drawn on its own; with neither, nothing is drawn.
        if (visible.isEmpty() && !config.showTimer) {
            return;
        }
        HudBounds bounds = calculateBounds(graphics.guiWidth(), graphics.guiHeight(), visible);
        renderAt(graphics, minecraft, visible, bounds.x, bounds.y, config.scale, Math.max(1, expedition),
                expeditionSeconds, resetting, hardcore);
    }

    /**
     * Filtering happens before limit, so maxPlayers counts only rows that will be drawn; with no
     * local player nobody is filtered out.
     */
    private static List<PartyHealthPayload.Member> visibleMembers(Minecraft minecraft) {
        UUID localId = minecraft.player == null ? null : minecraft.player.getUUID();
        return members.stream()
                .filter(member -> config.showSelf || localId == null || !member.uuid().equals(localId))
                .limit(config.maxPlayers)
                .toList();
    }

    private static HudBounds calculateBounds(int guiWidth, int guiHeight, List<PartyHealthPayload.Member> visible) {
        int memberCount = visible.size();
        // Height is never below one row; for example, two members with the timer on give 2*14+12 =
        // 40.
        int baseHeight = Math.max(ROW_HEIGHT, memberCount * ROW_HEIGHT + (config.showTimer ? TIMER_HEIGHT : 0));
        int baseWidth = BASE_WIDTH;
        // Width uses renderMember's 68-pixel heart start, 6 pixels per heart and 25 for the death
        // counter; e.g. 20 max health plus 4 absorption is 12 slots, 68+72+25 = 165, so the 166
        // base width wins.
        if (config.showHearts) {
            for (PartyHealthPayload.Member member : visible) {
                int slots = heartSlots(member);
                int rowWidth = 68 + slots * 6 + (config.showDeaths ? 25 : 0);
                baseWidth = Math.max(baseWidth, rowWidth);
            }
        }
        double scaledWidth = baseWidth * config.scale;
        double scaledHeight = baseHeight * config.scale;
        // Anchors are fractions of the free space, so 0 hugs the left or top edge and 1 the right
        // or bottom; e.g. width 480, scaled width 166 and anchor 0.02 give round(6.28) = 6. The
        // max with 0 keeps a panel wider than the screen at the edge instead of a negative
        // position.
        int x = (int) Math.round(config.anchorX * Math.max(0.0D, guiWidth - scaledWidth));
        int y = (int) Math.round(config.anchorY * Math.max(0.0D, guiHeight - scaledHeight));
        return new HudBounds(x, y, (int) Math.ceil(scaledWidth), (int) Math.ceil(scaledHeight));
    }

    private static void renderAt(GuiGraphicsExtractor graphics, Minecraft minecraft,
                                 List<PartyHealthPayload.Member> visible, int x, int y,
                                 double scale, int expeditionNumber, long seconds,
                                 boolean isResetting, boolean isHardcore) {
        // Translate comes before scale, so everything below is laid out in unscaled panel pixels;
        // the matching popMatrix restores the pose for later HUD elements.
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale((float) scale, (float) scale);
        int rowY = 0;

        if (config.showTimer) {
            Component timer = isResetting
                    ? Component.translatable("hardcoop.hud.waiting")
                    : Component.translatable("hardcoop.hud.timer", expeditionNumber, formatTime(seconds));
            graphics.text(minecraft.font, timer, 0, rowY, isResetting ? 0xFFFF5B61 : 0xFFE8C56A, true);
            rowY += TIMER_HEIGHT;
        }

        for (PartyHealthPayload.Member member : visible) {
            renderMember(graphics, minecraft, member, 0, rowY, isHardcore);
            rowY += ROW_HEIGHT;
        }
        graphics.pose().popMatrix();
    }

    private static void renderMember(GuiGraphicsExtractor graphics, Minecraft minecraft,
                                     PartyHealthPayload.Member member, int x, int y, boolean isHardcore) {
        // Dead members count as empty, and dividing by at least 1 avoids a division by zero for a
        // max health of 0. Example: 5 of 20 health is 0.25, which is critical under the default
        // 0.30 threshold.
        float ratio = member.dead() ? 0.0F : Mth.clamp(member.health() / Math.max(1.0F, member.maxHealth()), 0.0F, 1.0F);
        boolean critical = !member.dead() && ratio <= config.criticalHealthRatio;
        int color = member.dead() ? 0xFF9A8F8F : critical ? 0xFFFF6A70 : 0xFFF1F3F5;
        renderPlayerFace(graphics, minecraft, member.uuid(), x, y + 1);
        // Name is trimmed to 50 pixels so, starting at x+15, it ends before the hearts begin at
        // 68.
        String name = minecraft.font.plainSubstrByWidth(member.name(), 50);
        graphics.text(minecraft.font, name, x + 15, y + 3, color, true);

        int cursor = 68;
        if (config.showHearts) {
            // Each row gets at least one health slot even at zero max health, and health plus
            // absorption is capped at 20 slots; e.g. 20 health and 4 absorption give 10 + 2 = 12.
            int healthSlots = Math.max(1, Mth.ceil(member.maxHealth() / 2.0F));
            int absorptionSlots = Mth.ceil(member.absorption() / 2.0F);
            int totalSlots = Math.min(20, healthSlots + absorptionSlots);
            // Hurt members switch between blinking and normal sprites every 125 ms.
            boolean blink = member.hurt() && (Util.getMillis() / 125L & 1L) == 0L;
            Identifier container = isHardcore
                    ? blink ? HEART_CONTAINER_HARDCORE_BLINKING : HEART_CONTAINER_HARDCORE
                    : blink ? HEART_CONTAINER_BLINKING : HEART_CONTAINER;
            for (int heart = 0; heart < totalSlots; heart++) {
                int shakeX = 0;
                int shakeY = 0;
                // Critical hearts jitter by -1, 0 or 1 pixel on each axis, changing every 48 ms;
                // the UUID bits and the heart*7 term offset each player and heart, and floorMod
                // keeps the result in range when the sum is negative.
                if (critical) {
                    long beat = Util.getMillis() / 48L + member.uuid().getLeastSignificantBits() + heart * 7L;
                    shakeX = (int) Math.floorMod(beat, 3L) - 1;
                    shakeY = (int) Math.floorMod(beat / 3L, 3L) - 1;
                }
                int hx = cursor + heart * 6 + shakeX;
                int hy = y + 2 + shakeY;
                graphics.blitSprite(GUI_PIPELINE, container, hx, hy, 9, 9);
                // Slots past healthSlots show absorption, each taking 2 points from the absorption
                // pool instead of health.
                boolean absorption = heart >= healthSlots;
                float points = absorption
                        ? member.absorption() - (heart - healthSlots) * 2.0F
                        : member.health() - heart * 2.0F;
                // Empty slots keep only the container. With 5 health: slot 0 has 5 points (full),
                // slot 1 has 3 (full), slot 2 has 1 (half), and slot 3 has -1 and is skipped.
                if (points <= 0.0F) {
                    continue;
                }
                // Absorption uses the last sprite row, while other hearts use the heart type's
                // ordinal as the first index, so that enum's order has to match the type names in
                // createHeartSprites.
                int type = absorption ? 4 : member.heartType().ordinal();
                int half = points >= 2.0F ? 0 : 1;
                graphics.blitSprite(GUI_PIPELINE,
                        HEART_SPRITES[type][isHardcore ? 1 : 0][half][blink ? 1 : 0], hx, hy, 9, 9);
            }
            // Leaves a 5-pixel gap after the last heart before the death counter.
            cursor += totalSlots * 6 + 5;
        }

        if (config.showDeaths) {
            // Created on the first draw and reused afterwards.
            if (deathIcon == null) {
                deathIcon = new ItemStack(Items.SKELETON_SKULL);
            }
            graphics.pose().pushMatrix();
            // Skull is drawn at three-quarter size, one pixel above the row, with the death count
            // beside it, in red when above 0.
            graphics.pose().translate(cursor, y - 1);
            graphics.pose().scale(0.75F, 0.75F);
            graphics.item(deathIcon, 0, 0);
            graphics.pose().popMatrix();
            graphics.text(minecraft.font, Integer.toString(member.deaths()), cursor + 13, y + 3,
                    member.deaths() > 0 ? 0xFFFF8589 : 0xFF9DA3AA, true);
        }
    }

    static void renderPlayerFace(GuiGraphicsExtractor graphics, Minecraft minecraft,
                                 UUID playerId, int x, int y) {
        renderPlayerFace(graphics, minecraft, playerId, x, y, 12);
    }

    /**
     * The face comes from the connection's player info; an unknown UUID whose high bits are zero,
     * like the sample UUIDs, borrows the local player's skin. Otherwise a player head item is
     * scaled from 16 pixels down to size, e.g. 12/16 = 0.75.
     */
    static void renderPlayerFace(GuiGraphicsExtractor graphics, Minecraft minecraft,
                                 UUID playerId, int x, int y, int size) {
        // Without a connection nothing is drawn, not even the fallback head.
        if (minecraft.getConnection() == null) {
            return;
        }
        PlayerInfo info = minecraft.getConnection().getPlayerInfo(playerId);
        if (info == null && playerId.getMostSignificantBits() == 0L && minecraft.player != null) {
            info = minecraft.getConnection().getPlayerInfo(minecraft.player.getUUID());
        }
        if (info != null) {
            PlayerFaceExtractor.extractRenderState(graphics, info.getSkin(), x, y, size);
            return;
        }
        if (playerHeadIcon == null) {
            playerHeadIcon = new ItemStack(Items.PLAYER_HEAD);
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(size / 16.0F, size / 16.0F);
        graphics.item(playerHeadIcon, 0, 0);
        graphics.pose().popMatrix();
    }

    /**
     * Two fixed samples whose UUIDs have zero high bits, which lets renderPlayerFace show the
     * local player's skin for them.
     */
    private static List<PartyHealthPayload.Member> previewMembers() {
        return List.of(
                new PartyHealthPayload.Member(new UUID(0L, 1L), "Alex", 20.0F, 20.0F, 4.0F, 1, false,
                        PartyHealthPayload.HeartType.NORMAL, false),
                new PartyHealthPayload.Member(new UUID(0L, 2L), "Steve", 5.0F, 20.0F, 0.0F, 3, false,
                        PartyHealthPayload.HeartType.POISONED, true));
    }

    /**
     * Same slot count that renderMember computes inline; used here only for width estimates.
     */
    private static int heartSlots(PartyHealthPayload.Member member) {
        return Math.min(20, Math.max(1, Mth.ceil(member.maxHealth() / 2.0F))
                + Mth.ceil(member.absorption() / 2.0F));
    }

    /**
     * Builds 40 ids of the form hud/heart/[type_][hardcore_]full or half[_blinking]; e.g. type 1,
     * hardcore, full and blinking give hud/heart/poisoned_hardcore_full_blinking, and the empty
     * first type adds no prefix.
     */
    private static Identifier[][][][] createHeartSprites() {
        Identifier[][][][] sprites = new Identifier[5][2][2][2];
        String[] types = {"", "poisoned", "withered", "frozen", "absorbing"};
        for (int type = 0; type < types.length; type++) {
            for (int hardcoreIndex = 0; hardcoreIndex < 2; hardcoreIndex++) {
                for (int half = 0; half < 2; half++) {
                    for (int blink = 0; blink < 2; blink++) {
                        String prefix = types[type].isEmpty() ? "" : types[type] + "_";
                        String hardcorePart = hardcoreIndex == 1 ? "hardcore_" : "";
                        String fill = half == 1 ? "half" : "full";
                        String blinking = blink == 1 ? "_blinking" : "";
                        sprites[type][hardcoreIndex][half][blink] = Identifier.withDefaultNamespace(
                                "hud/heart/" + prefix + hardcorePart + fill + blinking);
                    }
                }
            }
        }
        return sprites;
    }

    /**
     * Hours are not wrapped at 24; e.g. 3725 seconds gives 01:02:05.
     */
    private static String formatTime(long totalSeconds) {
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Screen-space box of the scaled panel; contains counts points on all four edges as inside.
     */
    record HudBounds(int x, int y, int width, int height) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
        }
    }
}
