/*
 * Holds the client HUD settings as a pretty-printed JSON file in the Fabric config directory, read
 * by load and written by save. Every load and save first clamps values into their allowed ranges,
 * and keys missing from the file keep their field defaults.
 */
package dev.jean.hardcoop.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.jean.hardcoop.Hardcoop;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class HardcoopClientConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("hardcoop-client.json");

    public boolean enabled = true;
    public boolean showHearts = true;
    public boolean showDeaths = true;
    public boolean showTimer = true;
    public boolean showSelf = true;
    /**
     * Anchors are fractions from 0 to 1 of the screen space left over beside the panel, not pixel
     * positions.
     */
    public double anchorX = 0.02D;
    public double anchorY = 0.08D;
    public double scale = 1.0D;
    public double criticalHealthRatio = 0.30D;
    public int maxPlayers = 8;

    public static HardcoopClientConfig load() {
        try {
            Files.createDirectories(PATH.getParent());
            // A missing file, or one holding only JSON null, falls through to writing a fresh
            // default file.
            if (Files.exists(PATH)) {
                try (Reader reader = Files.newBufferedReader(PATH)) {
                    HardcoopClientConfig value = GSON.fromJson(reader, HardcoopClientConfig.class);
                    if (value != null) {
                        value.validate();
                        return value;
                    }
                }
            }
        } catch (Exception exception) {
            // Any read or parse failure ends in defaults; the unreadable file is left on disk.
            Hardcoop.LOGGER.warn("Could not read the client configuration; using defaults", exception);
            return new HardcoopClientConfig();
        }
        // Reached only when no file existed or it parsed to null, so a default file is written
        // once here.
        HardcoopClientConfig value = new HardcoopClientConfig();
        value.save();
        return value;
    }

    public void save() {
        // Clamping before writing keeps out-of-range values out of the file; a failed write is
        // only logged, and the values in memory stay as they are.
        validate();
        try (Writer writer = Files.newBufferedWriter(PATH)) {
            GSON.toJson(this, writer);
        } catch (Exception exception) {
            Hardcoop.LOGGER.warn("Could not save the client configuration", exception);
        }
    }

    /**
     * Resets only position and scale, keeping the visibility and threshold options.
     */
    void resetHudPlacement() {
        anchorX = 0.02D;
        anchorY = 0.08D;
        scale = 1.0D;
        save();
    }

    void resetToDefaults() {
        enabled = true;
        showHearts = true;
        showDeaths = true;
        showTimer = true;
        showSelf = true;
        anchorX = 0.02D;
        anchorY = 0.08D;
        scale = 1.0D;
        criticalHealthRatio = 0.30D;
        maxPlayers = 8;
        save();
    }

    /**
     * Example: a stored scale of 3 becomes 1.5, and maxPlayers 0 becomes 1.
     */
    private void validate() {
        anchorX = Math.clamp(anchorX, 0.0D, 1.0D);
        anchorY = Math.clamp(anchorY, 0.0D, 1.0D);
        scale = Math.clamp(scale, 0.5D, 1.5D);
        criticalHealthRatio = Math.clamp(criticalHealthRatio, 0.1D, 0.7D);
        maxPlayers = Math.clamp(maxPlayers, 1, 20);
    }
}
