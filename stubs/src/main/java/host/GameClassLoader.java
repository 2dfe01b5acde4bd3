/*
 * Stand-in for Fabric Loader's knot class loader: defines every game, Fabric API, Mod Menu, minimap
 * and mod class from its bytes after Mixin has transformed them; leaves java.*, Mixin, ASM and the
 * libraries to its parent.
 */
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class GameClassLoader extends URLClassLoader {
    private static final String[] GAME_PACKAGES = {
        "net.minecraft.", "com.mojang.", "net.fabricmc.api.", "net.fabricmc.loader.api.", "net.fabricmc.fabric.",
        "com.terraformersmc.", "xaero.", "dev.jean.hardcoop.", "host.game."
    };
    private final Path modRoot;
    private final boolean noMinimap;
    IMixinTransformer transformer;

    GameClassLoader(Path mod, boolean noMinimap) throws IOException {
        super(new URL[] {url(mod)}, Launcher.class.getClassLoader());
        this.modRoot = HostMod.root(mod);
        this.noMinimap = noMinimap;
    }

    Path modRoot() {
        return modRoot;
    }

    private static URL url(Path mod) throws MalformedURLException {
        return mod.toUri().toURL();
    }

    // The mod's own files come first, then the host's.
    @Override
    public URL getResource(String name) {
        URL url = findResource(name);
        return url != null ? url : super.getResource(name);
    }

    byte[] classBytes(String name) throws IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isGame(name)) {
            return super.loadClass(name, resolve);
        }
        // With the no-minimap flag every xaero class fails to load, as if that mod were absent;
        // Fabric's loader has no such switch and loads whatever mods are installed.
        if (noMinimap && name.startsWith("xaero.")) {
            throw new ClassNotFoundException(name);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                try {
                    byte[] bytes = classBytes(name);
                    if (bytes == null) {
                        throw new ClassNotFoundException(name);
                    }
                    bytes = transformer.transformClassBytes(name, name, bytes);
                    loaded = defineClass(name, bytes, 0, bytes.length);
                } catch (IOException exception) {
                    throw new ClassNotFoundException(name, exception);
                }
            }
            return loaded;
        }
    }

    private static boolean isGame(String name) {
        for (String prefix : GAME_PACKAGES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
