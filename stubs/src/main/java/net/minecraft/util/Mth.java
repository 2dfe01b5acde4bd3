// Stand-in for the host (Minecraft): maths helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float clamp(float value, float min, float max) {
        return Math.clamp(value, min, max);
    }

    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }
}
