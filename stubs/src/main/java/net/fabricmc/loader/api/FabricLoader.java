// Stand-in for the host (Fabric Loader): where the game keeps its config files.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static FabricLoader instance;
    private final Path configDir;

    private FabricLoader(Path gameDir) {
        this.configDir = gameDir.resolve("config");
    }

    public static void start(Path gameDir) {
        instance = new FabricLoader(gameDir);
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getConfigDir() {
        return configDir;
    }
}
