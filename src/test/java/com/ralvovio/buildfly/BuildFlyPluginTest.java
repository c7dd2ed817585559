/*
 * Runs BuildFly end to end: before each test a fresh StandInServer loads the plugin from
 * target/classes and prints into one byte buffer, and tests type lines through run and search what
 * it printed. Because run clears the buffer first, each call returns only its own output. Most
 * flight tests begin with launch.
 */
package com.ralvovio.buildfly;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

/**
 * Drives BuildFly through the stand-in server as a player would, typed lines in and printed lines
 * out. The server loads the plugin from target/classes through plugin.yml, as it loads the jar.
 */
final class BuildFlyPluginTest {

    /**
     * Turns tracking on, takes the controller and four seats, then places the stone at 0 64 1 and
     * the north-facing seat touching it at 0 64 0.
     */
    private static final String[] BUILD = {"/buildfly", "/buildfly give", "give stone 8", "hold stone", "place 0 64 1", "hold oak_stairs", "place 0 64 0 north"};
    /**
     * Printed lines of the seat and stone at the launch spot; finding both after a flight shows
     * the build was put back.
     */
    private static final String SEAT = "[block] 0 64 0 minecraft:oak_stairs[facing=north]";
    private static final String NOSE = "[block] 0 64 1 minecraft:stone";

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void startServer() throws Exception {
        server = new StandInServer(Path.of("target/classes"), new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    private String run(String... lines) {
        // Clearing first lets an assertion check that text is absent from this call's output
        // alone.
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Launches a stone one block ahead of a seat facing north at 0 64 0. */
    private String launch() {
        run(BUILD);
        return run("tick");
    }

    @Test
    void enablesFromPluginYmlAndRestoresTheBuildOnStop() {
        // Read from the buffer directly, since the first run would clear this log.
        assertTrue(output.toString(StandardCharsets.UTF_8).contains("[BuildFly] INFO: Spaceships & Planes enabled - 1.1.5"));
        launch();
        run("f", "tick 11", "stop");
        // The extra five ticks after stop would print action bar lines if the flight were still
        // running.
        String stopped = run("blocks", "tick 5");
        assertTrue(stopped.contains(SEAT) && stopped.contains(NOSE), stopped);
        assertFalse(stopped.contains("[carrier]") || stopped.contains("[action bar]"), stopped);
    }

    @Test
    void toggleSwitchesTrackingAndRefusesTheConsole() {
        assertTrue(run("/buildfly").contains("Tracking toggled ON."));
        assertTrue(run("/buildfly").contains("Tracking toggled OFF."));
        assertTrue(run("console buildfly").contains("[console] Spaceships & Planes commands must be run by a player."));
    }

    @Test
    void giveHandsOutTheControllerAndFourPilotSeats() {
        String inventory = run("/buildfly give", "inventory");
        assertTrue(inventory.contains("1 nether_star \"Spaceships & Planes Controller\""), inventory);
        assertTrue(inventory.contains("4 oak_stairs \"Spaceships & Planes Pilot Seat\""), inventory);
    }

    @Test
    void statusReportsTheFlightInBlocksPerSecond() {
        launch();
        String status = run("f", "/buildfly status");
        // One f gives 2.0 blocks/s; tracked is 0 though BUILD placed two tracked blocks, so the
        // launch leaves nothing tracked.
        assertTrue(status.contains("toggle=true, offhand=false, tracked=0, flying=true, speed=2.0 blocks/s"), status);
    }

    @Test
    void helpAndUnknownWordsPrintTheHelp() {
        assertTrue(run("/buildfly help").contains("--- Spaceships & Planes ---"));
        assertTrue(run("/buildfly fly").contains("/buildfly status - show current state"));
    }

    @Test
    void controllerInTheOffhandTracksPlacementsAndBreakingForgetsThem() {
        String status = run("/buildfly give", "offhand nether_star", "give stone 2", "hold stone",
                "place 5 64 5", "place 6 64 5", "break 5 64 5", "/buildfly status");
        assertTrue(status.contains("toggle=false, offhand=true, tracked=1,"), status);
    }

    @Test
    void trackingStopsAtTheCapButTakesATrackedPositionAgain() {
        run("/buildfly", "give stone 1600", "hold stone");
        // i % 50 and i / 50 lay the stones on a 50 by 30 grid, so all 1500 positions differ and
        // the count reaches exactly the cap.
        String placed = run(IntStream.range(0, 1500).mapToObj(i -> "place " + i % 50 + " 64 " + i / 50).toArray(String[]::new));
        assertFalse(placed.contains("Tracking cap reached"));
        // 0 64 0 is already tracked, so placing there adds nothing; 0 65 0 would be the 1501st
        // position.
        assertFalse(run("place 0 64 0").contains("Tracking cap reached"));
        assertTrue(run("place 0 65 0").contains("Tracking cap reached (1500 blocks)."));
    }

    @Test
    void seatTouchingTheBuildLaunchesItOneTickLater() {
        assertFalse(run(BUILD).contains("LAUNCHED"));
        assertTrue(run("tick").contains("LAUNCHED 2 REAL BLOCKS!"));
        String blocks = run("blocks");
        assertTrue(blocks.contains(SEAT) && blocks.contains(NOSE), blocks);
        assertTrue(blocks.contains("[player] Alex at 0.50 64.08 0.50 yaw 0, riding the carrier"), blocks);
    }

    @Test
    void launchIsRefusedForASeatOutsideTheSessionALoneSeatAndAChest() {
        run("/buildfly", "/buildfly give", "give chest 1", "hold oak_stairs");
        // The seat is broken before the launch tick, and breaking drops it from the session.
        assertTrue(run("place 0 64 0", "break 0 64 0", "tick").contains("That seat is not part of your current Spaceships & Planes session."));
        assertTrue(run("place 5 64 5", "tick").contains("Pilot Seat must directly touch at least one block"));
        // The chest at 9 64 1 touches the seat, so it counts as part of the build and blocks the
        // launch.
        String chest = run("hold chest", "place 9 64 1", "hold oak_stairs", "place 9 64 0", "tick");
        assertTrue(chest.contains("This build contains a stored-data block at 9, 64, 1."), chest);
    }

    @Test
    void flightMovesTheBlocksAndKeepsThePilotSeated() {
        launch();
        // Eleven ticks at 2.0 b/s move the build one block toward +z; 7 km/h and 6% fit 2.0 times
        // 3.6 and 2.0 of the 36 b/s top speed.
        String flight = run("f", "tick 11", "inventory", "dismount", "blocks");
        assertTrue(flight.contains("[action bar] Speed 2.0 b/s (7 km/h) | Throttle 6% | Y 64 | HDG 0°"), flight);
        assertTrue(flight.contains("main hand: 3 oak_stairs"), flight);
        assertTrue(flight.contains("[block] 0 64 1 minecraft:oak_stairs[facing=north]") && flight.contains("[block] 0 64 2 minecraft:stone"), flight);
        assertTrue(flight.contains("Dismount refused.") && flight.contains("riding the carrier"), flight);
        assertTrue(run("break 0 64 2", "blocks").contains("[block] 0 64 2 minecraft:stone"), "A flying build's block stays unbroken.");
        assertTrue(run("keys space", "tick 5").contains("| Y 65 |"));
    }

    @Test
    void speedStopsAtTheMaximumAndAtZero() {
        launch();
        // Twenty presses at the first press's 2.0 step would reach 40, so reading 36.0 shows the
        // speed stops at the top.
        run(Collections.nCopies(20, "f").toArray(String[]::new));
        assertTrue(run("/buildfly status").contains("speed=36.0 blocks/s"));
        for (int i = 0; i < 20; i++) {
            // An empty keys line releases s, so each round is one short press; twenty rounds must
            // end at 0.0, not below.
            run("keys s", "keys");
        }
        assertTrue(run("/buildfly status").contains("speed=0.0 blocks/s"));
    }

    @Test
    void quarterTurnRightKeepsTheNoseAheadOfTheSeat() {
        launch();
        // The stone starts at +z of the seat and ends at -x after the 89° right turn, while the
        // seat faces east instead of north.
        String turned = run("keys d", "tick 37", "keys", "blocks");
        assertTrue(turned.contains("HDG 89°"), turned);
        assertTrue(turned.contains("[block] -1 64 0 minecraft:stone") && turned.contains("[block] 0 64 0 minecraft:oak_stairs[facing=east]"), turned);
    }

    @Test
    void collisionStopsTheBuildInPlaceAndRewindsAfterFiveSeconds() {
        launch();
        run("hold stone", "place 0 64 4", "f");
        // The stone placed at 0 64 4 lies in the path, so the build halts one block short of it,
        // with its stone at 0 64 3.
        String crash = run("tick 30", "blocks");
        assertTrue(crash.contains("CRASH! Collision at 0, 64, 4") && crash.contains("Speed 0.0 b/s"), crash);
        assertTrue(crash.contains("[block] 0 64 2 minecraft:oak_stairs") && crash.contains("[block] 0 64 3 minecraft:stone"), crash);
        // 100 ticks is five seconds at 20 ticks a second; the build returns to its launch spot and
        // the obstacle stays.
        String recovered = run("tick 100", "blocks");
        assertTrue(recovered.contains("Auto-recovered to safe airspace."), recovered);
        assertTrue(recovered.contains(SEAT) && recovered.contains(NOSE) && recovered.contains("[block] 0 64 4 minecraft:stone"), recovered);
    }

    @Test
    void resetRestoresLaunchSpotsAndStatesAndLetsThePilotOff() {
        assertTrue(run("/buildfly reset").contains("Spaceships & Planes session cleared and toggle turned off."));
        launch();
        // The glass fills 0 64 1, left empty by the turn; after reset the stone is back there and
        // no glass shows.
        run("keys d", "tick 37", "keys", "give glass 1", "hold glass", "place 0 64 1");
        String reset = run("/buildfly reset", "blocks", "/buildfly status");
        assertTrue(reset.contains("Build restored to its original position."), reset);
        assertTrue(reset.contains(SEAT) && reset.contains(NOSE) && !reset.contains("-1 64 0") && !reset.contains("glass"), reset);
        assertFalse(reset.contains("riding") || reset.contains("[carrier]"), reset);
        assertTrue(reset.contains("toggle=false, offhand=false, tracked=0, flying=false"), reset);
    }

    @Test
    void deathAndQuitEndTheFlightAndRestoreTheBuild() {
        launch();
        String died = run("f", "tick 11", "die", "blocks", "/buildfly status");
        assertTrue(died.contains(SEAT) && died.contains(NOSE) && died.contains("flying=false"), died);
        // Reset turns the toggle off, so BUILD's opening /buildfly turns tracking on again.
        run("/buildfly reset");
        launch();
        String quit = run("f", "tick 11", "quit", "blocks");
        assertTrue(quit.contains(SEAT) && quit.contains(NOSE) && !quit.contains("[carrier]"), quit);
    }
}
