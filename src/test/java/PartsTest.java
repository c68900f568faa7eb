/*
 * Tests the pieces the menu builds on, using one emulator that starts at the menu and is shared by
 * every test in the class. Those pieces are the bitmap font's anchors and spacing, insertion into
 * the five-row score table, the record store's saved level and sound, and the mapping of key codes
 * to bits that reach keysPressed and keysHeld. ink() draws a string in fonts[1] on a white 240 by
 * 320 image and returns the box around every non-white pixel; the font tests compare that box with
 * the anchor point (120, 160). Because the emulator is shared, state set by one test, such as
 * currentPage, stays for the next.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The branches that the menu's jobs rest on: fonts, the score table and store, the key bits. */
public class PartsTest {

    private static Emulator emulator;

    @BeforeClass
    public static void start() throws Exception {
        emulator = Emulator.startAtMenu();
    }

    @AfterClass
    public static void stop() throws Exception {
        emulator.stop();
    }

    /** The ink's bounds {left, top, right, bottom} after drawing s at 120, 160 with anchor. */
    private static int[] ink(String s, int anchor) throws Exception {
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 320);
        Object font = ((Object[]) emulator.get("MenuScreen", "fonts"))[1];
        emulator.call(font, "drawString", g, s, 120, 160, anchor, true);
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        // The box starts inverted, so the first inked pixel sets all four sides; if nothing is
        // drawn it comes back as {240, 320, -1, -1}.
        int[] box = {240, 320, -1, -1};
        for (int i = 0; i < rgb.length; i++) {
            // Only the RGB bits are compared, so the alpha byte from getRGB does not matter; i %
            // 240 is the column and i / 240 the row.
            if ((rgb[i] & 0xFFFFFF) != 0xFFFFFF) {
                box[0] = Math.min(box[0], i % 240);
                box[1] = Math.min(box[1], i / 240);
                box[2] = Math.max(box[2], i % 240);
                box[3] = Math.max(box[3], i / 240);
            }
        }
        return box;
    }

    @Test
    public void fontAnchorsPlaceTheStringAroundThePoint() throws Exception {
        int[] centerTop = ink("HH", Graphics.HCENTER | Graphics.TOP);
        // With HCENTER|TOP the ink straddles x 120 and starts at or below y 160; a bottom below
        // 172 fits the 12-pixel glyph height.
        assertTrue(centerTop[0] < 120 && centerTop[2] > 120 && centerTop[1] >= 160 && centerTop[3] < 172);
        int[] leftTop = ink("HH", Graphics.LEFT | Graphics.TOP);
        assertTrue(leftTop[0] >= 120 && leftTop[0] < 123);
        int[] rightBottom = ink("HH", Graphics.RIGHT | Graphics.BOTTOM);
        // RIGHT|BOTTOM puts the ink left of and above the point, ending within five pixels of x
        // 120 and at most 12 rows up.
        assertTrue(rightBottom[2] < 120 && rightBottom[2] > 115 && rightBottom[3] < 160 && rightBottom[1] >= 148);
        int[] centered = ink("HH", Graphics.HCENTER | Graphics.VCENTER);
        assertTrue(centered[1] < 160 && centered[3] > 160);
    }

    @Test
    public void aMissingCharacterAdvancesWithoutDrawing() throws Exception {
        int[] together = ink("HH", Graphics.LEFT | Graphics.TOP);
        // For example, if "HH" ends at x 131, then "H H" must end at 131 + 4 + 1 = 136.
        int[] apart = ink("H H", Graphics.LEFT | Graphics.TOP);
        int[] one = ink("H", Graphics.LEFT | Graphics.TOP);
        assertEquals(together[2] + 12 / 3 + 1, apart[2]); // a third of the height, then the spacing
        // A trailing missing character draws nothing, so "H " inks the same box as "H".
        assertArrayEquals(one, ink("H ", Graphics.LEFT | Graphics.TOP));
    }

    @Test
    public void insertMovesRowsDownAndDropsTheLast() throws Exception {
        Object table = emulator.create("HighScores", "PartsTestTable");
        String[] names = {"a", "b", "c", "d", "e"};
        // Each row is inserted at its own index, filling rows 0 to 4 with 50, 40, 30, 20 and 10.
        for (int i = 0; i < 5; i++) emulator.call(table, "insert", i, 50 - i * 10, names[i]);
        // Inserting at 1 shifts b, c and d down a row and pushes e, with 10, off the five-row
        // table.
        emulator.call(table, "insert", 1, 45, "new");
        assertArrayEquals(new String[] {"a", "new", "b", "c", "d"}, (String[]) emulator.get(table, "names"));
        assertArrayEquals(new int[] {50, 45, 40, 30, 20}, (int[]) emulator.get(table, "points"));
    }

    @Test
    public void theStoreReadsBackWhatWasSaved() throws Exception {
        Object store = emulator.create("HighScores", "PartsTestStore");
        emulator.call(store, "open");
        // A new store opens with level 0 and sound on.
        assertEquals(0, emulator.get(store, "savedLevel"));
        assertEquals(true, emulator.get(store, "soundState"));
        emulator.set(store, "savedLevel", 4);
        emulator.set(store, "soundState", false);
        emulator.call(store, "save");
        // A second save must replace the first: reopening gives level 2, not 4, with the sound
        // flag still false.
        emulator.set(store, "savedLevel", 2);
        emulator.call(store, "save");
        Object again = emulator.create("HighScores", "PartsTestStore");
        emulator.call(again, "open");
        assertEquals(2, emulator.get(again, "savedLevel"));
        assertEquals(false, emulator.get(again, "soundState"));
    }

    @Test
    public void keysTurnIntoTheirBits() throws Exception {
        Class<?> canvas = emulator.type("GameCanvas");
        int[] codes = {'0', '5', '9', Emulator.UP, Emulator.DOWN, Emulator.LEFT, Emulator.RIGHT, Emulator.FIRE,
            Emulator.LEFT_SOFT, Emulator.RIGHT_SOFT, Emulator.CLEAR, '*', '#'};
        // '0' to '9' take bits 0 to 9, so '5' is 0x20 and '9' is 0x200; the arrows, FIRE, soft
        // keys, CLEAR and '*' follow from 0x400 up, and '#' gets no bit.
        int[] bits = {0x1, 0x20, 0x200, 0x400, 0x800, 0x1000, 0x2000, 0x4000, 0x8000, 0x10000, 0x20000, 0x40000, 0};
        for (int i = 0; i < codes.length; i++) assertEquals(bits[i], emulator.call(canvas, "keyBit", codes[i]));
    }

    @Test
    public void aPressIsSeenForOneFrameAndAHeldKeyUntilItIsReleased() throws Exception {
        org.microemu.DisplayAccess display = org.microemu.MIDletBridge.getMIDletAccess(emulator.midlet).getDisplayAccess();
        emulator.set("MenuScreen", "currentPage", 3); // instructions: keys do nothing but go back
        // Keys sent through the display take the normal key path; three frames later the press bit
        // has been cleared, while the held bit for '2', 0x4, stays.
        display.keyPressed('2');
        emulator.frames(3);
        assertEquals(0, emulator.get("GameCanvas", "keysPressed"));
        assertEquals(0x4, emulator.get("GameCanvas", "keysHeld"));
        display.keyReleased('2');
        // Two frames after the release the held bit is gone.
        emulator.frames(2);
        assertEquals(0, emulator.get("GameCanvas", "keysHeld"));
    }
}
