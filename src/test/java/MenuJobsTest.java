/*
 * Takes each menu job through key presses in the emulator and checks the MenuScreen, sound and
 * store fields that the keys change. Each test starts its own emulator, mostly at the menu page
 * (2), and stop() ends it only if the test got as far as starting one. From the menu, item 1 opens
 * page 3, item 2 page 4, item 4 page 6 and item 6 page 8, and the right soft key goes back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

/** The menu's jobs, with keys, in the emulator. */
public class MenuJobsTest {

    private Emulator emulator;

    @After
    public void stop() throws Exception {
        if (emulator != null) emulator.stop();
    }

    @Test
    public void logoThenIntroThenFireOpensTheMenu() throws Exception {
        emulator = Emulator.start(null);
        // Page 1 is the logo and intro; waitFor lets the page change to 2 on a later frame rather
        // than at once after the '5' press.
        assertEquals(1, emulator.get("MenuScreen", "currentPage"));
        emulator.press('5');
        emulator.waitFor("MenuScreen", "currentPage", 2);
    }

    @Test
    public void highlightMovesAndStopsAtBothEnds() throws Exception {
        emulator = Emulator.startAtMenu();
        // UP on the top item leaves the selection at 0, so the highlight does not wrap.
        emulator.press(Emulator.UP);
        assertEquals(0, emulator.get("MenuScreen", "menuSelection"));
        // Nine downward presses, alternating the '8' key and DOWN, would pass 7 from 0; the
        // selection stops at 7, the last item, and '2' then moves up one.
        for (int i = 0; i < 9; i++) emulator.press(i % 2 == 0 ? '8' : Emulator.DOWN);
        assertEquals(7, emulator.get("MenuScreen", "menuSelection"));
        emulator.press('2');
        assertEquals(6, emulator.get("MenuScreen", "menuSelection"));
    }

    @Test
    public void instructionsControlsAndAboutGoBack() throws Exception {
        emulator = Emulator.startAtMenu();
        // Pairs of menu item and the page it opens.
        int[][] itemAndPage = {{1, 3}, {2, 4}, {6, 8}};
        for (int[] pair : itemAndPage) {
            emulator.set("MenuScreen", "menuSelection", pair[0]);
            emulator.press(Emulator.FIRE);
            assertEquals(pair[1], emulator.get("MenuScreen", "currentPage"));
            emulator.press(Emulator.RIGHT_SOFT);
            assertEquals(2, emulator.get("MenuScreen", "currentPage"));
        }
    }

    @Test
    public void aboutScrollsOnlyAsFarAsItsText() throws Exception {
        emulator = Emulator.startAtMenu();
        emulator.set("MenuScreen", "menuSelection", 6);
        emulator.press(Emulator.FIRE);
        emulator.press('8');
        // The built-in about text fits its window, so '8' leaves the offset at 0.
        assertEquals(0, emulator.get("MenuScreen", "listScrollOffset"));
        // a text longer than the window scrolls down with 8 and back up with 2, no further than 0
        java.util.Vector<String> lines = new java.util.Vector<>();
        // Fourteen lines, set through the static setItemList, are more than the window holds.
        for (int i = 0; i < 14; i++) lines.addElement("line " + i);
        emulator.call(emulator.type("MenuScreen"), "setItemList", lines);
        emulator.press('8');
        // Scrolling down makes the offset negative, moving the text up.
        assertTrue((Integer) emulator.get("MenuScreen", "listScrollOffset") < 0);
        // Five presses of '2' are more than one scroll down needs, so this checks that the offset
        // is held at 0.
        for (int i = 0; i < 5; i++) emulator.press('2');
        assertEquals(0, emulator.get("MenuScreen", "listScrollOffset"));
    }

    @Test
    public void soundsChangeTheVolumeInStepsOfTenAndZeroTurnsItOff() throws Exception {
        emulator = Emulator.startAtMenu();
        emulator.set("MenuScreen", "menuSelection", 3);
        emulator.press(Emulator.FIRE);
        Object sound = emulator.get("MenuScreen", "sound");
        emulator.press(Emulator.RIGHT);
        // One RIGHT press gives 60, so with steps of ten the volume started at 50.
        assertEquals(60, emulator.get(sound, "volume"));
        Player music = ((Player[]) emulator.get(sound, "players"))[0];
        assertEquals(Player.STARTED, music.getState());
        // Seven LEFT steps of ten from 60 would reach -10, so this also checks that the volume
        // stops at 0.
        for (int i = 0; i < 7; i++) emulator.press(Emulator.LEFT);
        assertEquals(0, emulator.get(sound, "volume"));
        assertEquals(false, emulator.get(sound, "soundState"));
        // At 0 the music player is stopped back to PREFETCHED, not closed, so one RIGHT press
        // starts it again at 10 with soundState true.
        assertEquals(Player.PREFETCHED, music.getState());
        emulator.press(Emulator.RIGHT);
        assertEquals(10, emulator.get(sound, "volume"));
        assertEquals(true, emulator.get(sound, "soundState"));
        assertEquals(Player.STARTED, music.getState());
        emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(2, emulator.get("MenuScreen", "currentPage"));
    }

    @Test
    public void topScoreShowsTheFiveRowsOfTheLocalTable() throws Exception {
        emulator = Emulator.startAtMenu();
        emulator.set("MenuScreen", "menuSelection", 4);
        emulator.press(Emulator.FIRE);
        assertEquals(6, emulator.get("MenuScreen", "currentPage"));
        Object scores = emulator.get("MenuScreen", "scores");
        // Without saved scores the local table holds these five default rows.
        assertArrayEquals(new String[] {"Player1", "Player2", "Player3", "Player4", "Player5"}, (String[]) emulator.get(scores, "names"));
        assertArrayEquals(new int[] {6000, 5800, 5200, 3100, 1500}, (int[]) emulator.get(scores, "points"));
    }

    @Test
    public void exitNoReturnsAndYesSavesTheLevelAndSoundThenEnds() throws Exception {
        emulator = Emulator.startAtMenu();
        emulator.set("MenuScreen", "menuSelection", 7);
        emulator.press(Emulator.FIRE);
        // RIGHT_SOFT on the exit page answers no and returns to the menu; the second FIRE opens
        // the exit page again, and LEFT_SOFT answers yes.
        emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(2, emulator.get("MenuScreen", "currentPage"));
        emulator.press(Emulator.FIRE);
        // Level 3 and sound off differ from the store's defaults of 0 and true, so reading them
        // back proves that the exit saved them.
        emulator.set("MenuScreen", "startingLevel", 3);
        emulator.set(emulator.get("MenuScreen", "sound"), "soundState", false);
        emulator.press(Emulator.LEFT_SOFT);
        assertFalse((Boolean) emulator.get("GameCanvas", "running"));
        // A new HighScores opened on the "OperationSting" store reads back what the exit wrote.
        Object store = emulator.create("HighScores", "OperationSting");
        emulator.call(store, "open");
        assertEquals(3, emulator.get(store, "savedLevel"));
        assertEquals(false, emulator.get(store, "soundState"));
    }
}
