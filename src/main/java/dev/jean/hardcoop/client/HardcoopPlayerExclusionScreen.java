/*
 * Lists the players in the exclusion roster a page at a time, each row with a button that asks to
 * include or exclude that player. The roster is requested once per screen instance. init rebuilds
 * the rows from HardcoopClient's current list and records its revision. tick compares that
 * revision and rebuilds when it changes, so replies appear without reopening the screen. Paging
 * and row geometry are computed in init and repeated in the render method with the same formulas,
 * so the two must change together.
 */
package dev.jean.hardcoop.client;

import dev.jean.hardcoop.net.PlayerExclusionsPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class HardcoopPlayerExclusionScreen extends Screen {
    private static final int PANEL_WIDTH = 360;
    private static final int ROW_HEIGHT = 36;
    private static final int ROW_GAP = 3;

    private final Screen parent;
    private int page;
    private int rowsPerPage;
    /**
     * Revision seen at the last init; a different value in tick triggers a rebuild.
     */
    private int observedRevision;
    /**
     * Keeps later init calls, from resizes or rebuilds, from sending the request again.
     */
    private boolean rosterRequested;
    private List<PlayerExclusionsPayload.Player> roster = List.of();

    HardcoopPlayerExclusionScreen(Screen parent) {
        super(Component.translatable("hardcoop.exclusions.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        if (!rosterRequested) {
            rosterRequested = true;
            HardcoopClient.requestExclusionRoster();
        }
        roster = HardcoopClient.exclusionPlayers();
        observedRevision = HardcoopClient.exclusionRevision();
        // Rows per page are (height-104)/39, kept between 1 and 8. For example, height 300 gives
        // 196/39 = 5 rows.
        rowsPerPage = Math.max(1, Math.min(8, (height - 104) / (ROW_HEIGHT + ROW_GAP)));
        int pageCount = pageCount();
        // pageCount is at least 1, so this range is always valid. It pulls the page back after the
        // roster shrinks, the window is resized or paging steps past an end.
        page = Math.clamp(page, 0, pageCount - 1);
        int panelWidth = Math.min(PANEL_WIDTH, width - 32);
        int panelLeft = (width - panelWidth) / 2;
        int first = page * rowsPerPage;
        int last = Math.min(roster.size(), first + rowsPerPage);
        for (int index = first; index < last; index++) {
            PlayerExclusionsPayload.Player player = roster.get(index);
            // Rows start at y 58 and are 36+3 = 39 px apart.
            int rowY = 58 + (index - first) * (ROW_HEIGHT + ROW_GAP);
            Component action = Component.translatable(player.excluded()
                    ? "hardcoop.exclusions.include" : "hardcoop.exclusions.exclude");
            // The lambda captures this row's state at build time and requests the opposite state.
            // The visible change comes later, through the revision check in tick.
            Button button = addRenderableWidget(Button.builder(action,
                            pressed -> HardcoopClient.requestPlayerExclusion(player.uuid(), !player.excluded()))
                    .bounds(panelLeft + panelWidth - 92, rowY + 8, 82, 20)
                    .build());
            // Buttons are active only when the client may manage exclusions and changes are not
            // locked.
            button.active = HardcoopClient.canManageExclusions() && !HardcoopClient.exclusionChangesLocked();
        }

        int footerY = height - 28;
        if (pageCount > 1) {
            Button previous = addRenderableWidget(Button.builder(Component.literal("‹"),
                            button -> changePage(-1))
                    .bounds(panelLeft, footerY, 28, 20)
                    .build());
            // The arrows are disabled at the first and last page.
            previous.active = page > 0;
            Button next = addRenderableWidget(Button.builder(Component.literal("›"),
                            button -> changePage(1))
                    .bounds(panelLeft + 34, footerY, 28, 20)
                    .build());
            next.active = page + 1 < pageCount;
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(panelLeft + panelWidth - 100, footerY, 100, 20)
                .build());
    }

    @Override
    public void tick() {
        super.tick();
        if (observedRevision != HardcoopClient.exclusionRevision()) rebuildWidgets();
    }

    private void changePage(int offset) {
        // The new page is not range-checked here; the clamp in init handles it.
        page += offset;
        rebuildWidgets();
    }

    private int pageCount() {
        // Ceiling division with a minimum of one page. For example, 9 players at 4 rows gives
        // (9+3)/4 = 3 pages, and an empty roster still gives 1.
        return Math.max(1, (roster.size() + rowsPerPage - 1) / rowsPerPage);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xee0b0d10);
        graphics.centeredText(font, title, width / 2, 14, 0xfff1f3f5);
        graphics.centeredText(font, Component.translatable(HardcoopClient.exclusionChangesLocked()
                        ? "hardcoop.exclusions.hint.resetting"
                        : HardcoopClient.canManageExclusions()
                        ? "hardcoop.exclusions.hint.admin" : "hardcoop.exclusions.hint.read_only"),
                width / 2, 30, 0xff9da3aa);

        int panelWidth = Math.min(PANEL_WIDTH, width - 32);
        int panelLeft = (width - panelWidth) / 2;
        int first = page * rowsPerPage;
        int last = Math.min(roster.size(), first + rowsPerPage);
        for (int index = first; index < last; index++) {
            PlayerExclusionsPayload.Player player = roster.get(index);
            int rowY = 58 + (index - first) * (ROW_HEIGHT + ROW_GAP);
            int accent = player.excluded() ? 0xffe05a61 : 0xff65c979;
            int background = player.excluded() ? 0xcc28191c : 0xcc15231a;
            graphics.fill(panelLeft, rowY, panelLeft + panelWidth, rowY + ROW_HEIGHT, background);
            graphics.fill(panelLeft, rowY, panelLeft + 3, rowY + ROW_HEIGHT, accent);
            HardcoopClient.renderPlayerFace(graphics, minecraft, player.uuid(), panelLeft + 9, rowY + 6, 24);

            // The name is cut to the panel width minus 160 px to leave room for the face and the
            // button.
            String name = font.plainSubstrByWidth(player.name(), panelWidth - 160);
            graphics.text(font, name, panelLeft + 41, rowY + 7, 0xfff1f3f5, true);
            Component state = Component.translatable(player.excluded()
                    ? "hardcoop.exclusions.state.excluded" : "hardcoop.exclusions.state.included");
            graphics.text(font, state, panelLeft + 41, rowY + 20, accent, false);
            if (!player.online()) {
                Component offline = Component.translatable("hardcoop.exclusions.offline");
                // Right-aligned to end 100 px before the panel edge, just left of the action
                // button, which starts 92 px in.
                graphics.text(font, offline, panelLeft + panelWidth - 100 - font.width(offline),
                        rowY + 20, 0xff777d84, false);
            }
        }

        if (roster.isEmpty()) {
            // With no rows, the screen shows a loading message while connected and an empty
            // message otherwise.
            graphics.centeredText(font, Component.translatable(HardcoopClient.isConnected()
                            ? "hardcoop.exclusions.loading" : "hardcoop.exclusions.empty"),
                    width / 2, Math.max(70, height / 2 - 5), 0xff9da3aa);
        }
        if (pageCount() > 1) {
            graphics.text(font, Component.translatable("hardcoop.exclusions.page",
                            page + 1, pageCount()), panelLeft + 70, height - 22, 0xff9da3aa, false);
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Nothing is saved here, because exclusion changes are sent as requests when pressed.
        minecraft.setScreenAndShow(parent);
    }
}
