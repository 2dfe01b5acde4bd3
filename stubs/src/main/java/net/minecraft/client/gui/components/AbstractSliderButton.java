// Stand-in for the host (Minecraft): a slider whose 0..1 value follows the mouse on click and drag.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    public void onDrag(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    // The handle is 8 px wide, so the track runs from x + 4 to x + width - 4.
    private void setValueFromMouse(double mouseX) {
        double previous = value;
        value = Math.clamp((mouseX - (getX() + 4)) / (width - 8), 0.0, 1.0);
        if (value != previous) {
            applyValue();
        }
        updateMessage();
        System.out.println("  " + getMessage().getString());
    }
}
