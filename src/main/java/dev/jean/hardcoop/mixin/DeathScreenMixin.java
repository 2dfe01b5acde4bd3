/*
 * Changes the vanilla death screen while HardcoopClient reports a reset in progress. In that state
 * it replaces the cause line with the client's stored death cause, blanks the score line, and
 * disables every exit button except exit-to-title, relabelling each one with the locked-respawn
 * message. After each render-state extraction it also draws the expedition recap. The two text
 * fields are final in DeathScreen, so they are marked Mutable to let the tick hook reassign them.
 */
package dev.jean.hardcoop.mixin;

import dev.jean.hardcoop.client.HardcoopClient;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DeathScreen.class)
abstract class DeathScreenMixin {
    @Shadow
    @Final
    private List<Button> exitButtons;

    @Shadow
    private Button exitToTitleButton;

    @Mutable
    @Shadow
    @Final
    private Component causeOfDeath;

    @Mutable
    @Shadow
    @Final
    private Component deathScore;

    /**
     * This hook runs at the end of every tick, so the text and button states are reapplied each
     * tick for as long as the reset lasts.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void hardcoop$explainLockedRespawn(CallbackInfo callback) {
        if (!HardcoopClient.isResetting()) {
            return;
        }

        causeOfDeath = HardcoopClient.deathCause();
        deathScore = Component.empty();
        for (Button button : exitButtons) {
            // Exit-to-title is skipped, so the player can still leave the world while respawn is
            // locked.
            if (button == exitToTitleButton) {
                continue;
            }
            button.active = false;
            button.setMessage(HardcoopClient.lockedRespawnMessage());
        }
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void hardcoop$renderExpeditionRecap(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta,
            CallbackInfo callback) {
        // The recap is drawn after vanilla has extracted its own content, using the full GUI
        // width.
        HardcoopClient.renderDeathRecap(graphics, graphics.guiWidth());
    }
}
