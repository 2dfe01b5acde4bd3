/*
 * Plays each feature of the mod through the console as its own scenario: joins, damage, ticks,
 * commands, menu clicks and screen sizes go in as lines, and the assertions read the slice printed
 * after one command or the files saved under config. assertHas and assertLacks are shared with the
 * other rule tests. At the default delay a wipe lands on the 81st tick after the death, which is
 * why many scenarios tick 81.
 */
package dev.jean.hardcoop;

import static dev.jean.hardcoop.Console.after;
import static dev.jean.hardcoop.Console.config;
import static dev.jean.hardcoop.Console.id;
import static dev.jean.hardcoop.Console.run;
import static dev.jean.hardcoop.Console.writeConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job of the mod, run through the host's console as a player would. */
class JobsTest {
    @TempDir
    Path dir;

    static void assertHas(String text, String... parts) {
        for (String part : parts) {
            // The message is built only on failure and quotes the whole text, so a failure shows
            // what was actually printed.
            assertTrue(text.contains(part), () -> "missing \"" + part + "\" in\n" + text);
        }
    }

    static void assertLacks(String text, String... parts) {
        for (String part : parts) {
            assertFalse(text.contains(part), () -> "unexpected \"" + part + "\" in\n" + text);
        }
    }

    @Test
    void startLoadsConfigAndTakesTheOriginFromTheSpawn() throws Exception {
        // With no joins only startup and the status reply are printed; the default config and the
        // origin taken from spawn 16, -32 are written on start.
        String out = run(dir, "/hardcoop status");
        assertHas(out, "Hardcoop initialized", "[console] <red> Hardcoop: expedition 1, time 00:00:00");
        assertHas(config(dir, "hardcoop.json"), "\"resetDelaySeconds\": 4", "\"excludedPlayers\": []");
        assertHas(config(dir, "hardcoop/world.json"), "\"originX\": 16", "\"originZ\": -32", "\"hasOrigin\": true");
    }

    @Test
    void aDeathWipesThePartyAndStartsTheNextExpeditionElsewhere() throws Exception {
        // Steve's fatal hit comes 20 ticks in, which is saved as the best time; tick 80 still
        // shows no title and the single tick after it starts expedition 2.
        String out = run(dir, "join Alex", "join Steve", "give Alex minecraft:diamond", "give Alex minecraft:apple ender",
                "xp Alex 5", "grant Alex minecraft:story/mine_stone", "effect Alex poison", "tick 20",
                "hurt Steve 20", "tick 80", "tick", "player Alex", "world");
        assertHas(out, "[death] Steve died", "[death] Alex was killed", "[title Alex] <gold> Expedition 2",
                "[title Steve] <gold> Expedition 2");
        assertHas(after(out, "tick 80"), "[host] ticked 80");
        assertLacks(after(out, "tick 80"), "[title");
        // Alex loses everything and stands at the block centre of region 1, one default spacing
        // east of the origin, holding only the reset advancement.
        assertHas(after(out, "player Alex"), "Alex alive | health 20.0/20.0", "survival at 250016.5, 65.0, -31.5",
                "effects []", "xp 0/0 score 0", "inventory [] ender []", "advancements [hardcoop:we_go_again]");
        // Time, weather and world spawn are reset, and the border of default size 12000 is centred
        // on the new spawn.
        assertHas(after(out, "world"), "time 0 |", "weather clear 6000 rain 0 raining false thundering false",
                "spawn 250016, 65, -32", "border centre 250016.5, -31.5 size 12000.0");
        assertHas(config(dir, "hardcoop/world.json"), "\"expedition\": 1", "\"regionIndex\": 1",
                "\"name\": \"Steve\",\n      \"count\": 1", "\"bestExpeditionTicks\": 20");
    }

    @Test
    void respawnRequestsAreRefusedWhileTheResetWaits() throws Exception {
        writeConfig(dir, "hardcoop.json", "{\"excludedPlayers\": [\"" + id("Cara") + "\"]}");
        String out = run(dir, "join Alex", "join Steve", "join Cara", "hurt Steve 20", "respawn Steve",
                "hurt Cara 20", "respawn Cara", "tick 81");
        // Steve's request during the wait leaves him dead, while Cara, excluded by config,
        // respawns at once at the world spawn.
        assertHas(after(out, "respawn Steve"), "Steve dead");
        assertHas(after(out, "respawn Cara"), "Cara respawned at 16, 65, -32", "Cara alive");
        assertHas(after(out, "tick 81"), "Steve respawned at 250016, 65, -32");
    }

    @Test
    void manualResetIsForOperatorsOnlyAndKeepsTheExpeditionNumber() throws Exception {
        String out = run(dir, "join Alex", "join Steve", "op Alex", "Steve /hardcoop reset", "/hardcoop reset",
                "Alex /hardcoop reset", "tick 81");
        // Without operator rights the reset node is hidden from Steve, so the dispatcher reports
        // an unknown command; the console is refused because the reset needs a player.
        assertHas(after(out, "Steve /hardcoop reset"), "[chat Steve] <red> Unknown or incomplete command");
        assertHas(after(out, "/hardcoop reset"), "[console] <red> A player is required to run this command here");
        // An operator's reset moves the party but keeps expedition 1, and with no death the
        // counters stay empty.
        assertHas(after(out, "tick 81"), "[title Alex] <gold> Expedition 1",
                "Expedition 1 restarted in region 1 at 250016, 65, -32");
        assertHas(config(dir, "hardcoop/world.json"), "\"deaths\": {}");
    }

    @Test
    void statusShowsTheExpeditionOrTheCountdown() throws Exception {
        String out = run(dir, "join Alex", "join Steve", "tick 100", "Steve /hardcoop status", "hurt Alex 20",
                "tick 30", "/hardcoop status");
        // 100 ticks are 5 seconds of expedition time.
        assertHas(after(out, "Steve /hardcoop status"), "[chat Steve] <red> Hardcoop: expedition 1, time 00:00:05");
        // 30 ticks into the 80-tick wait leave 50 ticks, 2.5 seconds, shown as 3, so the countdown
        // rounds up.
        assertHas(after(out, "/hardcoop status"), "[console] <red> Hardcoop: next expedition in 3 seconds");
    }

    @Test
    void anOperatorResetsTheDeathCountersWithTwoPresses() throws Exception {
        String out = run(dir, "join Alex", "join Steve", "hurt Steve 20", "tick 81", "modmenu", "screen", "op Alex",
                "tick 5", "esc", "modmenu", "click 100 205", "click 100 205", "tick");
        // Before op the button is inactive; after op, five ticks bring the next sync, two presses
        // confirm and the next tick applies the reset.
        assertHas(after(out, "screen"), "widget \"Reset deaths (admin only)\" 87,197 150x20 inactive");
        assertHas(after(out, "tick"), "[chat Alex] <green> All death counters were reset");
        assertHas(config(dir, "hardcoop/world.json"), "\"deaths\": {}");
    }

    @Test
    void anOperatorExcludesAPlayerWhoseDeathThenStartsNoWipe() throws Exception {
        String out = run(dir, "join Alex", "join Steve", "join Cara", "leave Cara", "op Alex", "tick 5", "modmenu",
                "click 240 180", "tick", "screen", "click 370 105", "tick", "hurt Steve 20", "player Alex");
        // Cara left but is still listed as offline; the click on Steve's row stores his id, so his
        // death later ends no expedition and Alex stays alive.
        assertHas(after(out, "screen"), "text 101,104 \"Steve\"", "text 101,143 \"Cara\"", "\"Offline\"");
        assertHas(config(dir, "hardcoop.json"), "\"excludedPlayers\": [\n    \"" + id("Steve") + "\"\n  ]");
        assertLacks(out, "ended the expedition");
        assertHas(after(out, "player Alex"), "Alex alive");
    }

    @Test
    void playersWhoMissedAResetCatchUpAndLateJoinersAreHeld() throws Exception {
        String out = run(dir, "join Alex", "join Steve", "give Steve minecraft:dirt", "leave Steve", "hurt Alex 20",
                "join Cara", "tick", "tick 80", "join Steve", "join Dave", "tick 1", "player Steve", "player Dave");
        // Alex's death starts the wait, so Cara joining during it is killed on the next tick;
        // after the reset Steve, who left before the wipe, and Dave, who never played, are both
        // placed in region 1, Steve without his dirt.
        assertHas(after(out, "tick"), "[death] Cara was killed");
        assertHas(after(out, "player Steve"), "Steve alive", "at 250016.5, 65.0, -31.5", "inventory []");
        assertHas(after(out, "player Dave"), "Dave alive", "at 250016.5, 65.0, -31.5");
    }

    @Test
    void everyFiveTicksTheClientGetsThePartysHealth() throws Exception {
        String out = run(dir, "join Alex", "join Steve", "tick 4", "hud", "effect Steve poison", "hurt Steve 5",
                "tick 1", "hud");
        // Four ticks bring no sync, so the first HUD has no Steve; the fifth tick sends the
        // party's health.
        assertLacks(after(out, "hud"), "\"Steve\"");
        // The last hud is cut by hand because after finds only the first; Steve at 15 of 20 health
        // needs both full and half poisoned hearts.
        assertHas(out.substring(out.lastIndexOf("> hud")), "text 6,18 \"Expedition 1 - 00:00:00\"", "text 21,47 \"Steve\"",
                "minecraft:hud/heart/poisoned_full", "minecraft:hud/heart/poisoned_half");
    }

    @Test
    void advancementsForMilestonesAndARecoverySurviveTheReset() throws Exception {
        // The seeded state starts this world at expedition 31.
        writeConfig(dir, "hardcoop/world.json", "{\"expedition\": 31, \"regionIndex\": 31, \"hasOrigin\": true}");
        String out = run(dir, "join Alex", "tick 1", "hurt Alex 19", "tick 2", "heal Alex 18", "tick 3", "heal Alex 1", "tick",
                "hurt Alex 20", "tick 81",
                "player Alex");
        // Healing back to 19 earns nothing; only returning to full health after falling to one
        // point earns the recovery advancement on the next tick.
        assertLacks(after(out, "tick 3"), "[advancement");
        assertHas(after(out, "tick"), "[advancement Alex] One Heart, One Party");
        // The wipe that follows grants the milestone advancement with particles, and both
        // advancements are still held after the reset.
        assertHas(after(out, "tick 81"), "[advancement Alex] For Those Who Come After",
                "[particles] 48 minecraft:cherry_leaves at 250000.5, 66.5, 750000.5");
        assertHas(after(out, "player Alex"), "advancements [hardcoop:one_heart_one_party, hardcoop:for_those_who_come_after]");
    }

    @Test
    void theStateIsSavedAndReadBackAtTheNextStart() throws Exception {
        // The first run ends 60 ticks into expedition 2, which the second start reports as 3
        // seconds, so elapsed time is saved too.
        run(dir, "join Alex", "tick 40", "hurt Alex 20", "tick 81", "tick 60");
        String out = run(dir, "/hardcoop status");
        assertHas(out, "Hardcoop: expedition 2, time 00:00:03");
        writeConfig(dir, "hardcoop/world.json", "{broken");
        writeConfig(dir, "hardcoop.json", "{\"resetDelaySeconds\": 9,");
        writeConfig(dir, "hardcoop-client.json", "{\"scale\": 1.5,");
        out = run(dir, "/hardcoop status");
        // Unreadable files are reported and defaults used, yet both config files keep their broken
        // text rather than being overwritten.
        assertHas(out, "Could not read expedition state", "Could not read the server configuration",
                "Could not read the client configuration", "Hardcoop: expedition 1, time 00:00:00");
        assertEquals("{\"resetDelaySeconds\": 9,", config(dir, "hardcoop.json"));
        assertEquals("{\"scale\": 1.5,", config(dir, "hardcoop-client.json"));
    }

    @Test
    void waypointsAreClearedOnAWipeAndNothingHappensWithoutTheMinimap() throws Exception {
        String out = run(dir, "join Alex", "join Steve", "waypoint Home", "waypoint Mine", "hurt Steve 20", "tick");
        // The wipe empties the minimap's waypoints; with --no-minimap the minimap's classes cannot
        // load and nothing mentions it.
        assertHas(after(out, "tick"), "[minimap] saved 0 waypoints", "Removed 2 Xaero waypoints for the current server");
        out = run(dir, List.of("--no-minimap"), "join Alex", "join Steve", "hurt Steve 20", "tick");
        assertLacks(out, "Xaero");
    }

    @Test
    void theHudFollowsTheClientSettingsAndIsDroppedOnDisconnect() throws Exception {
        writeConfig(dir, "hardcoop-client.json", "{\"showSelf\": false, \"showTimer\": false, \"scale\": 1.5,"
                + " \"anchorX\": 1.0, \"anchorY\": 0.0}");
        String out = run(dir, "join Alex", "join Bartholomew", "tick 5", "hud", "leave Alex", "join Alex", "hud");
        String hud = after(out, "hud");
        assertTrue(hud.indexOf("hud element hardcoop:party_health") < hud.indexOf("hud element minecraft:chat"));
        // With showSelf off only Bartholomew is drawn, at the right edge for anchorX 1.0, and his
        // name is cut to eight characters.
        assertHas(hud, "face 231,1.50 Bartholomew 18x18", "text 253.50,4.50 \"Bartholo\"");
        assertLacks(hud, "\"Alex\"", "Expedition");
        // After Alex reconnects the two elements follow each other with no party lines between, so
        // the HUD data was dropped on disconnect.
        assertHas(out.substring(out.lastIndexOf("> hud")), "hud element hardcoop:party_health\nhud element minecraft:chat");
    }

    @Test
    void theDeathScreenExplainsTheLockedRespawnAndShowsTheRecap() throws Exception {
        String out = run(dir, "join Alex", "join Steve", "tick 100", "hurt Steve 20", "tick 25", "respawn", "screen");
        // 100 ticks make a five-second run; 25 ticks into the wait leave 55 ticks, 2.75 seconds,
        // shown as 3, and as the first finished run its time is a new record.
        assertHas(after(out, "respawn"), "the respawn button is disabled: Next expedition in 3");
        assertHas(after(out, "screen"), "widget \"Next expedition in 3\" 140,139 200x20 inactive",
                "widget \"Title Screen\" 140,163 200x20 active", "text 210,85 \"Steve died\"", "text 240,100 \"\"",
                "\"Expedition 1 lost\"", "face 194,82 Steve 12x12", "\"Time 00:00:05 - new record!\" #ffffd866");
    }

    @Test
    void theSettingsScreenSavesEachChangeAndReturnsToItsParent() throws Exception {
        String out = run(dir, "join Alex", "modmenu", "click 250 90", "click 250 90", "click 186 155",
                "click 100 90", "size 500 285", "screen", "click 300 220", "click 300 221", "click 250 265");
        assertHas(after(out, "click 186 155"), "Critical health: 50%");
        assertHas(after(out, "click 100 90"), "HUD: OFF");
        // After the 500x285 resize the settings sit in two 213-wide columns; the last click
        // returns to the Mods parent screen.
        assertHas(after(out, "screen"), "widget \"HUD: OFF\" 26,106 213x20", "widget \"Show self: ON\" 26,128 213x20",
                "widget \"Critical health: 50%\" 261,106 213x20", "text 30,95 \"Party HUD\"");
        assertHas(after(out, "click 250 265"), "[screen] Mods");
        assertHas(config(dir, "hardcoop-client.json"), "\"enabled\": true", "\"criticalHealthRatio\": 0.3");
    }

    @Test
    void theHudIsDraggedIntoPlaceAndTheControlsMoveAway() throws Exception {
        String out = run(dir, "join Alex", "tick 5", "modmenu", "click 300 155", "click 50 30", "drag 250 200",
                "release 250 200", "screen");
        // Dropping the HUD at 250, 200 is stored as screen fractions, and the controls shift away
        // from it.
        assertHas(config(dir, "hardcoop-client.json"), "\"anchorX\": 0.656", "\"anchorY\": 0.778");
        assertHas(after(out, "screen"), "widget \"Scale: 100%\" 13,111 116x20 active");
        out = run(dir, "join Alex", "tick 5", "modmenu", "click 300 155", "size 480 270", "click 14 115", "click 80 145");
        // On a 480x270 screen the scale button sets 0.5, and the last click goes back to the
        // settings screen.
        assertHas(config(dir, "hardcoop-client.json"), "\"scale\": 0.5");
        assertHas(after(out, "click 80 145"), "[screen] Hardcoop settings");
    }

    @Test
    void theExclusionScreenPagesTheRosterAndIsReadOnlyForOthers() throws Exception {
        String out = run(dir, "join Alex", "join Bea", "join Cid", "join Dee", "join Eve", "tick", "modmenu",
                "click 240 180", "tick", "screen", "click 100 250", "screen");
        String first = after(out, "screen");
        // Five players make two pages, so Eve is only on page 2; Alex is no operator, so Exclude
        // is inactive and a notice says why.
        assertHas(first, "widget \"Exclude\" 328,66 82x20 inactive", "widget \"›\" 94,242 28x20 active",
                "Only operators can change exclusions", "\"Page 1 of 2\"", "\"Alex\"", "\"Dee\"");
        assertLacks(first, "\"Eve\"");
        assertHas(out.substring(out.lastIndexOf("> screen")), "\"Eve\"", "\"Page 2 of 2\"", "widget \"‹\" 60,242 28x20 active");
    }
}
