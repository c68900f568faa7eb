import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws strings from a bitmap font strip, glyph by glyph. A character that the font lacks, such
 * as the space, advances a third of the font's height without drawing.
 */
public final class FontRenderer {

    private Image strip;
    private final byte height;
    private final byte[] chars, widths, heights;
    private final int[] x, y;
    private final byte spacing;

    /**
     * Glyph i is chars[i], found at x[i], y[i] in the image, widths[i] by heights[i] pixels.
     * letterCount (the letters and digits that open chars) and the screen's size are not needed
     * to draw; spacing is the gap after each glyph.
     */
    FontRenderer(String image, byte height, byte[] chars, byte[] widths, byte[] heights, int[] x, int[] y,
            byte letterCount, byte spacing, int screenWidth, int screenHeight) {
        try {
            strip = Image.createImage(image);
        } catch (Exception e) {
            System.out.println("Exception loading font " + image + " " + e);
        }
        this.height = height;
        this.chars = chars;
        this.widths = widths;
        this.heights = heights;
        this.x = x;
        this.y = y;
        this.spacing = spacing;
    }

    /**
     * anchor combines Graphics' LEFT, HCENTER or RIGHT with TOP, VCENTER or BOTTOM; spaced adds
     * the spacing after each glyph.
     */
    void drawString(Graphics g, String s, int x, int y, int anchor, boolean spaced) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) width += advance(glyphOf(s.charAt(i)), spaced);
        if ((anchor & Graphics.HCENTER) != 0) x -= width / 2;
        else if ((anchor & Graphics.RIGHT) != 0) x -= width;
        if ((anchor & Graphics.VCENTER) != 0) y -= height / 2;
        else if ((anchor & Graphics.BOTTOM) != 0) y -= height;
        for (int i = 0; i < s.length(); i++) {
            int glyph = glyphOf(s.charAt(i));
            if (glyph >= 0 && strip != null) {
                g.drawRegion(strip, this.x[glyph], this.y[glyph], widths[glyph], heights[glyph], Sprite.TRANS_NONE,
                        x, y + height - heights[glyph], Graphics.TOP | Graphics.LEFT);
            }
            x += advance(glyph, spaced);
        }
    }

    /** glyph is -1 for a character that the font lacks. */
    private int advance(int glyph, boolean spaced) {
        return (glyph < 0 ? height / 3 : widths[glyph]) + (spaced ? spacing : 0);
    }

    private int glyphOf(char c) {
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == c) return i;
        }
        return -1;
    }
}
