/*
 * Lets the player drag the HUD to a new spot and set its scale, with a small control box that
 * moves to the side of the screen away from the HUD. A left click inside the placement bounds
 * starts a drag and records where the HUD was grabbed. Each drag step turns the HUD's top-left
 * corner into anchor fractions of the free space and writes them to config, and releasing the
 * button saves. The bounds are fetched from HardcoopClient on every click, drag and frame, so they
 * follow the latest anchors and scale. Widgets are created at 0,0 in init and moved by
 * layoutControls, which the render method also calls every frame.
 */
package dev.jean.hardcoop.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

final class HardcoopHudPositionScreen extends Screen {
    /**
     * Size of the box that holds the scale slider above the default and done buttons.
     */
    private static final int CONTROL_WIDTH = 126;
    private static final int CONTROL_HEIGHT = 58;

    private final Screen parent;
    /**
     * Set only by a left click inside the HUD bounds, and cleared on release.
     */
    private boolean draggingHud;
    /**
     * The grab offset keeps the same point of the HUD under the cursor while dragging.
     */
    private double grabOffsetX;
    private double grabOffsetY;
    private ScaleSlider scaleSlider;
    private Button defaultButton;
    private Button doneButton;
    /**
     * Last laid-out box position, compared in layoutControls so widgets only move when it changes.
     */
    private int controlX;
    private int controlY;

    HardcoopHudPositionScreen(Screen parent) {
        super(Component.translatable("hardcoop.position.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        scaleSlider = addRenderableWidget(new ScaleSlider());
        // The slider is resynced after the reset because its position does not otherwise follow
        // the config.
        defaultButton = addRenderableWidget(Button.builder(Component.translatable("hardcoop.position.default"), button -> {
            HardcoopClient.config().resetHudPlacement();
            scaleSlider.syncFromConfig();
        }).bounds(0, 0, 55, 20).build());
        doneButton = addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(0, 0, 55, 20).build());
        // Widgets are created at 0,0 and placed here once the HUD bounds are known. The old box
        // position is dropped first, or a rebuild at the same size would leave them at 0,0.
        controlX = 0;
        controlY = 0;
        layoutControls(HardcoopClient.placementBounds(width, height));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A faint tint plus centre lines that mark the halves the control box switches between.
        graphics.fill(0, 0, width, height, 0x100b0d10);
        graphics.horizontalLine(0, width, height / 2, 0x22ffffff);
        graphics.verticalLine(width / 2, 0, height, 0x22ffffff);

        Component hint = Component.translatable("hardcoop.position.hint");
        // The hint box fits the wider of the title and the hint, with 6 px padding on each side.
        int hintWidth = Math.max(font.width(title), font.width(hint));
        int hintLeft = (width - hintWidth) / 2 - 6;
        graphics.fill(hintLeft, 6, hintLeft + hintWidth + 12, 33, 0x660b0d10);
        graphics.outline(hintLeft, 6, hintWidth + 12, 27, 0x4459616a);
        graphics.centeredText(font, title, width / 2, 10, 0xfff1f3f5);
        graphics.centeredText(font, hint, width / 2, 22, 0xffc7cbd0);

        HardcoopClient.HudBounds bounds = HardcoopClient.placementBounds(width, height);
        // Layout runs every frame because dragging the HUD past the centre moves the control box.
        layoutControls(bounds);
        graphics.fill(controlX, controlY, controlX + CONTROL_WIDTH, controlY + CONTROL_HEIGHT, 0x99171b20);
        graphics.outline(controlX, controlY, CONTROL_WIDTH, CONTROL_HEIGHT, 0x8859616a);
        graphics.fill(controlX, controlY, controlX + 2, controlY + CONTROL_HEIGHT, 0xffe8c56a);

        boolean hovered = bounds.contains(mouseX, mouseY);
        // The outline is gold while dragging, light when hovered and dim otherwise.
        int outlineColor = draggingHud ? 0xffe8c56a : hovered ? 0xffcfd3d8 : 0x668d949c;
        graphics.fill(bounds.x() - 3, bounds.y() - 3, bounds.x() + bounds.width() + 3, bounds.y() + bounds.height() + 3, 0x22000000);
        graphics.outline(bounds.x() - 4, bounds.y() - 4, bounds.width() + 8, bounds.height() + 8, outlineColor);
        HardcoopClient.renderPlacementPreview(graphics);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    // Keeps the control panel on the screen half opposite the HUD.
    private void layoutControls(HardcoopClient.HudBounds bounds) {
        // If the HUD centre is left of the screen centre, the box goes to the right edge. For
        // example, at width 400 with the HUD at x 20 and width 100, the centre is 70, which is
        // less than 200, so controlX = 400-126-8 = 266.
        int nextX = bounds.x() + bounds.width() / 2 < width / 2 ? width - CONTROL_WIDTH - 8 : 8;
        // The box is centred vertically, but never higher than 8 px from the top.
        int nextY = Math.max(8, (height - CONTROL_HEIGHT) / 2);
        if (nextX == controlX && nextY == controlY) return;

        controlX = nextX;
        controlY = nextY;
        scaleSlider.setX(controlX + 5);
        scaleSlider.setY(controlY + 5);
        defaultButton.setX(controlX + 5);
        defaultButton.setY(controlY + 33);
        doneButton.setX(controlX + 66);
        doneButton.setY(controlY + 33);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first, so pressing a control that overlaps the HUD does not start
        // a drag.
        if (super.mouseClicked(event, doubleClick)) return true;
        HardcoopClient.HudBounds bounds = HardcoopClient.placementBounds(width, height);
        if (event.button() == 0 && bounds.contains(event.x(), event.y())) {
            draggingHud = true;
            grabOffsetX = event.x() - bounds.x();
            grabOffsetY = event.y() - bounds.y();
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (!draggingHud) return super.mouseDragged(event, dragX, dragY);
        HardcoopClient.HudBounds bounds = HardcoopClient.placementBounds(width, height);
        // Free space is clamped to at least 1 to avoid dividing by zero when the HUD fills the
        // screen. With width 400 and HUD width 100, maxX is 300, and a cursor at 160 with a grab
        // offset of 10 gives an anchor of 150/300 = 0.5.
        double maxX = Math.max(1, width - bounds.width());
        double maxY = Math.max(1, height - bounds.height());
        // The anchors are clamped to 0..1 and written on every drag step but saved only on
        // release.
        HardcoopClient.config().anchorX = Math.clamp((event.x() - grabOffsetX) / maxX, 0.0, 1.0);
        HardcoopClient.config().anchorY = Math.clamp((event.y() - grabOffsetY) / maxY, 0.0, 1.0);
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (draggingHud) {
            draggingHud = false;
            HardcoopClient.config().save();
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public void onClose() {
        // Saves the final placement before returning to the parent screen.
        HardcoopClient.config().save();
        minecraft.setScreenAndShow(parent);
    }

    /**
     * Scale slider in percent, from 50 to 150, while config.scale holds a factor. A scale of 1.0
     * maps to (100-50)/100 = 0.5 along the track.
     */
    private static final class ScaleSlider extends AbstractSliderButton {
        private static final double MIN = 50;
        private static final double MAX = 150;

        ScaleSlider() {
            // Starts at 0,0 until layoutControls places it. normalizedValue is static because it
            // is needed in the super constructor call.
            super(0, 0, 116, 20, Component.empty(), normalizedValue());
            updateMessage();
        }

        void syncFromConfig() {
            // Sets the position directly, without going through applyValue, so nothing is written
            // or saved.
            value = normalizedValue();
            updateMessage();
        }

        private static double normalizedValue() {
            return (HardcoopClient.config().scale * 100.0 - MIN) / (MAX - MIN);
        }

        private double actual() {
            return MIN + value * (MAX - MIN);
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("hardcoop.config.scale", Math.round(actual()) + "%"));
        }

        @Override
        protected void applyValue() {
            HardcoopClient.config().scale = actual() / 100.0;
            HardcoopClient.config().save();
        }
    }
}
