// Stand-in for the host (Minecraft): the in-game GUI and whether its HUD is hidden.
package net.minecraft.client.gui;

public class Gui {
    public final Hud hud = new Hud();

    public static final class Hud {
        public boolean hidden;

        public boolean isHidden() {
            return hidden;
        }
    }
}
