/*
 * Checks the hall of fame and score submission in the emulator against the score server in
 * stubs/ScoreServer.java, run in its own JVM. Before each test, start() picks a free port,
 * launches the server on it, waits until it accepts connections, writes a JAD whose Score-Server
 * attribute points at that port, and boots the emulator with it. stop() ends both. The server
 * keeps scores only in memory, and each test gets a new process, so every test begins with an
 * empty board.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Hall of fame and score submission against the score-server stand-in in stubs/. */
public class HallOfFameTest {

    private Process server;
    private Emulator emulator;

    @Before
    public void start() throws Exception {
        int port;
        // Opening a socket on port 0 lets the OS choose a free port, which is read and then
        // released so the server can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", "" + port)
                .redirectErrorStream(true).redirectOutput(new File("target/score-server.log")).start();
        // Tries up to 200 times, 50 ms apart (about 10 s), until a connection succeeds; if none
        // does, the loop just ends and setup carries on.
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        File jad = new File("target/test.jad");
        try (FileWriter out = new FileWriter(jad)) {
            // MIDlet-1 names GameMidlet as the midlet to run, and Score-Server is the URL the game
            // posts scores to and fetches them from.
            out.write("MIDlet-Name: Bee Game\nMIDlet-1: Bee Game,,GameMidlet\nScore-Server: http://127.0.0.1:" + port + "/scores\n");
        }
        emulator = Emulator.start(jad.getPath());
        emulator.press(Emulator.FIRE);
    }

    @After
    public void stop() throws Exception {
        emulator.stop();
        server.destroy();
    }

    private void openHallOfFame() throws Exception {
        // Menu item 5, then FIRE and the left soft key, starts the fetch; fetchingScores must
        // already be true before any answer arrives.
        emulator.set("MenuScreen", "menuSelection", 5);
        emulator.press(Emulator.FIRE);
        emulator.press(Emulator.LEFT_SOFT);
        assertEquals(true, emulator.get("MenuScreen", "fetchingScores"));
    }

    @Test
    public void anEmptyBoardShowsItsPlaceholderRows() throws Exception {
        openHallOfFame();
        emulator.waitFor("MenuScreen", "scoresLoaded", true);
        // With no scores the server answers "null~~null", which the screen shows as the name
        // "empty" with the value "--" in the first row.
        assertEquals("empty", ((String[]) emulator.get("MenuScreen", "scoreNames"))[0]);
        assertEquals("--", ((String[]) emulator.get("MenuScreen", "scoreValues"))[0]);
    }

    @Test
    public void aSubmittedScoreShowsOnTheBoardInOrder() throws Exception {
        for (int score : new int[] {3000, 7000}) {
            emulator.call(emulator.get(emulator.get(emulator.midlet, "canvas"), "menu"), "submitScore", score);
            emulator.frames(25); // the multi-tap window closes
            // On a phone keypad one tap of 5 gives j and one of 6 gives m, so the name entered is
            // "jm"; the two left soft presses then end on menu page 2.
            emulator.press('5', '6');
            emulator.press(Emulator.LEFT_SOFT, Emulator.LEFT_SOFT);
            assertEquals(2, emulator.get("MenuScreen", "currentPage"));
            emulator.frames(10);
        }
        openHallOfFame();
        emulator.waitFor("MenuScreen", "scoresLoaded", true);
        String[] names = (String[]) emulator.get("MenuScreen", "scoreNames");
        String[] values = (String[]) emulator.get("MenuScreen", "scoreValues");
        // The server sorts best first, so 7000, submitted second, is on top; the third row keeps
        // the placeholder because only two scores exist.
        assertEquals("jm 7000 jm 3000 empty", names[0] + " " + values[0] + " " + names[1] + " " + values[1] + " " + names[2]);
    }

    @Test
    public void backWhileTheBoardIsLoadingReturnsToTheMenu() throws Exception {
        openHallOfFame();
        // RIGHT_SOFT during the fetch returns to page 2 with nothing fetching or downloading, and
        // ten frames later still nothing has loaded.
        emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(2, emulator.get("MenuScreen", "currentPage"));
        assertEquals(false, emulator.get("MenuScreen", "fetchingScores"));
        assertEquals(false, emulator.get("MenuScreen", "downloadStarted"));
        emulator.frames(10);
        assertEquals(false, emulator.get("MenuScreen", "scoresLoaded"));
    }
}
