/*
 * Each test starts the MIDlet afresh at its menu and opens the game. It then drives the game by
 * key presses through the emulator, or by calling Game's methods and setting its fields by
 * reflection while the frame loop keeps running. Boards are laid by hand so that each move's
 * outcome can be counted out exactly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The bee game behind the menu's first item, played with keys, and the rules it rests on. */
public class GameTest {

    private static final int EMPTY = 0, PLAYER = 1, ENEMY = 2;

    private Emulator emulator;
    private Object game;

    @Before
    public void startAGame() throws Exception {
        emulator = Emulator.startAtMenu();
        // FIRE on the menu's first item opens the game; state 1 means the frame loop now updates
        // it.
        emulator.press(Emulator.FIRE);
        emulator.waitFor("GameCanvas", "state", 1);
        game = emulator.game();
    }

    @After
    public void stop() throws Exception {
        emulator.stop();
    }

    private int[][] board() throws Exception {
        return (int[][]) emulator.get(game, "board");
    }

    /** A board of one side with the cells listed as {x, y, side}; the message is put away. */
    private void lay(int side, int[]... cells) throws Exception {
        int[][] board = board();
        for (int[] column : board) java.util.Arrays.fill(column, side);
        for (int[] cell : cells) board[cell[0]][cell[1]] = cell[2];
        // With message at 0 and no key down, each frame's update changes nothing but the level-5
        // clock, so the direct calls that follow act on this board alone.
        emulator.set(game, "message", 0);
    }

    private int count(int side) throws Exception {
        return (Integer) emulator.call(game, "count", side);
    }

    @Test
    public void levelOneOpensOnItsMessageAndTheEnebeesAnswerAMove() throws Exception {
        assertEquals(1, emulator.get("Game", "level"));
        assertEquals(1, emulator.get(game, "message"));
        emulator.press(Emulator.LEFT_SOFT);
        assertEquals(0, emulator.get(game, "message"));
        // The cursor starts at 3, 3. LEFT, LEFT and '4' take x to 0, UP, UP and '2' take y to 0,
        // and '5' fires on the bee in that corner.
        emulator.press(Emulator.LEFT, Emulator.LEFT, '4', Emulator.UP, Emulator.UP, '2', '5');
        assertEquals(0, emulator.get(game, "selectedX"));
        // '6' moves the cursor to 1, 0, and FIRE puts a bee there that turns nothing: 100 points.
        // No empty cell next to the Enebees at 6, 0 or 0, 6 touches your bees, so their random
        // answer adds one Enebee and turns none.
        emulator.press('6', Emulator.FIRE);
        assertEquals(PLAYER, board()[1][0]);
        assertEquals(3, count(PLAYER));
        assertEquals(3, count(ENEMY));
        assertEquals(100, emulator.get(game, "score"));
    }

    @Test
    public void aMoveTurnsTheEnebeesAroundTheNewBeeOnly() throws Exception {
        lay(EMPTY, new int[] {2, 2, PLAYER}, new int[] {3, 3, ENEMY}, new int[] {4, 1, ENEMY}, new int[] {5, 5, ENEMY});
        // The cells x 2 to 4, y 1 to 3 around 3, 2 hold the Enebees at 3, 3 and 4, 1, but not the
        // one at 5, 5: 1 + 2 = 3.
        assertEquals(3, emulator.call(game, "place", 3, 2, PLAYER));
        assertEquals(PLAYER, board()[3][3]);
        assertEquals(PLAYER, board()[4][1]);
        assertEquals(ENEMY, board()[5][5]);
    }

    @Test
    public void aTargetNotNextToTheSelectedBeeDropsTheSelection() throws Exception {
        lay(EMPTY, new int[] {2, 2, PLAYER}, new int[] {6, 6, ENEMY});
        emulator.call(game, "select", 2, 2);
        // 4, 2 is two columns from 2, 2, so it is not next to the selection.
        emulator.call(game, "select", 4, 2);
        assertEquals(-1, emulator.get(game, "selectedX"));
        assertEquals(EMPTY, board()[4][2]);
        assertEquals(0, emulator.get(game, "score"));
    }

    @Test
    public void fromLevelThreeTheEnebeesTakeTheMoveThatTurnsMost() throws Exception {
        emulator.set("Game", "level", 3);
        lay(EMPTY, new int[] {0, 0, ENEMY}, new int[] {2, 2, PLAYER}, new int[] {2, 1, PLAYER}, new int[] {6, 6, PLAYER});
        // The empty cells next to 0, 0 are 1, 0, then 0, 1, then 1, 1; they touch 1, 0 and 2 of
        // your bees. 1, 1 wins and turns 2, 1 and 2, 2, so 1 + 1 + 2 = 4.
        emulator.call(game, "enemyMove");
        assertEquals(ENEMY, board()[1][1]);
        assertEquals(4, count(ENEMY));
    }

    @Test
    public void aFullBoardEndsTheLevelWonOrLost() throws Exception {
        lay(PLAYER, new int[] {6, 6, ENEMY}, new int[] {0, 1, EMPTY});
        emulator.call(game, "select", 0, 0);
        // The bee at 0, 1 fills the last empty cell, so the Enebees have no move; 48 to 1 wins.
        emulator.call(game, "select", 0, 1);
        assertEquals(2, emulator.get("Game", "level"));
        assertEquals(2, emulator.get("MenuScreen", "startingLevel"));
        assertEquals(2, emulator.get(game, "message"));
        assertEquals(4, count(ENEMY)); // level 2 brings more Enebees

        lay(ENEMY, new int[] {0, 0, PLAYER}, new int[] {1, 1, EMPTY});
        emulator.call(game, "select", 0, 0);
        // The new bee turns the 7 Enebees around 1, 1, but on a full board 9 against 40 loses.
        emulator.call(game, "select", 1, 1);
        assertEquals(6, emulator.get(game, "message"));
        assertEquals(2, emulator.get("Game", "level"));
    }

    @Test
    public void levelFiveIsWonAt35ChambersAndLostWhenTheClockRunsOut() throws Exception {
        emulator.set("Game", "level", 5);
        emulator.call(game, "startLevel");
        emulator.set(game, "message", 0);
        emulator.set(game, "timeLeft", 2);
        // Two frames take timeLeft from 2 to 0, which ends the level as lost.
        emulator.frames(4);
        assertEquals(6, emulator.get(game, "message"));

        int[][] cells = new int[15][];
        // i % 7 and 5 + i / 7 cover all 14 cells of rows y 5 and 6; with the Enebee at 0, 4 that
        // leaves 49 − 15.
        for (int i = 0; i < 14; i++) cells[i] = new int[] {i % 7, 5 + i / 7, EMPTY};
        cells[14] = new int[] {0, 4, ENEMY};
        lay(PLAYER, cells); // 34 chambers
        emulator.call(game, "select", 1, 4);
        // The bee at 1, 5 also turns the Enebee at 0, 4: 36 chambers, at least 35, so level 5 is
        // won.
        emulator.call(game, "select", 1, 5);
        assertEquals(7, emulator.get(game, "message"));
    }

    @Test
    public void backLeavesTheGameAndResumeGoesOnWithTheSameBoard() throws Exception {
        // The first FIRE puts the message away. The others land on empty cells with nothing
        // selected, so only the cursor moves.
        emulator.press(Emulator.FIRE, Emulator.FIRE, Emulator.LEFT, Emulator.FIRE);
        int[][] before = board();
        int[][] copy = new int[7][];
        // Copied row by row, because board() returns the game's live array.
        for (int i = 0; i < 7; i++) copy[i] = before[i].clone();
        emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, emulator.get("GameCanvas", "state"));
        assertEquals("resume", ((String[]) emulator.get("MenuScreen", "menuItems"))[0]);
        emulator.press(Emulator.FIRE);
        assertEquals(1, emulator.get("GameCanvas", "state"));
        assertSame(game, emulator.game());
        assertArrayEquals(copy, board());
    }

    @Test
    public void playAgainStartsAFreshBoardWithTheScoreAtZero() throws Exception {
        emulator.set(game, "score", 200);
        emulator.set(game, "message", 6);
        emulator.press(Emulator.LEFT_SOFT);
        assertEquals(true, emulator.get("Game", "gameOver"));
        assertEquals(0, emulator.get("GameCanvas", "state"));
        assertEquals(2, emulator.get("MenuScreen", "currentPage"));
        assertEquals("play again", ((String[]) emulator.get("MenuScreen", "menuItems"))[0]);
        // update sees gameOver, zeroes the score and lays the level afresh, with its message and
        // your two corner bees.
        emulator.press(Emulator.FIRE);
        assertEquals(false, emulator.get("Game", "gameOver"));
        assertEquals(0, emulator.get(game, "score"));
        assertEquals(1, emulator.get(game, "message"));
        assertEquals(2, count(PLAYER));
    }

    @Test
    public void aScoreThatBeatsARowOpensNameEntry() throws Exception {
        emulator.set(game, "score", 2000);
        emulator.set(game, "message", 6);
        emulator.press(Emulator.LEFT_SOFT);
        assertEquals(11, emulator.get("MenuScreen", "currentPage"));
        emulator.press(Emulator.LEFT_SOFT); // an empty name is not taken
        assertEquals(11, emulator.get("MenuScreen", "currentPage"));
        emulator.press('2', '2', '3');
        assertEquals("bd", emulator.get("MenuScreen", "nameBuffer").toString());
        emulator.press(Emulator.CLEAR);
        assertEquals("b", emulator.get("MenuScreen", "nameBuffer").toString());
        emulator.press(Emulator.CLEAR, '3'); // the same key again at once, on an empty name
        assertEquals("d", emulator.get("MenuScreen", "nameBuffer").toString());
        emulator.press('*', '9', '4');
        emulator.press(Emulator.LEFT_SOFT);
        assertEquals(12, emulator.get("MenuScreen", "currentPage"));
        emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(2, emulator.get("MenuScreen", "currentPage"));
        Object scores = emulator.get("MenuScreen", "scores");
        // An insert at index 4, the last of five rows, moves no other row.
        assertEquals("wg", ((String[]) emulator.get(scores, "names"))[4]);
        assertEquals(2000, ((int[]) emulator.get(scores, "points"))[4]);
    }

    @Test
    public void aScoreThatBeatsNoRowGoesToTheMenu() throws Exception {
        emulator.set(game, "score", 1500);
        emulator.set(game, "message", 7);
        // FIRE also puts a message away, and message 7 takes the same path as 6.
        emulator.press(Emulator.FIRE);
        assertEquals(2, emulator.get("MenuScreen", "currentPage"));
    }
}
