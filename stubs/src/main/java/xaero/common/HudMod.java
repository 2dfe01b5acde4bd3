// Stand-in for the host (the minimap mod): its instance, HUD, module manager and minimap module.
package xaero.common;

import java.util.List;

import xaero.hud.minimap.module.MinimapSession;

/**
 * The shared instance's HUD lists one module whose current session is created once, never
 * replaced.
 */
public final class HudMod {
    public static final HudMod INSTANCE = new HudMod();
    private final Hud hud = new Hud();

    public Hud getHud() {
        return hud;
    }

    public static final class Hud {
        private final ModuleManager moduleManager = new ModuleManager();

        public ModuleManager getModuleManager() {
            return moduleManager;
        }
    }

    public static final class ModuleManager {
        private final List<Module> modules = List.of(new Module());

        public Iterable<Module> getModules() {
            return modules;
        }
    }

    public static final class Module {
        private final MinimapSession session = new MinimapSession();

        public MinimapSession getCurrentSession() {
            return session;
        }
    }
}
