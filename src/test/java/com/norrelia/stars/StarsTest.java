/*
 * Drives the plug-in end to end: each test scripts console and player lines, runs them through
 * ConsoleHost and matches the printed output line by line. run redirects standard output to a
 * buffer for the run and strips colour codes. file and edit read and rewrite files in the data
 * folder; edit returns a Runnable step, so the change happens between two typed lines. Each
 * ConsoleHost.run resets the static server state, but the data folder stays for the whole test, so
 * a second run reads back what the first one saved.
 */
package com.norrelia.stars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertLinesMatch;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.ConsoleHost;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test loads the plug-in in the console host, as a server would, and types its lines.
 */
class StarsTest {

    /**
     * Each test gets its own empty folder as the plug-in's data folder.
     */
    @TempDir
    File dir;

    /** Steps are console lines, or actions run before the host reads the next line. */
    private String run(List<?> steps, String... plugins) throws Exception {
        Iterator<?> next = steps.iterator();
        BufferedReader in = new BufferedReader(Reader.nullReader()) {
            @Override
            public String readLine() {
                // A Runnable runs when it is reached, after the host has handled every earlier
                // line. Running out returns null, which ends the host's loop and disables the
                // plug-in.
                while (next.hasNext()) {
                    Object step = next.next();
                    if (step instanceof Runnable action) action.run();
                    else return (String) step;
                }
                return null;
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            // The host reads args[0] as the data folder, and reports the names after it as
            // installed.
            ConsoleHost.run(in, Stream.concat(Stream.of(dir.getPath()), Stream.of(plugins)).toArray(String[]::new));
        } finally {
            // Restored in finally, so a failing run does not leave later output captured.
            System.setOut(console);
        }
        // Colour codes are dropped, so that the text reads as a player sees it.
        return out.toString(StandardCharsets.UTF_8).replaceAll("§.", "");
    }

    private String run(String lines, String... plugins) throws Exception {
        return run(List.of(lines.split("\n")), plugins);
    }

    /**
     * The IOException is wrapped unchecked so that file can be called inside Runnable steps.
     */
    private String file(String name) {
        try {
            return Files.readString(new File(dir, name).toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Runnable edit(String name, UnaryOperator<String> change) {
        // This runs when the step is reached, not when edit is called, and the file must exist by
        // then.
        return () -> {
            try {
                Files.writeString(new File(dir, name).toPath(), change.apply(file(name)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }

    @Test
    void startRegistersTheCommandsThatAnswer() throws Exception {
        // Alice never joins, yet the give succeeds. help is not a plug-in command, so the host
        // answers it itself.
        String out = run("stars\nstarstop\nstarsadmin\nstarsadmin give Alice 1\nhelp");
        assertTrue(new File(dir, "config.yml").exists());
        assertLinesMatch(List.of(
                "[Stars] Stars Plugin v1.0.0 enabled!",
                "[CONSOLE] Usage: /stars <player>",
                "[CONSOLE] * STARS LEADERBOARD *",
                "[CONSOLE] No players found!",
                "[CONSOLE] Page 1/1",
                "[CONSOLE] * Stars >> Usage: /starsadmin <reload|give|take|set|reset> <player> [amount]",
                "[CONSOLE] * Stars >> Gave 1 Stars to Alice",
                "Unknown command: help",
                "[Stars] Stars Plugin disabled!"), out.lines().toList());
    }

    @Test
    void adminChangesBalancesShownByStars() throws Exception {
        // Trace: give 5 makes 5. take 9 leaves 0, not -4, though the message says 9. set makes 7.
        // "seven" and the missing amount change nothing, so Alice sees 7. reset makes 0. Bob never
        // joined, so stars Bob finds no one. Once stars.use is denied, Alice is refused.
        String out = run("""
                join Alice
                starsadmin give Alice 5
                Alice: /stars
                starsadmin take Alice 9
                stars Alice
                starsadmin set Alice 7
                starsadmin give Alice seven
                starsadmin take Alice
                Alice: stars
                starsadmin reset Alice
                Alice: stars
                stars Bob
                perm Alice stars.use false
                Alice: stars""");
        // The >>>> markers skip lines up to the next match. A line that is not equal is tried as a
        // regular expression, which is why the usage lines are escaped.
        assertLinesMatch(List.of(">>>>",
                "[CONSOLE] * Stars >> Gave 5 Stars to Alice",
                "[Alice] * Stars >> You received 5 Stars from CONSOLE",
                "[Alice] Stars: ⭐ 5 Stars",
                "[CONSOLE] * Stars >> Took 9 Stars from Alice",
                "[Alice] * Stars >> 9 Stars were taken by CONSOLE",
                "[CONSOLE] Alice's Stars: ⭐ 0 Stars",
                "[CONSOLE] * Stars >> Set Alice's Stars to 7",
                "[CONSOLE] * Stars >> The amount must be a whole number!",
                "\\[CONSOLE] \\* Stars >> Usage: .*",
                "[Alice] Stars: ⭐ 7 Stars",
                "[CONSOLE] * Stars >> Reset Alice's Stars to 0",
                "[Alice] Stars: ⭐ 0 Stars",
                "[CONSOLE] * Stars >> Player not found or not online!",
                "[Alice] * Stars >> You don't have permission to do that!", ">>>>"), out.lines().toList());
    }

    @Test
    void adminCommandNeedsItsNodeAndAnAction() throws Exception {
        // Bob is not an operator, so both his give and his reload are refused. The console's
        // reload ignores the extra name, fly gets the usage line, and Ann, who joined as op, may
        // give.
        String out = run("""
                join Bob
                Bob: starsadmin give Bob 5
                Bob: starsadmin reload
                starsadmin reload Bob
                starsadmin fly Bob
                join Ann op
                Ann: starsadmin give Bob 5""");
        assertLinesMatch(List.of(">>>>",
                "[Bob] * Stars >> You don't have permission to do that!",
                "[Bob] * Stars >> You don't have permission to do that!",
                "[CONSOLE] * Stars >> Config reloaded!",
                "\\[CONSOLE] \\* Stars >> Usage: .*",
                "[Ann] * Stars >> Gave 5 Stars to Bob", ">>>>"), out.lines().toList());
    }

    @Test
    void leaderboardPagesRankAndClamp() throws Exception {
        String config = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
        Files.writeString(new File(dir, "config.yml").toPath(), config.replace("entries-per-page: 10", "entries-per-page: 2"));
        // The ranking is Bob 9, Alice 5, Carl 1. Dan has no balance, so 3 entries at 2 a page make
        // 2 pages. Page 0 becomes 1, page 99 becomes 2, and Dan, who has no rank, gets no position
        // line.
        String out = run("""
                join Alice
                join Bob
                join Carl
                join Dan
                starsadmin set Alice 5
                starsadmin set Bob 9
                starsadmin set Carl 1
                Carl: starstop 2
                Alice: starstop 0
                Dan: starstop 99""");
        assertLinesMatch(List.of(">>>>",
                "[Carl] * STARS LEADERBOARD *",
                "[Carl] #3 Carl - ⭐ 1",
                "[Carl] Page 2/2",
                "[Carl] Your position: #3",
                "[Alice] * STARS LEADERBOARD *",
                "[Alice] #1 Bob - ⭐ 9",
                "[Alice] #2 Alice - ⭐ 5",
                "[Alice] Page 1/2",
                "[Alice] Your position: #2",
                "[Dan] * STARS LEADERBOARD *",
                "[Dan] #3 Carl - ⭐ 1",
                "[Dan] Page 2/2",
                "[Stars] Stars Plugin disabled!"), out.lines().toList());
    }

    @Test
    void balancesAreSavedOnQuitTimerAndStopAndReadBack() throws Exception {
        // The quit saves 4. The next give makes 6 in memory only: the file still holds 4 after 4
        // minutes and 6 once a fifth minute passes. The last give is saved as 7 when input ends.
        run(List.of("join Alice", "starsadmin give Alice 4", "quit Alice",
                (Runnable) () -> assertTrue(file("data.yml").contains("name: Alice\n  stars: 4")),
                "starsadmin give Alice 2", "wait 4",
                (Runnable) () -> assertTrue(file("data.yml").contains("stars: 4")),
                "wait 1",
                (Runnable) () -> assertTrue(file("data.yml").contains("stars: 6")),
                "starsadmin give Alice 1"));
        assertTrue(file("data.yml").contains("stars: 7"));
        // No one joins in this second run, so Alice's name and her 7 come from data.yml.
        assertTrue(run("starstop").contains("[CONSOLE] #1 Alice - ⭐ 7"));
    }

    @Test
    void reloadReadsTheConfigAndKeepsBalances() throws Exception {
        // The edit lands after give 3, yet the next give still prints the old text until the
        // reload. The balance of 3 + 1 + 1 = 5 survives the reload.
        String out = run(List.of("join Alice", "starsadmin give Alice 3",
                edit("config.yml", text -> text.replace("&6* &fStars &7>> ", "[Sky] ").replace("&aGave", "&aGranted")),
                "starsadmin give Alice 1", "starsadmin reload", "starsadmin give Alice 1", "Alice: stars"));
        assertLinesMatch(List.of(">>>>",
                "[CONSOLE] * Stars >> Gave 1 Stars to Alice", ">>>>",
                "[CONSOLE] [Sky] Config reloaded!",
                "[CONSOLE] [Sky] Granted 1 Stars to Alice", ">>>>",
                "[Alice] Stars: ⭐ 5 Stars", ">>>>"), out.lines().toList());
    }

    @Test
    void activeMinutesPayStarsAndRejoinRestartsTheCount() throws Exception {
        StringBuilder lines = new StringBuilder("join Alice\njoin Idle\n");
        for (int minute = 1; minute <= 24; minute++) {
            // Minutes 1-10 pay, 11-15 count, then the rejoin drops them: 16-24 stay short of 10.
            if (minute == 16) lines.append("quit Alice\njoin Alice\n");
            lines.append("move Alice ").append(minute * 20).append(" 64 0\nwait 1\n");
        }
        List<String> rewards = run(lines.toString()).lines().filter(line -> line.contains("Stars!")).toList();
        // There is one reward line in all: Idle, who never moves, earns none. Either +2 or +3 is
        // accepted.
        assertEquals(1, rewards.size());
        assertTrue(rewards.get(0).matches("\\[Alice] \\* Stars >> \\+[23] Stars!"));
    }

    @Test
    void placeholdersAnswerOnlyWithPlaceholderApi() throws Exception {
        String lines = "starsadmin give Alice 3\npapi Alice %stars_balance% %stars_FORMATTED% %stars_display% %stars_gradient% %stars_other%";
        String out = run(lines, "PlaceholderAPI");
        assertTrue(out.contains("[Stars] Hooked into PlaceholderAPI!"));
        // The values in order are balance, FORMATTED (so parameters ignore case), display and
        // gradient (with colour stripped), and the unknown other, which also gives 3.
        assertTrue(out.contains("\n3 3 ⭐ 3 ⭐ 3 3\n"));
        // The expansion stays registered until the next run clears the map, and a null player gets
        // an empty text.
        assertEquals("", PlaceholderAPI.setPlaceholders(null, "%stars_balance%"));

        out = run(lines);
        assertFalse(out.contains("Hooked into PlaceholderAPI!"));
        assertTrue(out.contains("\n%stars_balance% %stars_FORMATTED%"));
    }

    @Test
    void vaultIsHookedOnlyWhenInstalled() throws Exception {
        // Listing Vault makes the host register an economy service.
        assertTrue(run("", "Vault").contains("[Stars] Hooked into Vault!"));
        assertFalse(run("").contains("Hooked into Vault!"));
    }
}
