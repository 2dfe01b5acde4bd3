// Stand-in for the host (Minecraft): frame timing handed to HUD elements; nothing here reads it.
package net.minecraft.client;

public interface DeltaTracker {
}
