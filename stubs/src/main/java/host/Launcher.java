/*
 * Stand-in for Fabric Loader's launch: boots Mixin, loads the game stand-ins and the mod through a
 * transforming class loader, and hands over to the game's console (host.game.Host).
 */
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private static final String USAGE =
            "usage: java -jar hardcoop-host.jar --mod MOD_JAR_OR_CLASSES [--dir GAME_DIR] [--world NAME] [--hardcore] [--water] [--no-minimap]";
    private static boolean mixinBooted;

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        run(args, new BufferedReader(new InputStreamReader(System.in)));
    }

    /**
     * Options: --mod (required), --dir (default run), --world (default world), and the flags
     * --hardcore, --water (the ground is water) and --no-minimap (the minimap is not installed).
     */
    public static void run(String[] args, BufferedReader console) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            boolean flag = i + 1 >= args.length || args[i + 1].startsWith("--");
            options.put(args[i], flag ? "true" : args[++i]);
        }
        if (!options.containsKey("--mod")) {
            throw new IllegalArgumentException(USAGE);
        }
        // The drawing stand-in's matrices need no Unsafe memory access.
        System.setProperty("joml.nounsafe", "true");
        Path mod = Path.of(options.get("--mod")).toAbsolutePath();
        GameClassLoader loader = new GameClassLoader(mod, options.containsKey("--no-minimap"));
        MixinService.loader = loader;
        bootMixin(loader);
        Class<?> host = Class.forName("host.game.Host", true, loader);
        Method start = host.getMethod("run", Path.class, Path.class, Path.class, String.class, boolean.class,
                boolean.class, BufferedReader.class);
        Path hostRoot = HostMod.root(Path.of(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        start.invoke(null, loader.modRoot(), hostRoot, Path.of(options.getOrDefault("--dir", "run")).toAbsolutePath(),
                options.getOrDefault("--world", "world"), options.containsKey("--hardcore"),
                options.containsKey("--water"), console);
    }

    // Mixin boots once per JVM; later runs reuse its transformer with a fresh class loader.
    private static synchronized void bootMixin(GameClassLoader loader) throws Exception {
        if (!mixinBooted) {
            MixinBootstrap.init();
            for (String config : HostMod.read(loader.modRoot()).mixins()) {
                Mixins.addConfiguration(config);
            }
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            mixinBooted = true;
        }
        loader.transformer = MixinService.transformer();
    }
}
