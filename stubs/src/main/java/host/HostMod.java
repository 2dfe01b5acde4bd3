/*
 * Stand-in for Fabric Loader's mod metadata: what the host reads from the mod's fabric.mod.json.
 */
package host;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public record HostMod(List<String> mixins, Map<String, List<String>> entrypoints) {
    // A classes folder is read as it is; a jar through its file system.
    public static Path root(Path mod) throws IOException {
        return Files.isDirectory(mod) ? mod : FileSystems.newFileSystem(mod).getPath("/");
    }

    public static HostMod read(Path root) throws IOException {
        try (Reader reader = Files.newBufferedReader(root.resolve("fabric.mod.json"))) {
            return new Gson().fromJson(reader, HostMod.class);
        }
    }
}
