import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The bee game: a 7x7 board of honey chambers. A bee placed next to one of its side's bees turns
 * every opponent chamber around it. Each level opens on its message; a level ends when the side
 * to move has no move, and level 5 also when its clock runs out.
 */
public final class Game {

    static int level;
    static boolean gameOver;

    static final int SIZE = 7, EMPTY = 0, PLAYER = 1, ENEMY = 2;
    static final int POINTS_PER_CHAMBER = 100;
    static final int LEVEL_5_SECONDS = 120;
    private static final int CELL = 30, LEFT = 15, TOP = 70;

    final int[][] board = new int[SIZE][SIZE];
    int score, cursorX = SIZE / 2, cursorY = SIZE / 2, selectedX = -1, selectedY;
    /** The message shown before play goes on (showHelpMessage's ids); 0 while playing. */
    int message;
    /** Frames left on the level-5 clock. */
    int timeLeft;
    private boolean started;
    private final GameCanvas canvas;
    private final Random random = new Random();
    private Image background;

    Game(GameCanvas canvas) {
        this.canvas = canvas;
        gameOver = false;
        GameCanvas.gameInProgress = true;
        try {
            background = Image.createImage("/bg.png");
        } catch (Exception e) {
            System.out.println("Exception creating the game's background " + e);
        }
    }

    /**
     * Clears the board for Game.level and shows the level's message.
     */
    void startLevel() {
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) board[x][y] = EMPTY;
        }
        board[0][0] = board[SIZE - 1][SIZE - 1] = PLAYER;
        board[SIZE - 1][0] = board[0][SIZE - 1] = ENEMY;
        if (level >= 2) board[SIZE / 2][0] = board[SIZE / 2][SIZE - 1] = ENEMY;
        if (level >= 4) board[SIZE / 2][SIZE / 2] = ENEMY;
        timeLeft = LEVEL_5_SECONDS * 1000 / GameCanvas.FRAME_MS;
        selectedX = -1;
        message = level;
        started = true;
    }

    void update() {
        // Play again: the finished game's Game object starts a fresh board at Game.level.
        if (gameOver || !started) {
            if (gameOver) score = 0;
            gameOver = false;
            startLevel();
        }
        int keys = GameCanvas.keysPressed;
        if ((keys & 0x10000) != 0) {
            GameCanvas.state = 0;
            return;
        }
        if (message != 0) {
            if ((keys & 0xC020) != 0) {
                if (message >= 6) {
                    gameOver = true;
                    canvas.menu.submitScore(score);
                    GameCanvas.state = 0;
                }
                message = 0;
            }
            return;
        }
        if ((keys & 0x1010) != 0 && cursorX > 0) cursorX--;
        if ((keys & 0x2040) != 0 && cursorX < SIZE - 1) cursorX++;
        if ((keys & 0x404) != 0 && cursorY > 0) cursorY--;
        if ((keys & 0x900) != 0 && cursorY < SIZE - 1) cursorY++;
        if ((keys & 0x4020) != 0) select(cursorX, cursorY);
        if (level == 5 && --timeLeft <= 0) endLevel(false);
    }

    /**
     * Fire on a cell: selects one of your bees, moves the selected bee to an empty cell next to
     * it, or drops the selection.
     */
    void select(int x, int y) {
        if (board[x][y] == PLAYER) {
            selectedX = x;
            selectedY = y;
            return;
        }
        boolean next = selectedX >= 0 && Math.abs(x - selectedX) <= 1 && Math.abs(y - selectedY) <= 1;
        selectedX = -1;
        if (!next || board[x][y] != EMPTY) return;
        score += place(x, y, PLAYER) * POINTS_PER_CHAMBER;
        if (!ended(ENEMY)) {
            enemyMove();
            ended(PLAYER);
        }
    }

    /**
     * Puts a bee of side at x, y and turns the opponent's chambers around it; returns the
     * chambers gained.
     */
    int place(int x, int y, int side) {
        board[x][y] = side;
        int gained = 1;
        for (int i = Math.max(0, x - 1); i <= Math.min(SIZE - 1, x + 1); i++) {
            for (int j = Math.max(0, y - 1); j <= Math.min(SIZE - 1, y + 1); j++) {
                if (board[i][j] == PLAYER + ENEMY - side) {
                    board[i][j] = side;
                    gained++;
                }
            }
        }
        return gained;
    }

    /** The chambers of side around x, y. */
    private int around(int x, int y, int side) {
        int n = 0;
        for (int i = Math.max(0, x - 1); i <= Math.min(SIZE - 1, x + 1); i++) {
            for (int j = Math.max(0, y - 1); j <= Math.min(SIZE - 1, y + 1); j++) {
                if (board[i][j] == side) n++;
            }
        }
        return n;
    }

    /**
     * The Enebees' move: an empty cell next to one of theirs, at random, or from level 3 the one
     * that turns most chambers.
     */
    void enemyMove() {
        int best = -1, bestX = 0, bestY = 0;
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                if (board[x][y] != EMPTY || around(x, y, ENEMY) == 0) continue;
                int value = level >= 3 ? around(x, y, PLAYER) : random.nextInt(SIZE * SIZE);
                if (value > best) {
                    best = value;
                    bestX = x;
                    bestY = y;
                }
            }
        }
        if (best >= 0) place(bestX, bestY, ENEMY);
    }

    int count(int side) {
        int n = 0;
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                if (board[x][y] == side) n++;
            }
        }
        return n;
    }

    private boolean hasMove(int side) {
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                if (board[x][y] == EMPTY && around(x, y, side) > 0) return true;
            }
        }
        return false;
    }

    /**
     * Ends the level when side, the side to move, has no move; level 5 is won as soon as you hold
     * 35 chambers.
     */
    private boolean ended(int side) {
        if (level == 5 && count(PLAYER) >= 35) endLevel(true);
        else if (!hasMove(side)) endLevel(level != 5 && count(PLAYER) > count(ENEMY));
        return message != 0;
    }

    void endLevel(boolean won) {
        if (!won) {
            message = 6;
        } else if (level < 5) {
            level++;
            MenuScreen.startingLevel = level;
            startLevel();
        } else {
            level++;
            message = 7;
        }
    }

    void paint(Graphics g) {
        if (background != null) g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        FontRenderer font = MenuScreen.fonts[1];
        font.drawString(g, "Level " + Math.min(level, 5), 10, 10, Graphics.TOP | Graphics.LEFT, true);
        font.drawString(g, "Score " + score, 230, 10, Graphics.TOP | Graphics.RIGHT, true);
        if (message != 0) {
            MenuScreen.showHelpMessage(g, message);
            MenuScreen.fonts[0].drawString(g, "ok", 30, 310, Graphics.BOTTOM | Graphics.LEFT, true);
        } else {
            font.drawString(g, "You " + count(PLAYER), 10, 30, Graphics.TOP | Graphics.LEFT, true);
            font.drawString(g, "Enebees " + count(ENEMY), 230, 30, Graphics.TOP | Graphics.RIGHT, true);
            if (level == 5) {
                font.drawString(g, "Time " + timeLeft * GameCanvas.FRAME_MS / 1000, 120, 50, Graphics.TOP | Graphics.HCENTER, true);
            }
            for (int x = 0; x < SIZE; x++) {
                for (int y = 0; y < SIZE; y++) {
                    g.setColor(board[x][y] == PLAYER ? 0xF5B400 : board[x][y] == ENEMY ? 0x8A1C1C : 0xE8D9A8);
                    g.fillRect(LEFT + x * CELL + 1, TOP + y * CELL + 1, CELL - 2, CELL - 2);
                }
            }
            g.setColor(0xFFFFFF);
            if (selectedX >= 0) g.fillRect(LEFT + selectedX * CELL + 10, TOP + selectedY * CELL + 10, CELL - 20, CELL - 20);
            g.setColor(0x000000);
            g.drawRect(LEFT + cursorX * CELL, TOP + cursorY * CELL, CELL - 1, CELL - 1);
            g.drawRect(LEFT + cursorX * CELL + 1, TOP + cursorY * CELL + 1, CELL - 3, CELL - 3);
        }
        MenuScreen.fonts[0].drawString(g, "back", 230, 310, Graphics.BOTTOM | Graphics.RIGHT, true);
    }
}
