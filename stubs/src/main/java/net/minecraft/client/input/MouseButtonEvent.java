// Stand-in for the host (Minecraft): a mouse button at a place on the GUI.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
