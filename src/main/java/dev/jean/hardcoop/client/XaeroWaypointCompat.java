/*
 * Clears every waypoint set that Xaero's minimap holds for the current server, then saves the
 * emptied data. It reaches that mod only through reflection, so this class loads and runs even
 * when the mod is absent. From the HudMod singleton it goes through the HUD's module manager and
 * picks the first module whose current session is a MinimapSession. It then walks each world in
 * that session's root container and empties each waypoint set. An absent mod is ignored silently,
 * and any other failure is logged as a warning.
 */
package dev.jean.hardcoop.client;

import dev.jean.hardcoop.Hardcoop;

final class XaeroWaypointCompat {
    private XaeroWaypointCompat() {}

    static void clearCurrentServer() {
        try {
            Class<?> hudModClass = Class.forName("xaero.common.HudMod");
            Object hudMod = hudModClass.getField("INSTANCE").get(null);
            Object hud = hudModClass.getMethod("getHud").invoke(hudMod);
            Object moduleManager = hud.getClass().getMethod("getModuleManager").invoke(hud);

            Object minimapSession = null;
            // The loop stops at the first minimap session found. If no module has one, the method
            // returns without clearing or saving anything.
            for (Object module : (Iterable<?>) moduleManager.getClass().getMethod("getModules").invoke(moduleManager)) {
                Object session = module.getClass().getMethod("getCurrentSession").invoke(module);
                if (session != null && session.getClass().getName().equals("xaero.hud.minimap.module.MinimapSession")) {
                    minimapSession = session;
                    break;
                }
            }
            if (minimapSession == null) {
                return;
            }

            Object worldManager = minimapSession.getClass().getMethod("getWorldManager").invoke(minimapSession);
            Object root = worldManager.getClass().getMethod("getCurrentRootContainer").invoke(worldManager);
            if (root == null) {
                return;
            }

            int cleared = 0;
            for (Object world : (Iterable<?>) root.getClass().getMethod("getAllWorldsIterable").invoke(root)) {
                for (Object set : (Iterable<?>) world.getClass().getMethod("getIterableWaypointSets").invoke(world)) {
                    // The size is read before clear, so the logged count is the number of
                    // waypoints actually removed. For example, sets of 3 and 5 log 8.
                    cleared += ((Number) set.getClass().getMethod("size").invoke(set)).intValue();
                    set.getClass().getMethod("clear").invoke(set);
                }
            }

            Object io = minimapSession.getClass().getMethod("getWorldManagerIO").invoke(minimapSession);
            // Saving after the loops writes the emptied sets back through the session's IO object.
            io.getClass().getMethod("saveAllWorlds", minimapSession.getClass()).invoke(io, minimapSession);
            Hardcoop.LOGGER.info("Removed {} Xaero waypoints for the current server", cleared);
        } catch (ClassNotFoundException ignored) {
            // Xaero's minimap is not installed; nothing to clear.
        } catch (Throwable error) {
            // Catching Throwable also covers reflection failures such as a renamed method, a
            // failed cast or an exception thrown inside the mod. A changed Xaero API then only
            // logs a warning.
            Hardcoop.LOGGER.warn("Xaero is installed, but its waypoints could not be cleared", error);
        }
    }
}
