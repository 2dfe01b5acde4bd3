/*
 * Loads server settings from a pretty-printed JSON file in the Fabric config directory, normalizes
 * them and writes that form back, so the file matches the values in use. validate clamps the
 * numeric settings and parses the excluded-player strings into a UUID set, which isExcluded and
 * setExcluded then work on. setExcluded keeps the set and the serialized list in step under the
 * instance lock and saves each change.
 */
package dev.jean.hardcoop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

public final class HardcoopConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("hardcoop.json");

    public int resetDelaySeconds = 4;
    public int runSpacingBlocks = 250_000;
    public int playAreaDiameterBlocks = 12_000;
    public boolean clearInventories = true;
    public boolean clearEnderChests = true;
    public boolean resetExperience = true;
    public boolean resetAdvancements = true;
    public boolean resetWeatherAndTime = true;
    public List<String> excludedPlayers = new ArrayList<>();

    /**
     * Lookup form of excludedPlayers. It is transient so Gson skips it, and validate rebuilds it
     * after each read.
     */
    private transient Set<UUID> excludedPlayerIds = new HashSet<>();

    public static HardcoopConfig load() {
        try {
            Files.createDirectories(PATH.getParent());
            if (Files.exists(PATH)) {
                try (Reader reader = Files.newBufferedReader(PATH)) {
                    HardcoopConfig config = GSON.fromJson(reader, HardcoopConfig.class);
                    if (config != null) {
                        config.validate();
                        // Writes the clamped, deduplicated values back so the file shows what the
                        // server actually uses.
                        config.save();
                        return config;
                    }
                }
            }
        } catch (Exception exception) {
            Hardcoop.LOGGER.warn("Could not read the server configuration; using defaults", exception);
            // The unreadable file is left on disk for the admin to fix.
            return new HardcoopConfig();
        }

        // Reached on a missing file or an empty file (fromJson gives null). The defaults then
        // replace the file on disk.
        HardcoopConfig config = new HardcoopConfig();
        config.save();
        return config;
    }

    private void validate() {
        resetDelaySeconds = Math.clamp(resetDelaySeconds, 1, 30);
        runSpacingBlocks = Math.clamp(runSpacingBlocks, 25_000, 2_000_000);
        // The upper bound uses the spacing already clamped above, so it is at least 12,500 and
        // never below the 1,000 minimum; for example, a spacing of 100,000 caps the diameter at
        // 50,000.
        playAreaDiameterBlocks = Math.clamp(playAreaDiameterBlocks, 1_000, runSpacingBlocks / 2);

        excludedPlayerIds = new HashSet<>();
        if (excludedPlayers == null) {
            excludedPlayers = new ArrayList<>();
        }
        for (String value : excludedPlayers) {
            try {
                excludedPlayerIds.add(UUID.fromString(value));
            } catch (RuntimeException ignored) {
                Hardcoop.LOGGER.warn("Ignoring invalid excluded player UUID in {}: {}", PATH, value);
            }
        }
        // Rebuilds the list from the set, which drops invalid and duplicate entries, and sorts it
        // so the saved order is stable.
        excludedPlayers = excludedPlayerIds.stream().map(UUID::toString).sorted().toList();
    }

    public synchronized boolean isExcluded(UUID playerId) {
        return excludedPlayerIds.contains(playerId);
    }

    public synchronized boolean setExcluded(UUID playerId, boolean excluded) {
        // add and remove report whether the set changed, so a repeated request returns false
        // without rewriting the file.
        boolean changed = excluded ? excludedPlayerIds.add(playerId) : excludedPlayerIds.remove(playerId);
        if (!changed) {
            return false;
        }
        excludedPlayers = excludedPlayerIds.stream().map(UUID::toString).sorted().toList();
        save();
        return true;
    }

    /**
     * Shares the instance lock with setExcluded, so a write does not interleave with an exclusion
     * change.
     */
    private synchronized void save() {
        try (Writer writer = Files.newBufferedWriter(PATH)) {
            GSON.toJson(this, writer);
        } catch (IOException exception) {
            Hardcoop.LOGGER.warn("Could not save server configuration to {}", PATH, exception);
        }
    }
}
