// Stand-in for the host (Minecraft): the death screen; its buttons wake up after 20 ticks.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    private final List<Button> exitButtons = new ArrayList<>();
    private Button exitToTitleButton;
    private final Component causeOfDeath;
    private final Component deathScore;
    private final boolean hardcore;
    private int delayTicker;

    public DeathScreen(Component causeOfDeath, boolean hardcore, int score) {
        super(Component.translatable(hardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.causeOfDeath = causeOfDeath;
        this.hardcore = hardcore;
        this.deathScore = Component.translatable("deathScreen.score.value", score);
    }

    @Override
    protected void init() {
        delayTicker = 0;
        exitButtons.clear();
        exitButtons.add(addRenderableWidget(Button.builder(
                Component.translatable(hardcore ? "deathScreen.spectate" : "deathScreen.respawn"), button -> {
                    minecraft.player.respawn();
                    button.active = false;
                }).bounds(width / 2 - 100, height / 4 + 72, 200, 20).build()));
        // Outside hardcore, Minecraft asks for confirmation before leaving; here the button always
        // leaves at once.
        exitToTitleButton = addRenderableWidget(Button.builder(Component.translatable("deathScreen.titleScreen"),
                button -> minecraft.leaveServer()).bounds(width / 2 - 100, height / 4 + 96, 200, 20).build());
        exitButtons.add(exitToTitleButton);
        exitButtons.forEach(button -> button.active = false);
    }

    @Override
    public void tick() {
        super.tick();
        if (++delayTicker == 20) {
            exitButtons.forEach(button -> button.active = true);
        }
    }

    public Button respawnButton() {
        return exitButtons.get(0);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A flat tint and a normal-size title here, where Minecraft fills a gradient and draws the
        // title at double size.
        graphics.fill(0, 0, width, height, 0x60500000);
        graphics.centeredText(font, title, width / 2, 30, 0xFFFFFFFF);
        graphics.centeredText(font, causeOfDeath, width / 2, 85, 0xFFFFFFFF);
        graphics.centeredText(font, deathScore, width / 2, 100, 0xFFFFFFFF);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
