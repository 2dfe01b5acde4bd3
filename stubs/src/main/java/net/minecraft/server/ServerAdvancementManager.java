// Stand-in for the host (Minecraft): advancements read from each root's data/*/advancement/**.json.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));

    public ServerAdvancementManager(List<Path> roots) throws IOException {
        for (Path root : roots) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                    Path relative = data.relativize(file);
                    if (relative.getNameCount() > 2 && relative.getName(1).toString().equals("advancement")) {
                        String path = relative.subpath(2, relative.getNameCount()).toString().replace('\\', '/');
                        Identifier id = Identifier.fromNamespaceAndPath(relative.getName(0).toString(),
                                path.substring(0, path.length() - ".json".length()));
                        advancements.put(id, read(id, file));
                    }
                }
            }
        }
    }

    private static AdvancementHolder read(Identifier id, Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            JsonElement title = json.getAsJsonObject("display").get("title");
            // Keeps only the id, display title and criterion names; parents, requirements,
            // rewards, icons and triggers are not read as in Minecraft.
            return new AdvancementHolder(id, title.isJsonObject()
                    ? Component.translatable(title.getAsJsonObject().get("translate").getAsString())
                    : Component.literal(title.getAsString()),
                    List.copyOf(json.getAsJsonObject("criteria").keySet()));
        }
    }

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
