/*
 * Builds the mod's settings screen, choosing a two-panel or a single-panel layout from the window
 * size and wiring each toggle and slider straight to the shared client config. Toggles and sliders
 * write their field and save on every change. The HUD placement and player exclusion screens are
 * opened with this screen as their parent, so closing them comes back here. Both reset buttons
 * need two presses, tracked in per-screen flags that init clears because rebuilt widgets start on
 * their first label. Rendering draws the backdrop, the panels and a live HUD preview under the
 * widgets, and closing saves again before returning to the parent.
 */
package dev.jean.hardcoop.client;

import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Screen state is only the layout choice, the panel geometry used for drawing and the two
 * confirmation flags; every setting lives in the config object.
 */
final class HardcoopConfigScreen extends Screen {
    private final Screen parent;
    private Button resetDeathsButton;
    private Button resetConfigButton;
    /**
     * Set by the first press of the death reset button, so that only a second press sends the
     * request.
     */
    private boolean confirmDeathReset;
    private boolean confirmConfigReset;
    /**
     * Chosen in init and read by the render method to decide how many panels to draw.
     */
    private boolean wideLayout;
    /**
     * Panel geometry is written by whichever layout method ran and is only read when drawing. The
     * compact layout sets rightPanelX to 0, and the render method does not read it in that mode.
     */
    private int leftPanelX;
    private int rightPanelX;
    private int panelWidth;
    private int panelTop;
    private int panelBottom;

    HardcoopConfigScreen(Screen parent) {
        super(Component.translatable("hardcoop.config.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Rebuilt buttons show their first label, so both confirmations start over.
        confirmDeathReset = false;
        confirmConfigReset = false;
        // The wide layout needs at least 500 by 285. For example, a 480-wide window falls back to
        // the compact grid even when it is tall.
        wideLayout = this.width >= 500 && this.height >= 285;
        if (wideLayout) initWideLayout();
        else initCompactLayout();
    }

    private void initWideLayout() {
        HardcoopClientConfig config = HardcoopClient.config();
        // Content is capped at 460 px with a 14 px margin on each side. At width 600: contentWidth
        // 460, panelWidth (460-10)/2 = 225, leftPanelX 70, rightPanelX 70+225+10 = 305.
        int contentWidth = Math.min(460, this.width - 28);
        int gap = 10;
        this.panelWidth = (contentWidth - gap) / 2;
        this.leftPanelX = (this.width - contentWidth) / 2;
        this.rightPanelX = leftPanelX + panelWidth + gap;
        this.panelTop = 88;
        this.panelBottom = 242;
        int controlWidth = panelWidth - 12;
        int left = leftPanelX + 6;
        int right = rightPanelX + 6;
        // Rows are 22 px apart, a 20 px control plus a 2 px gap. The six left rows end at
        // 106+5*22+20 = 236, inside panelBottom 242.
        int y = 106;

        addRenderableWidget(toggle(left, y, controlWidth, "hardcoop.config.enabled", config.enabled, value -> config.enabled = value));
        y += 22;
        addRenderableWidget(toggle(left, y, controlWidth, "hardcoop.config.show_self", config.showSelf, value -> config.showSelf = value));
        y += 22;
        addRenderableWidget(toggle(left, y, controlWidth, "hardcoop.config.hearts", config.showHearts, value -> config.showHearts = value));
        y += 22;
        addRenderableWidget(toggle(left, y, controlWidth, "hardcoop.config.deaths", config.showDeaths, value -> config.showDeaths = value));
        y += 22;
        addRenderableWidget(toggle(left, y, controlWidth, "hardcoop.config.timer", config.showTimer, value -> config.showTimer = value));
        y += 22;
        // The players slider spans 1 to 20, and both the label and the stored value round to a
        // whole number.
        addRenderableWidget(new ValueSlider(left, y, controlWidth, "hardcoop.config.players", 1, 20, config.maxPlayers,
                value -> Integer.toString((int) Math.round(value)), value -> config.maxPlayers = (int) Math.round(value)));

        y = 106;
        // The ratio is stored as a fraction but the slider works in percent. A ratio of 0.25
        // becomes 25, which is (25-10)/60 = 0.25 along the track.
        addRenderableWidget(new ValueSlider(right, y, controlWidth, "hardcoop.config.critical", 10, 70, config.criticalHealthRatio * 100,
                value -> Math.round(value) + "%", value -> config.criticalHealthRatio = value / 100.0));
        addRenderableWidget(Button.builder(Component.translatable("hardcoop.config.place"),
                button -> minecraft.setScreenAndShow(new HardcoopHudPositionScreen(this)))
                .bounds(right, y + 22, controlWidth, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("hardcoop.config.player_exclusions"),
                button -> minecraft.setScreenAndShow(new HardcoopPlayerExclusionScreen(this)))
                .bounds(right, y + 44, controlWidth, 20).build());
        addDeathResetButton(right, y + 66, controlWidth);
        // Placed at y+110 so a gap remains under the death reset button, which ends at y+86.
        addConfigResetButton(right, y + 110, controlWidth);
        // The Done button is pinned 27 px above the bottom edge in this layout.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(this.width / 2 - 75, this.height - 27, 150, 20).build());
    }

    private void initCompactLayout() {
        HardcoopClientConfig config = HardcoopClient.config();
        // The compact grid is up to 306 px wide with two columns. At width 320: contentWidth 296,
        // columnWidth (296-6)/2 = 145, left 12, right 163. The single panel sits 7 px outside the
        // grid on each side.
        int contentWidth = Math.min(306, this.width - 24);
        int gap = 6;
        int columnWidth = (contentWidth - gap) / 2;
        int left = (this.width - contentWidth) / 2;
        int right = left + columnWidth + gap;
        this.leftPanelX = left - 7;
        this.rightPanelX = 0;
        this.panelWidth = contentWidth + 14;
        this.panelTop = 78;
        // The panel bottom is capped at 240 and never goes past 2 px above the screen's lower
        // edge.
        this.panelBottom = Math.min(height - 2, 240);
        int y = 86;
        int step = 21;

        addRenderableWidget(toggle(left, y, columnWidth, "hardcoop.config.enabled", config.enabled, value -> config.enabled = value));
        addRenderableWidget(toggle(right, y, columnWidth, "hardcoop.config.show_self", config.showSelf, value -> config.showSelf = value));
        y += step;
        addRenderableWidget(toggle(left, y, columnWidth, "hardcoop.config.hearts", config.showHearts, value -> config.showHearts = value));
        addRenderableWidget(toggle(right, y, columnWidth, "hardcoop.config.deaths", config.showDeaths, value -> config.showDeaths = value));
        y += step;
        addRenderableWidget(toggle(left, y, columnWidth, "hardcoop.config.timer", config.showTimer, value -> config.showTimer = value));
        addRenderableWidget(new ValueSlider(right, y, columnWidth, "hardcoop.config.players", 1, 20, config.maxPlayers,
                value -> Integer.toString((int) Math.round(value)), value -> config.maxPlayers = (int) Math.round(value)));
        y += step;
        addRenderableWidget(new ValueSlider(left, y, columnWidth, "hardcoop.config.critical", 10, 70, config.criticalHealthRatio * 100,
                value -> Math.round(value) + "%", value -> config.criticalHealthRatio = value / 100.0));
        addRenderableWidget(Button.builder(Component.translatable("hardcoop.config.place"),
                button -> minecraft.setScreenAndShow(new HardcoopHudPositionScreen(this)))
                .bounds(right, y, columnWidth, 20).build());
        // A slightly larger 24 px step is used once the three 21 px grid rows are done.
        y += 24;
        // The exclusions button spans both columns.
        addRenderableWidget(Button.builder(Component.translatable("hardcoop.config.player_exclusions"),
                button -> minecraft.setScreenAndShow(new HardcoopPlayerExclusionScreen(this)))
                .bounds(left, y, contentWidth, 20).build());
        y += 24;
        addDeathResetButton(left, y, columnWidth);
        addConfigResetButton(right, y, columnWidth);
        y += 24;
        // Unlike the wide layout, Done follows the flow. Here it sits at 86+3*21+3*24 = 221.
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(this.width / 2 - 75, y, 150, 20).build());
    }

    private void addDeathResetButton(int x, int y, int width) {
        // The label and the active flag both come from canResetDeaths, so players without that
        // permission see the admin-only label on a disabled button.
        resetDeathsButton = addRenderableWidget(Button.builder(
                        Component.translatable(HardcoopClient.canResetDeaths()
                                ? "hardcoop.config.reset_deaths" : "hardcoop.config.reset_deaths.admin"),
                        button -> handleDeathReset())
                .bounds(x, y, width, 20)
                .build());
        resetDeathsButton.active = HardcoopClient.canResetDeaths();
    }

    private void addConfigResetButton(int x, int y, int width) {
        resetConfigButton = addRenderableWidget(Button.builder(
                        Component.translatable("hardcoop.config.reset_config").withStyle(ChatFormatting.RED),
                        button -> handleConfigReset())
                .bounds(x, y, width, 20)
                .build());
    }

    // On/off button that stores the new value and saves the config immediately.
    private CycleButton<Boolean> toggle(int x, int y, int width, String key, boolean current, Consumer<Boolean> setter) {
        return CycleButton.onOffBuilder(current)
                .create(x, y, width, 20, Component.translatable(key), (button, value) -> {
                    setter.accept(value);
                    HardcoopClient.config().save();
                });
    }

    /**
     * The first press only swaps the label to a confirmation. The second press sends the request,
     * then leaves the button reading "sent" and disabled until widgets are rebuilt.
     */
    private void handleDeathReset() {
        if (!confirmDeathReset) {
            confirmDeathReset = true;
            resetDeathsButton.setMessage(Component.translatable("hardcoop.config.reset_deaths.confirm"));
            return;
        }
        HardcoopClient.requestDeathReset();
        confirmDeathReset = false;
        resetDeathsButton.setMessage(Component.translatable("hardcoop.config.reset_deaths.sent"));
        resetDeathsButton.active = false;
    }

    private void handleConfigReset() {
        if (!confirmConfigReset) {
            confirmConfigReset = true;
            resetConfigButton.setMessage(Component.translatable("hardcoop.config.reset_config.confirm").withStyle(ChatFormatting.RED));
            return;
        }
        // rebuildWidgets runs init again, so the controls reread the defaults and both
        // confirmation flags start over.
        confirmConfigReset = false;
        HardcoopClient.config().resetToDefaults();
        rebuildWidgets();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A dark translucent fill covers the whole screen before anything else is drawn.
        graphics.fill(0, 0, width, height, 0xd80b0d10);
        graphics.centeredText(font, title, width / 2, 14, 0xfff1f3f5);
        graphics.centeredText(font, Component.translatable("hardcoop.config.hint"), width / 2, 29, 0xff9da3aa);
        if (wideLayout) {
            drawPanel(graphics, leftPanelX, panelTop, panelWidth, panelBottom - panelTop, 0xffe8c56a);
            drawPanel(graphics, rightPanelX, panelTop, panelWidth, panelBottom - panelTop, 0xffcf6a70);
            graphics.text(font, Component.translatable("hardcoop.config.section.hud"), leftPanelX + 10, panelTop + 7, 0xffe8c56a, false);
            graphics.text(font, Component.translatable("hardcoop.config.section.party"), rightPanelX + 10, panelTop + 7, 0xffff8589, false);
        } else {
            drawPanel(graphics, leftPanelX, panelTop, panelWidth, panelBottom - panelTop, 0xffe8c56a);
        }

        // The preview box is 204 by 47 px, centred, from y 39 to 86. The preview is drawn under a
        // pushed translation to width/2-83, 43, and the translation is popped so the widgets are
        // not shifted.
        int previewLeft = width / 2 - 102;
        graphics.fill(previewLeft, 39, previewLeft + 204, 86, 0x70171b20);
        graphics.outline(previewLeft, 39, 204, 47, 0x6659616a);
        graphics.horizontalLine(previewLeft + 1, previewLeft + 202, 39, 0x99e8c56a);
        graphics.pose().pushMatrix();
        graphics.pose().translate(width / 2 - 83, 43.0F);
        HardcoopClient.renderPreview(graphics);
        graphics.pose().popMatrix();
        // Widgets are drawn last, so they sit above the panels and the preview.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * A filled box with an outline and a 2 px accent strip on its left edge.
     */
    private void drawPanel(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int accent) {
        graphics.fill(x, y, x + width, y + height, 0xb8171b20);
        graphics.outline(x, y, width, height, 0x6659616a);
        graphics.fill(x, y, x + 2, y + height, accent);
    }

    @Override
    public void onClose() {
        // Saved again on close, even though each control already saved on change.
        HardcoopClient.config().save();
        minecraft.setScreenAndShow(parent);
    }

    /**
     * Slider that maps its normalised 0..1 position onto min..max. The formatter supplies the
     * label argument and the setter receives the mapped value.
     */
    private static final class ValueSlider extends AbstractSliderButton {
        private final String key;
        private final double min;
        private final double max;
        private final Function<Double, String> formatter;
        private final DoubleConsumer setter;

        ValueSlider(int x, int y, int width, String key, double min, double max, double current,
                Function<Double, String> formatter, DoubleConsumer setter) {
            // The starting position is (current-min)/(max-min). For example, maxPlayers 5 gives
            // (5-1)/19 ≈ 0.21.
            super(x, y, width, 20, Component.empty(), (current - min) / (max - min));
            this.key = key;
            this.min = min;
            this.max = max;
            this.formatter = formatter;
            this.setter = setter;
            updateMessage();
        }

        /**
         * Inverse of the constructor mapping. At value 0.5 on the 10..70 slider, this gives 40.
         */
        private double actual() {
            return min + value * (max - min);
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable(key, formatter.apply(actual())));
        }

        @Override
        protected void applyValue() {
            // Called by the slider when its value changes, so every move writes the setting and
            // saves.
            setter.accept(actual());
            HardcoopClient.config().save();
        }
    }
}
