// Stand-in for the host (Fabric API): the HUD elements in drawing order; the game's chat draws nothing here.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final List<Map.Entry<Identifier, HudElement>> ELEMENTS =
            new ArrayList<>(List.of(Map.entry(VanillaHudElements.CHAT, (graphics, delta) -> { })));

    private HudElementRegistry() {
    }

    public static void attachElementBefore(Identifier beforeThis, Identifier id, HudElement element) {
        int index = ELEMENTS.stream().map(Map.Entry::getKey).toList().indexOf(beforeThis);
        if (index < 0) {
            throw new IllegalArgumentException("No HUD element " + beforeThis);
        }
        ELEMENTS.add(index, Map.entry(id, element));
    }

    /**
     * Fabric exposes no public render; the host calls this one, which also prints each element's
     * id before drawing it.
     */
    public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (Map.Entry<Identifier, HudElement> element : ELEMENTS) {
            System.out.println("hud element " + element.getKey());
            element.getValue().render(graphics, deltaTracker);
        }
    }
}
