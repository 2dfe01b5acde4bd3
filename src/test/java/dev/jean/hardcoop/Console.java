/*
 * Runs the host launcher on the compiled mod with a temporary game folder, feeds it the given
 * console lines and captures everything it prints. Helpers then slice that output per command and
 * read or seed files under the folder's config directory.
 */
package dev.jean.hardcoop;

import host.Launcher;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Starts the stand-in host on the mod's classes, as the README's start does, feeds it console lines
 * and returns what it printed.
 */
final class Console {
    private Console() {
    }

    static String run(Path gameDir, String... lines) throws Exception {
        return run(gameDir, List.of(), lines);
    }

    static String run(Path gameDir, List<String> options, String... lines) throws Exception {
        List<String> args = new ArrayList<>(List.of("--mod", "target/classes", "--dir", gameDir.toString()));
        // Extra options such as --hardcore or --no-minimap go after the mod and folder arguments.
        args.addAll(options);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // System.out is swapped for a buffer during the run and restored in finally, so a failing
        // launch still leaves the real stream in place.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            Launcher.run(args.toArray(String[]::new), new BufferedReader(new StringReader(String.join("\n", lines))));
        } finally {
            System.setOut(console);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    // What the console printed for the first line that reads exactly so.
    static String after(String output, String line) {
        // The echoed prompt plus the newline make the match exact, so looking for tick does not
        // stop at the echo of tick 80.
        int start = output.indexOf("> " + line + "\n");
        if (start < 0) {
            throw new AssertionError("no console line " + line + " in\n" + output);
        }
        // The slice runs up to the next echoed prompt, or to the end when this was the last
        // command.
        int end = output.indexOf("\n> ", start + 1);
        return output.substring(start, end < 0 ? output.length() : end);
    }

    static String config(Path gameDir, String name) throws IOException {
        return Files.readString(gameDir.resolve("config").resolve(name));
    }

    static void writeConfig(Path gameDir, String name, String text) throws IOException {
        Path file = gameDir.resolve("config").resolve(name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    // Offline-mode ids, as the host gives them.
    static String id(String name) {
        // A name-based UUID, so a test can write a player's id into a config before that player
        // ever joins.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
