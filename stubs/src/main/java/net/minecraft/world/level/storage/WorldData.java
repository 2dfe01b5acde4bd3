// Stand-in for the host (Minecraft): the world's name and hardcore flag.
package net.minecraft.world.level.storage;

public record WorldData(String levelName, boolean hardcore) {
    public String getLevelName() {
        return levelName;
    }

    public boolean isHardcore() {
        return hardcore;
    }
}
