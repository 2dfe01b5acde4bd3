// Stand-in for the host (the minimap mod): the current server's worlds, waypoint sets and saving.
package xaero.hud.minimap.module;

import java.util.ArrayList;
import java.util.List;

public final class MinimapSession {
    private final WorldManager worldManager = new WorldManager();
    private final WorldManagerIO worldManagerIO = new WorldManagerIO();

    public WorldManager getWorldManager() {
        return worldManager;
    }

    public WorldManagerIO getWorldManagerIO() {
        return worldManagerIO;
    }

    public static final class WorldManager {
        private final RootContainer root = new RootContainer();

        public RootContainer getCurrentRootContainer() {
            return root;
        }
    }

    public static final class RootContainer {
        private final List<MinimapWorld> worlds = List.of(new MinimapWorld());

        public Iterable<MinimapWorld> getAllWorldsIterable() {
            return worlds;
        }
    }

    public static final class MinimapWorld {
        public final List<List<String>> waypointSets = List.of(new ArrayList<>());

        public Iterable<List<String>> getIterableWaypointSets() {
            return waypointSets;
        }
    }

    public static final class WorldManagerIO {
        /**
         * This stub only counts the waypoints and prints the total, writing nothing to disk,
         * unlike the minimap mod, whose save writes the worlds' files.
         */
        public void saveAllWorlds(MinimapSession session) {
            int count = 0;
            for (MinimapWorld world : session.worldManager.root.worlds) {
                count += world.waypointSets.stream().mapToInt(List::size).sum();
            }
            System.out.println("[minimap] saved " + count + " waypoints");
        }
    }
}
