// Stand-in for the host (Minecraft): block faces.
package net.minecraft.core;

public enum Direction {
    UP
}
