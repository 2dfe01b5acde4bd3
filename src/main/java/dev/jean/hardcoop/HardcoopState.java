/*
 * Holds per-world expedition progress and persists it as pretty-printed JSON in the config
 * directory under hardcoop/<world id>.json, with Gson mapping each field name to a JSON key.
 * Player maps are keyed by the UUID's string form. load never throws: a missing, unreadable or
 * null-parsing file yields a fresh default state, and save only logs I/O failures. The other
 * methods read and update the three player maps in memory, so changes last only once save is
 * called.
 */
package dev.jean.hardcoop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

final class HardcoopState {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    int expedition;
    /**
     * After load this is never below expedition.
     */
    int regionIndex;
    int originX;
    int originZ;
    boolean hasOrigin;
    long expeditionTicks;
    long bestExpeditionTicks;
    /**
     * Holds each player's regionIndex at their last markCurrent; a player with no entry counts as
     * -1 in needsCatchUp.
     */
    Map<String, Integer> playerExpeditions = new HashMap<>();
    Map<String, DeathEntry> deaths = new HashMap<>();
    Map<String, String> playerNames = new HashMap<>();

    static HardcoopState load(String worldId) {
        Path path = path(worldId);
        try {
            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path)) {
                    HardcoopState state = GSON.fromJson(reader, HardcoopState.class);
                    if (state != null) {
                        // A file can carry these maps as null; replacing them keeps later map
                        // calls from throwing.
                        if (state.playerExpeditions == null) {
                            state.playerExpeditions = new HashMap<>();
                        }
                        if (state.deaths == null) {
                            state.deaths = new HashMap<>();
                        }
                        if (state.playerNames == null) {
                            state.playerNames = new HashMap<>();
                        }
                        // For example expedition 3 with regionIndex 1 loads as regionIndex 3.
                        state.regionIndex = Math.max(state.regionIndex, state.expedition);
                        // Fill in missing player names from the recorded deaths.
                        state.deaths.forEach((playerId, death) -> {
                            // Null entries and blank names are skipped, and putIfAbsent keeps any
                            // name already stored.
                            if (death != null && death.name != null && !death.name.isBlank()) {
                                state.playerNames.putIfAbsent(playerId, death.name);
                            }
                        });
                        return state;
                    }
                }
            }
        } catch (Exception exception) {
            Hardcoop.LOGGER.warn("Could not read expedition state; starting with an empty state", exception);
        }
        // Reached when the file is absent, parses to null (for example an empty file), or reading
        // failed.
        return new HardcoopState();
    }

    void save(String worldId) {
        Path path = path(worldId);
        try {
            // Creates the hardcoop folder on first save; the file is rewritten in full each time.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException exception) {
            Hardcoop.LOGGER.error("Could not save expedition state", exception);
        }
    }

    boolean needsCatchUp(UUID playerId) {
        // For example regionIndex 2 against a stored 1 gives true; an unseen player on regionIndex
        // 0 also gives true, since 0 > -1.
        return regionIndex > playerExpeditions.getOrDefault(playerId.toString(), -1);
    }

    void markCurrent(UUID playerId) {
        playerExpeditions.put(playerId.toString(), regionIndex);
    }

    void recordDeath(UUID playerId, String playerName) {
        String key = playerId.toString();
        // The entry is created at the first death, and its name is overwritten with the name given
        // at each later death.
        DeathEntry entry = deaths.computeIfAbsent(key, ignored -> new DeathEntry());
        entry.name = playerName;
        entry.count++;
    }

    // Returns true when the stored name for the player was added or changed.
    boolean rememberPlayer(UUID playerId, String playerName) {
        // put returns the previous name, or null for a new player; null never equals the new name,
        // so a first sighting returns true, and a repeat of the same name returns false.
        return !playerName.equals(playerNames.put(playerId.toString(), playerName));
    }

    int deaths(UUID playerId) {
        DeathEntry entry = deaths.get(playerId.toString());
        // A player with no recorded death reads as 0.
        return entry == null ? 0 : entry.count;
    }

    void clearDeaths() {
        // Removes counts and the names stored with them; playerNames is left untouched.
        deaths.clear();
    }

    static final class DeathEntry {
        String name = "";
        int count;
    }

    private static Path path(String worldId) {
        // Replace characters that are not safe in a file name.
        String safe = worldId.replaceAll("[^a-zA-Z0-9._-]", "_");
        return FabricLoader.getInstance().getConfigDir().resolve("hardcoop").resolve(safe + ".json");
    }
}
