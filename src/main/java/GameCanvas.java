import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The screen and its frame loop. Each frame turns the key events into the bits of keysPressed
 * and keysHeld, updates, then paints the menus (state 0) or the game (state 1).
 */
public final class GameCanvas extends Canvas implements Runnable {

    static final int FRAME_MS = 50;

    static int keysPressed, keysHeld;
    static int state;
    static boolean gameInProgress;
    static Game game;
    static GameMidlet midlet;
    static volatile boolean running = true;

    final MenuScreen menu;
    private int pressed, held;

    GameCanvas(GameMidlet midlet) {
        GameCanvas.midlet = midlet;
        setFullScreenMode(true);
        menu = new MenuScreen(this);
    }

    /**
     * Keys 0 to 9 are bits 0 to 9; then up, down, left, right, fire, the left and right soft
     * keys, the clear key and *.
     */
    static int keyBit(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') return 1 << (keyCode - '0');
        switch (keyCode) {
            case -1: return 0x400;
            case -2: return 0x800;
            case -3: return 0x1000;
            case -4: return 0x2000;
            case -5: return 0x4000;
            case -6: return 0x8000;
            case -7: return 0x10000;
            case -8: return 0x20000;
            case '*': return 0x40000;
        }
        return 0;
    }

    protected synchronized void keyPressed(int keyCode) {
        pressed |= keyBit(keyCode);
        held |= keyBit(keyCode);
    }

    protected synchronized void keyReleased(int keyCode) {
        held &= ~keyBit(keyCode);
    }

    public void run() {
        while (running) {
            synchronized (this) {
                keysPressed = pressed;
                // a key pressed and released within the frame counts as held in it
                keysHeld = held | pressed;
                pressed = 0;
            }
            if (state == 0) menu.update();
            else game.update();
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        if (state == 0) menu.paint(g);
        else game.paint(g);
    }

    /**
     * Writes the saved level and sound state to the score store and ends the MIDlet.
     */
    static void exit() {
        MenuScreen.scores.save();
        running = false;
        midlet.notifyDestroyed();
    }
}
