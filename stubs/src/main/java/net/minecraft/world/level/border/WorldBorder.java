// Stand-in for the host (Minecraft): the world border's centre and diameter.
package net.minecraft.world.level.border;

public final class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 59_999_968;

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterZ() {
        return centerZ;
    }

    public double getSize() {
        return size;
    }
}
