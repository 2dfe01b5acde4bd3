/*
 * Drives the mod through the console helper and checks the client rules: how many heart slots a
 * member gets, how the HUD placement outline widens, how dead members look before a reset, and how
 * out-of-range client settings are pulled back. Each test collects the whole console output first
 * and then slices it per command with after.
 */
package dev.jean.hardcoop;

import static dev.jean.hardcoop.Console.after;
import static dev.jean.hardcoop.Console.run;
import static dev.jean.hardcoop.Console.writeConfig;
import static dev.jean.hardcoop.JobsTest.assertHas;
import static dev.jean.hardcoop.JobsTest.assertLacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the client's jobs rest on: heart slots, HUD bounds and the clamped client settings. */
class ClientRulesTest {
    /**
     * JUnit gives each test a fresh game folder, so a config written by one test never reaches
     * another.
     */
    @TempDir
    Path dir;

    @Test
    void heartSlotsCapAtTwentyAndWidenTheHudBounds() throws Exception {
        String out = run(dir, List.of("--hardcore"), "join Alex", "join Steve", "join Cara", "effect Alex absorption",
                "effect Alex absorption", "effect Alex absorption", "effect Alex absorption", "effect Alex absorption",
                "effect Alex absorption", "effect Steve wither", "effect Cara freeze", "hurt Cara 15", "tick 10", "hud", "modmenu",
                "click 300 155", "screen");
        String hud = after(out, "hud");
        // Pieces minus one counts the hardcore container sprites; the expected 40 matches the test
        // name, with Alex's slots capped at twenty beside ten each for Steve and Cara.
        assertEquals(40, hud.split("heart/container_hardcore ").length - 1);
        assertHas(hud, "sprite 187,31 minecraft:hud/heart/absorbing_hardcore_full", "withered_hardcore_full",
                "frozen_hardcore_full", "text 20,46 \"Cara\" #ffff6a70");
        assertHas(after(out, "screen"), "outline 1,13 221x62");
    }

    @Test
    void deadMembersShowEmptyHeartsWhileThePartyWaits() throws Exception {
        String out = run(dir, "join Alex", "join Steve", "hurt Steve 20", "tick 10", "hud");
        assertHas(after(out, "hud"), "\"Waiting for the next expedition...\" #ffff5b61", "\"Steve\" #ff9a8f8f",
                "heart/container ");
        // Alex is wiped along with Steve, and ten ticks are far short of the reset, so no full
        // heart is drawn for anyone.
        assertLacks(after(out, "hud"), "heart/full");
    }

    @Test
    void handEditedClientSettingsArePulledIntoRange() throws Exception {
        writeConfig(dir, "hardcoop-client.json", "{\"scale\": 3, \"maxPlayers\": 0, \"criticalHealthRatio\": 5}");
        String out = run(dir, "join Alex", "tick 5", "hud", "modmenu", "screen");
        // A scale of 3 draws the same 18x18 face that 1.5 draws in JobsTest, and 0 players and a
        // ratio of 5 show as 1 and 70%.
        assertHas(after(out, "hud"), "face 5,37.50 Alex 18x18");
        assertHas(after(out, "screen"), "\"Max players: 1\"", "\"Critical health: 70%\"");
    }
}
