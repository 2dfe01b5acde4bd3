/*
 * Checks the server-side rules through full console runs: where each reset puts the new spawn and
 * border, what is refused while a reset waits or after an operator loses rights, which players are
 * moved after a reset they missed, and how the config and saved state are clamped, cleaned and
 * repaired on load.
 */
package dev.jean.hardcoop;

import static dev.jean.hardcoop.Console.after;
import static dev.jean.hardcoop.Console.config;
import static dev.jean.hardcoop.Console.id;
import static dev.jean.hardcoop.Console.run;
import static dev.jean.hardcoop.Console.writeConfig;
import static dev.jean.hardcoop.JobsTest.assertHas;
import static dev.jean.hardcoop.JobsTest.assertLacks;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the server's jobs rest on: where resets land, what is refused, who catches up, what is read back. */
class ServerRulesTest {
    @TempDir
    Path dir;

    @Test
    void resetsWalkTheSpiralFromTheOriginInsideAClampedBorder() throws Exception {
        // A one-second delay makes 21 ticks enough for each of the nine resets, and the small
        // spacing keeps the spiral's numbers readable.
        writeConfig(dir, "hardcoop.json", "{\"resetDelaySeconds\": 1, \"runSpacingBlocks\": 25000, \"playAreaDiameterBlocks\": 99999}");
        List<String> lines = new ArrayList<>(List.of("join Alex", "op Alex"));
        for (int i = 0; i < 9; i++) {
            lines.addAll(List.of("Alex /hardcoop reset", "tick 21"));
        }
        lines.add("world");
        String out = run(dir, lines.toArray(String[]::new));
        List<String> spawns = new ArrayList<>();
        Matcher matcher = Pattern.compile("region \\d+ at (-?\\d+), 65, (-?\\d+)").matcher(out);
        while (matcher.find()) {
            spawns.add(matcher.group(1) + " " + matcher.group(2));
        }
        // From the origin at 16, -32 each step is one 25000 spacing: east, then +z, west twice, -z
        // twice, east twice, and a ninth east step opens the next ring at 50016, -25032.
        assertEquals(List.of("25016 -32", "25016 24968", "16 24968", "-24984 24968", "-24984 -32", "-24984 -25032",
                "16 -25032", "25016 -25032", "50016 -25032"), spawns);
        // The border is centred on the last spawn's block centre, and the 99999 diameter comes
        // back as 12500.
        assertHas(after(out, "world"), "border centre 50016.5, -25031.5 size 12500.0");
    }

    @Test
    void withNoSafeGroundTheSpawnFallsBackToTheCentreAboveSeaLevel() throws Exception {
        String out = run(dir, List.of("--water"), "join Alex", "hurt Alex 20", "tick 81");
        // In an all-water world the region 1 centre is used at height 64.
        assertHas(out, "restarted in region 1 at 250016, 64, -32");
    }

    @Test
    void duringAResetExclusionsManualResetsAndDeathsAreRefused() throws Exception {
        writeConfig(dir, "hardcoop.json", "{\"excludedPlayers\": [\"" + id("Alex") + "\"]}");
        String out = run(dir, "join Alex", "join Steve", "op Alex", "tick 5", "modmenu", "click 240 180", "tick 1",
                "hurt Steve 20", "click 370 105", "tick 40", "Alex /hardcoop reset", "/hardcoop status", "join Cara",
                "tick 2");
        // Steve's death starts the wait; 40 ticks in, 2 of the 4 seconds remain, while the
        // exclusion click, Alex's manual reset and Cara's arrival are all turned away.
        assertHas(after(out, "/hardcoop status"), "next expedition in 2 seconds");
        assertHas(after(out, "tick 2"), "[death] Cara was killed");
        assertLacks(out, "from the Hardcoop party");
        assertHas(config(dir, "hardcoop.json"), "\"excludedPlayers\": [\n    \"" + id("Alex") + "\"\n  ]");
        // The deaths map holds Steve alone, so Cara's death as a held late joiner is not counted,
        // and the exclusion list is as the config set it.
        assertHas(config(dir, "hardcoop/world.json"), "\"deaths\": {\n    \"" + id("Steve") + "\": {\n      \"name\": \"Steve\",\n      \"count\": 1\n    }\n  }");
    }

    @Test
    void theServerRefusesPlayersWhoLostTheirPermission() throws Exception {
        // The second reset press and the exclusion click each come after a deop and are refused,
        // so the count stays 1 and the list stays empty.
        String out = run(dir, "join Alex", "join Steve", "hurt Steve 20", "tick 81", "op Alex", "tick 5", "modmenu",
                "click 100 205", "deop Alex", "click 100 206", "tick 1", "esc", "op Alex", "tick 6", "modmenu",
                "click 240 180", "tick 7", "deop Alex", "click 370 105", "tick 8");
        assertLacks(out, "All death counters were reset", "from the Hardcoop party");
        assertHas(config(dir, "hardcoop/world.json"), "\"count\": 1");
        assertHas(config(dir, "hardcoop.json"), "\"excludedPlayers\": []");
    }

    @Test
    void excludedPlayersKeepEverythingAndOnlyPlayersWhoMissedAResetCatchUp() throws Exception {
        writeConfig(dir, "hardcoop.json", "{\"excludedPlayers\": [\"" + id("Cara") + "\", \"" + id("Dan") + "\"]}");
        String out = run(dir, "join Alex", "join Steve", "join Cara", "join Dan", "give Cara minecraft:dirt",
                "give Dan minecraft:dirt", "leave Dan", "hurt Alex 20", "tick 81", "give Steve minecraft:stick",
                "leave Steve", "join Steve", "join Dan", "tick 1", "player Cara", "player Dan", "player Steve");
        // Excluded Cara keeps her dirt at the world spawn, and Dan, excluded and away during the
        // wipe, is not moved on return.
        assertHas(after(out, "player Cara"), "Cara alive", "at 16.5, 65.0, -31.5", "inventory [minecraft:dirt]");
        assertHas(after(out, "player Dan"), "at 16.5, 65.0, -31.5", "inventory [minecraft:dirt]");
        // Steve got his stick after the reset and only relogged, so he missed no reset and keeps
        // it.
        assertHas(after(out, "player Steve"), "inventory [minecraft:stick]");
    }

    @Test
    void theConfigIsClampedAndItsExclusionListCleaned() throws Exception {
        writeConfig(dir, "hardcoop.json", "{\"resetDelaySeconds\": 0, \"runSpacingBlocks\": 10, \"playAreaDiameterBlocks\": 999999,"
                + " \"excludedPlayers\": [\"" + id("Steve") + "\", \"nobody\", \"" + id("Alex") + "\", \"" + id("Steve") + "\"]}");
        String out = run(dir);
        assertHas(out, "Ignoring invalid excluded player UUID");
        // Zero delay and a tiny spacing come back as 1 and 25000, the diameter as 12500; the
        // invalid entry is logged and dropped and the duplicate Steve kept once.
        assertHas(config(dir, "hardcoop.json"), "\"resetDelaySeconds\": 1", "\"runSpacingBlocks\": 25000",
                "\"playAreaDiameterBlocks\": 12500", "[\n    \"" + id("Alex") + "\",\n    \"" + id("Steve") + "\"\n  ]");
    }

    @Test
    void aDamagedStateIsRepairedOnLoad() throws Exception {
        writeConfig(dir, "hardcoop/world.json", "{\"expedition\": 3, \"regionIndex\": 1, \"hasOrigin\": true,"
                + " \"playerExpeditions\": null, \"playerNames\": null, \"deaths\": {\"" + id("Cara") + "\":"
                + " {\"name\": \"Cara\", \"count\": 2}, \"" + id("Dan") + "\": {\"name\": \" \", \"count\": 1}}}");
        run(dir, "/hardcoop status");
        String state = config(dir, "hardcoop/world.json");
        // A region behind the expedition number is raised to 3, null maps become empty, and player
        // names are rebuilt from deaths with Dan's blank name left out.
        assertHas(state, "\"regionIndex\": 3", "\"playerExpeditions\": {}", "\"playerNames\": {\n    \"" + id("Cara") + "\": \"Cara\"\n  }");
    }
}
