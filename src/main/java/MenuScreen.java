/*
 * Runs the game's front-end screens as a page state machine: update() reads GameCanvas key bit
 * masks once per frame and calls changePage to switch pages, changePage loads each page's assets
 * and text on entry, and paint() draws whatever currentPage holds. Almost all state is static and
 * shared with other classes: ScoreDownloader and parseScoreTable fill the online score table,
 * HighScores keeps local scores plus the saved level and sound state, and the gameplay page hands
 * control to Game and GameCanvas. Pages depend on entry order: the second intro page creates the
 * sound player, font array and score store, and the menu page loads the background and both bitmap
 * fonts that every later page draws with. Text pages wrap their copy into messageLines with
 * wrapText and draw it with drawList or drawScrollList.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {

    // --- STATE & FLAGS ---
    private static int currentPage;
    /**
     * Level a new game starts at: taken from the saved level on the second intro page (1 when the
     * saved value is 0) and written back to scores when the player confirms exit.
     */
    protected static int startingLevel;
    /**
     * These flags pick the hall-of-fame view in paint: neither set shows the description,
     * fetchingScores alone shows the wait message and starts the download, and both set show the
     * fetched table; downloadStarted stops ScoreDownloader from being constructed twice for one
     * request.
     */
    protected static boolean fetchingScores;
    protected static boolean downloadStarted;
    protected static boolean scoresLoaded;

    // --- SCORE METADATA ---
    protected static int playerScore;
    /**
     * Table position the pending high score goes into, found by submitScore, or -1 when it made no
     * position; lastKeyIndex and charIndex record the digit key typed last and which character of
     * its table is showing, for multi-tap.
     */
    private static int newEntryIndex;
    private static int lastKeyIndex;
    private static int charIndex = 0;
    /**
     * Frames left in which repeating the same key cycles the last character; every digit press
     * resets it to 20 and paint counts it down on the score-entry page, so the window is measured
     * in painted frames.
     */
    private static int multiTapCountdown = 20;
    protected static String enteredName;

    // --- FONTS ---
    protected static FontRenderer[] fonts;
    /**
     * smallFont is also the measuring font in wrapText, so line widths follow it even though the
     * lines are drawn with bitmap font 1; boldFont draws the typed name and its cursor.
     */
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    // --- KEYBOARD MAPPINGS ---
    private static char[] keyChars0 = {0x30}; // 0
    /**
     * Multi-tap tables, one per digit key, indexed by charIndex; each yields its letters first and
     * its digit last, so key 7 pressed five times in a row shows p, q, r, s, then 7, and the
     * one-entry table for 0 keeps showing 0.
     */
    private static char[] keyChars1 = {0x31, 0x2e, 0x2d}; // 1 . -
    private static char[] keyChars2 = {0x61, 0x62, 0x63, 0x32}; // a b c 2
    private static char[] keyChars3 = {0x64, 0x65, 0x66, 0x33}; // d e f 3
    private static char[] keyChars4 = {0x67, 0x68, 0x69, 0x34}; // g h i 4
    private static char[] keyChars5 = {0x6a, 0x6b, 0x6c, 0x35}; // j k l 5
    private static char[] keyChars6 = {0x6d, 0x6e, 0x6f, 0x36}; // m n o 6
    private static char[] keyChars7 = {0x70, 0x71, 0x72, 0x73, 0x37}; // p q r s 7
    private static char[] keyChars8 = {0x74, 0x75, 0x76, 0x38}; // t u v 8
    private static char[] keyChars9 = {0x77, 0x78, 0x79, 0x7a, 0x39}; // w x y z 9

    // --- MENU ITEMS & VALUES ---
    private static String[] menuItems = { "start", "instructions", "controls", "sounds", "top score", "hall of fame", "about", "exit" };
    /**
     * Online table filled by parseScoreTable: ten parallel slots of name and score text, with
     * "empty" and "--" standing for an unfilled slot.
     */
    public static String[] scoreNames = { "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty", "empty" };
    public static String[] scoreValues = { "--", "--", "--", "--", "--", "--", "--", "--", "--", "--" };
    /**
     * Parallel arrays: entry i of each gives one tune's resource path and its MIME type, handed to
     * SoundPlayer together.
     */
    private static String[] introMusicPaths = { "/Intro.mid" };
    private static String[] musicTypes = { "audio/midi" };

    // --- PAGE IDS ---
    private static final int ID_INTRO = 0;
    /**
     * Page ids are the values of currentPage and the argument to changePage; paint and update
     * switch on them, and the menu maps row 0 to ID_GAMEPLAY and rows 1 to 7 to ids 3 to 9.
     */
    private static final int ID_INTRO_2 = 1;
    private static final int ID_MENU = 2;
    private final static int ID_INSTRUCTIONS_1 = 3;
    private final static int ID_INSTRUCTIONS_2 = 4;
    private static final int ID_SETTINGS_SOUND_CONTROL = 5;
    private static final int ID_SCORES = 6;
    private static final int ID_HALL_OF_FAME = 7;
    private static final int ID_ABOUT = 8;
    private static final int ID_EXIT_CONFIRM = 9;
    // Starts or resumes the game; the page itself is never shown
    private final static int ID_GAMEPLAY = 10;
    /**
     * The score-entry page is reached only through submitScore, and the confirm page only after a
     * name is accepted there.
     */
    private static final int ID_SCORE_ENTRY = 11;
    private static final int ID_SCORE_CONFIRM = 12;

    // --- UI ASSETS & HELPERS ---
    private static Vector listItems = new Vector();
    /**
     * Wrapped lines of the current text page; each changePage that sets text builds a new Vector,
     * and setItemList may leave listItems pointing at the same one. nameBuffer collects the
     * high-score name, at most 8 characters.
     */
    static Vector messageLines = new Vector();
    private static StringBuffer nameBuffer = new StringBuffer();
    private static GameCanvas gameCanvas;

    /**
     * Images from the second intro page and the menu page; menuScrollImage and menuScrolImage are
     * the two alternating highlight images, scrollUpImage and scrollDownImage the arrows drawn by
     * drawScrollList.
     */
    private static Image introImage, pressStartImage, scrollUpImage, backgroundImage, menuScrolImage;
    public static Image scrollDownImage;
    public static Image menuScrollImage;
    /**
     * Picks which highlight image the menu draws; update flips it whenever blinkCounter has passed
     * 1.
     */
    private static boolean highlightFlag;
    private static int blinkCounter;

    /**
     * scores is the local store opened on the second intro page and also carries the saved level
     * and sound state; sound is created on the same page and has to exist before paint runs on any
     * later page, because paint calls playMusic and refresh every frame.
     */
    protected static HighScores scores;
    protected static SoundPlayer sound;
    private Image[] logoImages;
    private Image[] blockImages;
    private Image brandLogo;
    /**
     * Intro animation state: introFrame trails introTimer, logoIndex picks one of three logo
     * frames and blockPhase counts 0 to 5; the logo images are dropped when the second intro page
     * loads.
     */
    private byte introFrame = 0, logoIndex = 0, blockPhase = 0;
    private int logoX = 16, logoY = 219;
    /**
     * Top-left positions of each logo frame and each block frame, indexed by logoIndex; the brand
     * image stays at logoX, logoY and does not move.
     */
    private int[][] logoOffsets = { { 79, 94 }, { 80, 105 }, { 79, 98 } };
    private int[][] blockOffsets = { { 0, 118 }, { 39, 0 }, { 95, 0 } };

    /**
     * Written by drawList as side effects: the lines per page it last used, and the y just below
     * the last line it drew.
     */
    public static int listPageSize;
    private static int listStartY;

    /**
     * introTimer counts frames on both intro pages, fetchTimer delays the score download by five
     * painted frames, and menuSelection is the highlighted menu row, 0 to 7.
     */
    private static int introTimer, fetchTimer, menuSelection;
    /**
     * Scroll state for drawScrollList: listHeight is the visible window in pixels,
     * listScrollOffset is 0 or negative, and listMaxScroll is the largest distance it may move.
     */
    private static int listHeight, listScrollOffset, listMaxScroll;
    /**
     * The page number passed to drawList.
     */
    static int listLineOffset;

    /**
     * Path last passed to sound.load; it starts empty, so the first playMusic call with a real
     * path loads it.
     */
    private static String currentMusic = "";

    /**
     * Loads the three logo and block frames and the brand image for the first intro page; any
     * failure is swallowed and leaves those images null. The canvas is kept in a static field so
     * changePage can pass it to a new Game.
     */
    public MenuScreen(GameCanvas gameCanvas) {
        try {
            logoImages = new Image[3];
            blockImages = new Image[3];
            for (byte b = 0; b < 3; b++) {
                logoImages[b] = Image.createImage("/synqualogo/logo" + (b + 1) + ".png");
                blockImages[b] = Image.createImage("/synqualogo/block" + (b + 1) + ".png");
            }
            brandLogo = Image.createImage("/synqualogo/synqua.png");
        } catch (Exception e) {}
        MenuScreen.gameCanvas = gameCanvas;
        changePage(ID_INTRO);
        highlightFlag = true;
        blinkCounter = 0;
    }

    /**
     * Sets currentPage and does the one-time work a page needs on entry: loading images and fonts,
     * creating the sound and score objects, or wrapping the page's text. It draws nothing; paint
     * shows the new page on the next frame. ID_GAMEPLAY differs, leaving currentPage on the menu
     * and handing control to the game.
     */
    private void changePage(final int pageId) {
        switch (pageId) {
            case ID_INTRO: {
                currentPage = ID_INTRO;
                break;
            }
            case ID_INTRO_2: {
                currentPage = ID_INTRO_2;
                // introTimer is reused here as the blink timer that update wraps from 10 back to
                // 0.
                introTimer = 0;
                // Unload logo assets, load intro assets
                logoImages = null; blockImages = null; brandLogo = null;
                try {
                    introImage = Image.createImage("/intro.png");
                    pressStartImage = Image.createImage("/pressjoystick_60.png");
                } catch (Exception e) {
                    System.out.println("Exception during creating imgs for INTRO_PAGE" + e);
                }
                // Sound, font array and score store are created here and nowhere else in this
                // class, so every later page depends on passing through this one first.
                sound = new SoundPlayer(introMusicPaths, musicTypes);
                fonts = new FontRenderer[3];

                scores = new HighScores("OperationSting");

                // The store is opened and five entries are written at positions 0 to 4 through
                // insert before the sound state and saved level are read back from it.
                scores.open();
                scores.insert(0, 6000, "Player1");
                scores.insert(1, 5800, "Player2");
                scores.insert(2, 5200, "Player3");
                scores.insert(3, 3100, "Player4");
                scores.insert(4, 1500, "Player5");

                sound.soundState = scores.soundState;

                // A saved level of 0 stands for none stored, so play begins at level 1; any other
                // value is resumed.
                if(scores.savedLevel == 0)startingLevel = 1;
                else startingLevel = scores.savedLevel;
                break;
            }
            case ID_MENU: {
                currentPage = ID_MENU;

                // Assets load only on the first visit: once backgroundImage is set the whole block
                // is skipped, which also keeps ID_GAMEPLAY, which passes through this case, from
                // reloading them.
                if (backgroundImage == null) {
                    try {
                        introImage = null;
                        pressStartImage = null;
                        backgroundImage = Image.createImage("/bg.png");
                        menuScrollImage = Image.createImage("/menu_scroll.png");
                        menuScrolImage = Image.createImage("/menu_scrol.png");
                        scrollUpImage = Image.createImage("/au.png");
                        scrollDownImage = Image.createImage("/ad.png");

                        // font data
                        short[][] fontData = loadFontData("/font_strip.cpl");
                        // Characters of the strip font; the loop below splits each row of
                        // font_strip.cpl into x, y, width and height arrays that go to
                        // FontRenderer alongside this array.
                        final byte[] chars = {
                            0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4a,
                            0x4b, 0x4c, 0x4d, 0x4e, 0x4f, 0x50, 0x51, 0x52, 0x53, 0x54,
                            0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, // ABCDEFGHIJKLMNOPQRSTUVWXYZ
                            0x61, 0x62, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69, 0x6a,
                            0x6b, 0x6c, 0x6d, 0x6e, 0x6f, 0x70, 0x71, 0x72, 0x73, 0x74,
                            0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, // abcdefghijklmnopqrstuvwxyz
                            0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, // 0-9
                            ',', '.', '?', '!', '@', '\'', '-', '_', '(', ')',
                            ':', ';', '/', '%', '*', '#', '+', '<', '=', '>',
                            '"', '$', '&' // symbols
                        };
                        final byte CHARACTER_HEIGHT = 12;
                        final byte LETTER_COUNT = 62;
                        final byte SPACING = 1;
                        final int[] xPos = new int[fontData.length];
                        final int[] yPos = new int[fontData.length];
                        final byte[] widths = new byte[fontData.length];
                        final byte[] heights = new byte[fontData.length];
                        // Columns 0 to 3 of each row become x, y, width and height; width and
                        // height are narrowed to byte, so they must stay within 127 to survive the
                        // cast.
                        for (int i = 0; i < fontData.length; i++) {
                            xPos[i] = fontData[i][0];
                            yPos[i] = fontData[i][1];
                            widths[i] = (byte) fontData[i][2];
                            heights[i] = (byte) fontData[i][3];
                        }
                        // Font id 1 is the strip font used for body text, score tables and the
                        // score-entry labels.
                        createFont(1, "/font_strip.png", CHARACTER_HEIGHT, chars, widths, heights, xPos, yPos, LETTER_COUNT, SPACING);

                        // The menu font covers only lower case, digits and '?', so any text drawn
                        // with fonts[0] has to stay within these characters.
                        final byte[] chars2 = {
                            0x61, 0x62, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69, 0x6a,
                            0x6b, 0x6c, 0x6d, 0x6e, 0x6f, 0x70, 0x71, 0x72, 0x73, 0x74,
                            0x75, 0x76, 0x77, 0x78, 0x79, 0x7a, // a-z
                            0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, // 0-9
                            '?'};

                            short[][] menuFontData = loadFontData("/menufont.cpl");
                            final int[] xPos0 = new int[menuFontData.length];
                            final int[] yPos0 = new int[menuFontData.length];
                            final byte[] heights0 = new byte[menuFontData.length];
                            final byte[] widths0 = new byte[menuFontData.length];
                            for (int a = 0; a < menuFontData.length; a++) {
                                xPos0[a] = menuFontData[a][0];
                                yPos0[a] = menuFontData[a][1];
                                widths0[a] = (byte) (menuFontData[a][2]);
                                heights0[a] = (byte) (menuFontData[a][3]);
                            }
                            // Font id 0 is the menu font, glyph height 17, used for menu rows,
                            // page titles and soft-key labels.
                            createFont(0, "/menu-font.png", (byte) 17, chars2, widths0, heights0, xPos0, yPos0, (byte) 36, (byte) 0);

                    } catch (Exception e) {
                        System.out.println("Exception during creating imgs for MENU_PAGE "+ e);
                    }
                }
                break;
            }
            case ID_INSTRUCTIONS_1: {
                currentPage = ID_INSTRUCTIONS_1;
                // Clearing the old Vector before replacing it also empties any list still holding
                // it, such as listItems after setItemList. Width 225 keeps each line under 215
                // pixels of smallFont text.
                messageLines.removeAllElements(); messageLines = wrapText("Enebees, the enemy bees have attacked your beehive and are invading it exponentially. Stop them from taking over your hive sweet hive.Try to outnumber the honey chambers of the opponent bees to rule the beehive. Moving to the space next to the opponent honey chamber will transform them to yours.", 225);
                break;
            }
            case ID_INSTRUCTIONS_2: {
                currentPage = ID_INSTRUCTIONS_2;
                // Each '^' forces a line break in wrapText, so every control hint begins its own
                // line.
                messageLines.removeAllElements(); messageLines = wrapText("Press 5 / fire to select & to move  bee. ^Press left /  4 to move left. ^Press right / 6 to move right. ^Press up / 2 to move up. ^Press down / 8 to move down.", 190);
                System.out.println("how2play executed in initPage");
                break;
            }
            case ID_SETTINGS_SOUND_CONTROL: {
                currentPage = ID_SETTINGS_SOUND_CONTROL;
                break;
            }
            case ID_SCORES: {
                currentPage = ID_SCORES;
                break;
            }
            case ID_HALL_OF_FAME: {
                currentPage = ID_HALL_OF_FAME;
                // Unlike the instruction pages, this text also goes to setItemList, and both
                // download flags are cleared so the page opens on its description view.
                messageLines.removeAllElements(); messageLines = wrapText("List of top 10 players and their score. Downloading data may ^take some time. This functionality is available only with compatible handsets and operator networks.", 190);
                System.out.println("HOF executed in initPage");
                setItemList (messageLines);

                fetchingScores = false;
                scoresLoaded = false;
                break;
            }
            case ID_ABOUT: {
                currentPage = ID_ABOUT;
                System.out.println("About page executed in initPage");
                // The leading '^' yields an empty first line and each '^^' an empty line between
                // entries; this page draws with drawScrollList, so setItemList sizes the scroll
                // range from these lines.
                messageLines.removeAllElements(); messageLines = wrapText("^Operation Sting ^^Developed by Northwind Studio ^^Licensed to Bluefield Media", 160); setItemList (messageLines);
                break;
            }
            case ID_EXIT_CONFIRM: {
                currentPage = ID_EXIT_CONFIRM;
                // The '^' splits the question into two short lines, which paint draws 24 pixels
                // apart.
                messageLines.removeAllElements(); messageLines = wrapText("do you really want ^to exit ?", 130);
                break;
            }
            case ID_GAMEPLAY: {
                // Passing through the menu case loads its assets and sets currentPage to the menu,
                // so the menu is what shows when control comes back from the game.
                changePage(ID_MENU); // Load necessary assets

                // A new game starts at startingLevel; a running game is resumed, and a level above 5
                // wraps back to 1.
                if(!GameCanvas.gameInProgress){
                     try {
                        GameCanvas.game = new Game(gameCanvas);
                        Game.level=startingLevel;
                        }
                    catch (Exception e) {
                        System.out.println("error in creation game object menu class"+e);
                    }
                } else {
                    if (Game.level > 5) {
                        Game.level=1;
                    }
                }
                // Menu music stops, then GameCanvas.state is set to 1 while currentPage stays on
                // the menu.
                sound.stop();

                GameCanvas.state = 1;
                break;
            }
             case ID_SCORE_ENTRY: {
                currentPage = ID_SCORE_ENTRY;
                // Each visit starts with a full 20-frame multi-tap window; nameBuffer keeps what
                // it held, since only accepting a name or the clear key empties it.
                multiTapCountdown = 20;
                break;
             }
            case ID_SCORE_CONFIRM: {
                currentPage = ID_SCORE_CONFIRM;
                messageLines.removeAllElements();
                // Wrapped at 160 with forced breaks, giving the prompt, an empty line and the note
                // over several lines for drawList.
                messageLines = wrapText("Wanna compete with other gamers? ^Submit your score now ... ^^(Note: This function is available  only with compatible handsets & operator networks.)", 160);
                break;
            }
        }
    }

    /**
     * Draws one frame of the current page on a 240 by 320 screen. Apart from the intro animation
     * counters, the score-entry countdown and the hall-of-fame download, which advance here once
     * per painted frame, drawing only reads state.
     */
    public final void paint(final Graphics g) {

        // Every page after the first intro relies on the sound player created on the second intro
        // page; playMusic compares against currentMusic, so the tune is loaded only once despite
        // this running every frame.
        if (currentPage != ID_INTRO) {
            playMusic("/Intro.mid", "audio/midi");
            sound.refresh();
        }

        switch (currentPage) {
            case ID_INTRO: {
                g.setColor(0xEAEAEAFF);
                g.fillRect(0, 0, 240, 320);

                // introFrame follows introTimer one step per paint, so the animation never runs
                // ahead of update. On each paint where introFrame is even, logoIndex cycles 0, 1,
                // 2 and blockPhase cycles 0 to 5.
                if (introFrame < introTimer) introFrame++;
                if (introFrame % 2 == 0) {
                    if (logoIndex < 2) {
                        logoIndex++;
                    } else {
                        logoIndex = 0;
                    }
                    if (blockPhase < 5) {
                        blockPhase++;
                    } else {
                        blockPhase = 0;
                    }

                }
                // The block frame shows only while blockPhase is 0, 1 or 2, three of every six
                // steps, and shares logoIndex with the logo so block and logo frames stay paired;
                // anchor 20 is Graphics.TOP | Graphics.LEFT.
                if (blockPhase < 3) {
                    g.drawImage(blockImages[logoIndex], blockOffsets[logoIndex][0], blockOffsets[logoIndex][1], 20);
                }


                g.drawImage(logoImages[logoIndex], logoOffsets[logoIndex][0], logoOffsets[logoIndex][1], 20);
                g.drawImage(brandLogo, logoX, logoY, 20);
                break;
            }
            case ID_INTRO_2: {
                 g.drawImage(introImage, 0, 0, 20);
                // update wraps introTimer from 10 to 0, so the prompt is hidden at 0, 5 and 10 and
                // shown otherwise, which makes it blink; anchor 17 is TOP | HCENTER, centring it
                // on x 120.
                if (introTimer % 5 != 0) {
                    g.drawImage(pressStartImage, 120, 302, 17);
                }

                break;
            }
             case ID_MENU: {
                g.drawImage(backgroundImage, 0, 0, 20);

                   // Once a game exists, row 0 reads "play again" after game over and "resume"
                   // otherwise; this class never sets it back to "start".
                   if(GameCanvas.gameInProgress){
                       if(Game.gameOver)menuItems[0]="play again";
                   else menuItems[0]="resume";
                }

                // Rows are 27 pixels apart from y 50, so row 3 sits at y 131; the selected row
                // gets its highlight image first, at y 51 or 52 by highlightFlag, so the text
                // lands on top of it.
                for(int index = 0; index <menuItems.length; index++) {
                    if(index == menuSelection) {
                        // the highlight alternates between two images
                        if(highlightFlag) {
                            g.drawImage(menuScrollImage, 4, 51 + index * 27, 20);
                        } else {
                            g.drawImage(menuScrolImage, 4, 52 + index * 27, 20);
                        }
                        fonts[0].drawString(g,  menuItems[index], 120, 50 + index * 27, 17, true);
                    }
                    else {
                        fonts[0].drawString(g,  menuItems[index], 120, 50 + index * 27, 17, true);
                    }
                }
                break;
            }
            case ID_INSTRUCTIONS_1: {
                g.drawImage(backgroundImage, 0, 0, 20);
                fonts[0].drawString(g,"instructions", 120, 15, 17, true);
                g.setColor(255,0,0);
                drawRightSoftKey(g,"back");
                // Page listLineOffset of the wrapped text, 15 lines per page at 20-pixel spacing
                // from y 70.
                drawList(g,messageLines,15,20,120,70,listLineOffset);
                break;
            }
             case ID_INSTRUCTIONS_2: {
                g.drawImage(backgroundImage, 0, 0, 20);
                fonts[0].drawString(g,"controls", 120, 15, 17, true);
                 // Ten lines per page at 19-pixel spacing; update has no scroll handling for this
                 // page, so it shows page listLineOffset only.
                 drawList(g,messageLines,10,19,120,70,listLineOffset);
                 g.setColor(255,0,0);
                drawRightSoftKey(g,"back");

                break;
            }
            case ID_SETTINGS_SOUND_CONTROL: {
                g.drawImage(backgroundImage, 0, 0, 20);
                // Bar i is filled when i is at most volume / 10, so volume 70 fills bars 1 to 7.
                // Bar i sits at x 40 + 12i, 5i high, resting on y 140; bar 10 is at x 160, y 90,
                // 50 high. Every bar gets a black outline, filled or not.
                for (int i = 1; i <= 10; i++) {
                    if (i <= sound.volume / 10) {
                        g.setColor(255, 0, 0);
                        g.fillRect(40 + i * 12, 140 - i * 5, 10, i * 5);
                    }
                    g.setColor(0, 0, 0);
                    g.drawRect(40 + i * 12, 140 - i * 5, 10, i * 5);
                }
                g.setFont(boldFont);
                g.setColor(0, 0, 0);
                // Font 1 is used here because this label needs upper case and '%', which the menu
                // font does not contain.
                fonts[1].drawString(g,"Volume (" + sound.volume + "%)", 115, 150, 17, true);
                g.setColor(0, 0, 0);
                g.drawRect(30, 78, 156, 90);
                fonts[0].drawString(g, "sound settings", 120, 15, 17, true);
                drawRightSoftKey(g,"back");

                break;
            }
            case ID_SCORES: {
                g.drawImage(backgroundImage, 0, 0, 20);
                fonts[0].drawString(g, "top scores", 120, 15, 17, true);
                drawRightSoftKey(g,"back");
                drawScoreTable(g);
                break;
            }
            case ID_HALL_OF_FAME: {
                // This logic handles all the states of the score board
                g.drawImage(backgroundImage, 0, 0, 20);
                fonts[0].drawString(g, "hall of fame", 120, 15, 17, true);
                // The flag pair picks the view: description and ok key before any request, a wait
                // message while fetching, and the fetched table once parseScoreTable has set
                // scoresLoaded.
                if (!fetchingScores && !scoresLoaded) {
                    drawList(g, messageLines, 10, 17, 120, 90, listLineOffset);
                    drawLeftSoftKey(g,"ok");
                } else if (fetchingScores && !scoresLoaded) {
                    fonts[0].drawString(g, "getting score", 120, 160, 3, true);
                    // The download waits five painted frames, so the wait message is drawn before
                    // it begins; downloadStarted then limits ScoreDownloader to one construction
                    // per request, and a failure is only logged.
                    if (fetchTimer < 5) fetchTimer++;
                    else if (!downloadStarted) {
                        downloadStarted = true;
                        try {
                            new ScoreDownloader();
                        } catch (Exception e) {
                            System.out.println("Exception in in"); }
                    }
                } else if (fetchingScores && scoresLoaded) {
                    drawScoreBoard(g);

                }
                drawRightSoftKey(g,"back");

                break;
            }
            case ID_ABOUT: {
                 g.drawImage(backgroundImage, 0, 0, 20);
                 fonts[0].drawString(g,"about", 120, 15, 17, true);
                 drawRightSoftKey(g,"back");
                 // The About lines scroll inside the window set up by setItemList, starting at y
                 // 70.
                 drawScrollList(g,70);

                     break;
            }
            case ID_EXIT_CONFIRM: {
                 g.drawImage(backgroundImage, 0, 0, 20);
                // Lines of the exit question are drawn 24 pixels apart from y 106.
                for (int index = 0; index < messageLines.size(); index++) {
                     fonts[0].drawString(g,(String) messageLines.elementAt(index), 120, 106 + index * 24, 17, true);
                }
                 drawLeftSoftKey(g,"yes");
                 drawRightSoftKey(g,"no");

                 break;
            }
            case ID_SCORE_ENTRY: {
                 g.drawImage(backgroundImage, 0, 0, 20);
                // name entry box with cursor
                if (nameBuffer.length() < 8 && multiTapCountdown > 0) multiTapCountdown--;

                g.setColor(0, 0, 0);
                g.setFont(boldFont);
                fonts[1].drawString(g,"YOU HAVE A NEW", 120, 20, 17, true);
                fonts[1].drawString(g,"HIGH SCORE", 120, 38, 17, true);
                fonts[1].drawString(g,"ENTER YOUR NAME", 120, 80, 17, true);
                // The name is drawn with the system bold font rather than a bitmap font, and the
                // cursor bar goes 2 pixels past its measured width; for an empty name the cursor
                // sits at x 87.
                g.drawString(nameBuffer.toString(), 85, 125, Graphics.TOP | Graphics.LEFT);
                g.drawString("|", 85 + boldFont.stringWidth(nameBuffer.toString()) + 2, 125, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, 240, 320);
                g.setColor(255, 0, 0);
                g.drawRect(63, 120, 120,28);
                fonts[1].drawString(g,"Press * to clear", 120, 160, 17, true);
                drawLeftSoftKey(g,"ok");
                drawRightSoftKey(g,"cancel");

                break;
            }
            case ID_SCORE_CONFIRM: {
                 g.drawImage(backgroundImage, 0, 0, 20);
                 // Ten lines per page at 18-pixel spacing from y 70.
                 drawList(g,messageLines,10,18,120,70,listLineOffset);
                 drawLeftSoftKey(g,"ok");
                 drawRightSoftKey(g,"cancel");

                break;
            }
            }
        }

    /**
     * Handles one frame of input for the current page by testing GameCanvas.keysPressed bit masks,
     * and calls changePage for every page switch. Several tests in one case can match in the same
     * frame; they run in the order written.
     */
    public final void update(){


        switch(currentPage) {
            case ID_INTRO: {
              if (++introTimer > 50) changePage(ID_INTRO_2); // Transition to the next page after 50 frames
                break;
            }
            case ID_INTRO_2: {
                // A key in mask 0x4020 leaves the intro; the same mask confirms a menu row.
                if ((GameCanvas.keysPressed & 0x4020) != 0) changePage(ID_MENU);
                if (++introTimer > 10) introTimer = 0;

                break;
            }
             case ID_MENU: {
                // Masks 0x404 and 0x900 move the highlight up and down, one direction per frame;
                // the row is clamped to 0 to 7 rather than wrapping.
                if((GameCanvas.keysPressed & 0x404) != 0) {
                    menuSelection--;
                    if(menuSelection < 0) menuSelection = 0;
                }
                else if((GameCanvas.keysPressed & 0x900) != 0) {
                    menuSelection++;
                    if(menuSelection > menuItems.length - 1) menuSelection = menuItems.length - 1;
                }
                // The confirm test runs after the move, so a frame carrying both acts on the new
                // row.
                if((GameCanvas.keysPressed & 0x4020) != 0) {
                    switch (menuSelection) {
                        case 0: changePage(ID_GAMEPLAY); break;
                        case 1: changePage(ID_INSTRUCTIONS_1); break;
                        case 2: changePage(ID_INSTRUCTIONS_2); break;
                        case 3: changePage(ID_SETTINGS_SOUND_CONTROL); break;
                        case 4: changePage(ID_SCORES); break;
                        case 5: changePage(ID_HALL_OF_FAME); break;
                        case 6: changePage(ID_ABOUT); break;
                        case 7: changePage(ID_EXIT_CONFIRM); break;
                    }
                }
                // highlightFlag flips on every second frame: the counter runs 1, 2, then flips and
                // restarts at 1.
                if (blinkCounter  > 1) {
                    highlightFlag = !highlightFlag;
                    blinkCounter =0;
                }
                blinkCounter++;
                break;
            }

            case ID_INSTRUCTIONS_1:{
                // Mask 0x10000 is the back key on every page that has one; this page also scrolls
                // with held keys.
                if((GameCanvas.keysPressed & 0x10000) != 0) changePage(ID_MENU);
                scrollByKeys();
                break;
            }
             case ID_INSTRUCTIONS_2:{
                if((GameCanvas.keysPressed & 0x10000) != 0) changePage(ID_MENU);

                break;
            }
             case ID_SETTINGS_SOUND_CONTROL:{
                 // Volume moves in steps of 10 within 0 to 100 and is applied at once; reaching 0
                 // also stops playback.
                 if ((GameCanvas.keysPressed & 0x2000) != 0) {
                    if (sound.volume < 100) sound.volume += 10;
                    sound.applyVolume();
                }
                if ((GameCanvas.keysPressed & 0x1000) != 0) {
                    if (sound.volume > 0) sound.volume -= 10;

                    if(sound.volume<=0){
                        sound.stop();
                    }
                     sound.applyVolume();

                }
                if ((GameCanvas.keysPressed & 0x10000) != 0) {
                    changePage(ID_MENU);
                }

                break;
            }
            case ID_SCORES:{
                if((GameCanvas.keysPressed & 0x10000) != 0) changePage(ID_MENU);
                break;
            }
            case ID_HALL_OF_FAME: {
                // Mask 0x8000 starts a request: fetchingScores switches paint to the wait view,
                // and ScoreRequestThread runs on its own thread.
                if ((GameCanvas.keysPressed & 0x8000) != 0) {
                    fetchingScores = true;
                    new ScoreRequestThread().start();
                    }

                if((GameCanvas.keysPressed & 0x10000) != 0) {
                    // If getting the score is pending, cancel it.
                    try {
                        // Closing the open stream and connection ends a running download; when
                        // none is open the null references throw, and that exception is ignored.
                        ScoreDownloader.stream.close(); ScoreDownloader.stream=null;
                        ScoreDownloader.connection.close(); ScoreDownloader.connection=null;
                    } catch (Exception e) {}
                    // All four download flags reset, so a later request waits five frames and
                    // downloads again.
                    fetchTimer = 0; scoresLoaded = false; downloadStarted = false; fetchingScores = false;
                    changePage(ID_MENU);
                }
                break;
            }
            case ID_ABOUT:{
                 if((GameCanvas.keysPressed & 0x10000) != 0) changePage(ID_MENU);
                 scrollByKeys();

                break;
            }
             case ID_EXIT_CONFIRM: {
                 if((GameCanvas.keysPressed & 0x10000) != 0) changePage(ID_MENU);
                 if ((GameCanvas.keysPressed & 0x8000) != 0 ) {

                    // The level and sound state are copied into scores before exit; a startingLevel
                    // of 0 leaves the saved level as it was.
                    if(startingLevel!=0)  scores.savedLevel = startingLevel;
                    sound.stop();
                    scores.soundState = sound.soundState;
                    GameCanvas.exit();
                }

             break;
            }
            case ID_SCORE_ENTRY: { // This is for entering a name
                // Accepting needs at least one character: the name goes to enteredName, the buffer
                // is emptied and the entry is written to the local table at newEntryIndex before
                // the submit prompt opens.
                if ((GameCanvas.keysPressed & 0x8000) != 0 && nameBuffer.length() > 0) {
                    enteredName = nameBuffer.toString();
                    nameBuffer.setLength(0);
                    scores.insert(newEntryIndex, playerScore, enteredName);

                    changePage(ID_SCORE_CONFIRM);
                }
                // Cancel returns to the menu without saving and keeps the typed characters in
                // nameBuffer.
                if ((GameCanvas.keysPressed & 0x10000) != 0) {
                    changePage(ID_MENU);
                }
                if ((GameCanvas.keysPressed & 0x20000) != 0) { // delete last character
                    if (nameBuffer.length() > 0) nameBuffer.setLength(nameBuffer.length() - 1);
                }
                if ((GameCanvas.keysPressed & 0x40000) != 0) {
                    nameBuffer.setLength(0); // clear
                }
                if ((GameCanvas.keysPressed & 0x1) != 0) { // 0
                    // Multi-tap entry: a key appends its first character unless it is the same key
                    // as last time and the countdown has not reached 0; in that case it replaces
                    // the last character with the next one in that key's table, wrapping to the
                    // start. For example, pressing 2 twice within 20 frames gives "b", while
                    // pressing 2, waiting for the countdown to run out and pressing 2 again gives
                    // "aa". An empty name always takes the key's first character.
                    if(nameBuffer.length() == 0 || (nameBuffer.length() < 8 && (lastKeyIndex != 0 || multiTapCountdown == 0))) {
                        lastKeyIndex = 0; charIndex = 0; nameBuffer.append(keyChars0[charIndex]);
                    } else if(nameBuffer.length() < 8 || (nameBuffer.length() == 8 && multiTapCountdown > 0)) {
                        // At 8 characters no key appends: this branch rewrites the last character,
                        // stepping charIndex through the pressed key's table even when a different
                        // key is pressed, since the countdown stays above 0 at that length.
                        if(charIndex < keyChars0.length -1) charIndex++;
                        else charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, keyChars0[charIndex]);
                    }
                    multiTapCountdown = 20;
                }
                // Keys 1 to 9 repeat the same two-branch rule, differing only in mask,
                // lastKeyIndex value and table.
                if ((GameCanvas.keysPressed & 0x2) != 0) { // 1
                    if(nameBuffer.length() == 0 || (nameBuffer.length() < 8 && (lastKeyIndex != 1 || multiTapCountdown == 0))) {
                        lastKeyIndex = 1; charIndex = 0; nameBuffer.append(keyChars1[charIndex]);
                    } else if(nameBuffer.length() < 8 || (nameBuffer.length() == 8 && multiTapCountdown > 0)) {
                        if(charIndex < keyChars1.length -1) charIndex++;
                        else charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, keyChars1[charIndex]);
                    }
                    multiTapCountdown = 20;
                }
                if ((GameCanvas.keysPressed & 0x4) != 0) { // 2,abc,
                    if(nameBuffer.length() == 0 || (nameBuffer.length() < 8 && (lastKeyIndex != 2 || multiTapCountdown == 0))) {
                        lastKeyIndex = 2; charIndex = 0; nameBuffer.append(keyChars2[charIndex]);
                    } else if(nameBuffer.length() < 8 || (nameBuffer.length() == 8 && multiTapCountdown > 0)) {
                        if(charIndex < keyChars2.length -1) charIndex++;
                        else charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, keyChars2[charIndex]);
                    }
                    multiTapCountdown = 20;
                }
                if ((GameCanvas.keysPressed & 0x8) != 0) { // 3,def,
                    if(nameBuffer.length() == 0 || (nameBuffer.length() < 8 && (lastKeyIndex != 3 || multiTapCountdown == 0))) {
                        lastKeyIndex = 3; charIndex = 0; nameBuffer.append(keyChars3[charIndex]);
                    } else if(nameBuffer.length() < 8 || (nameBuffer.length() == 8 && multiTapCountdown > 0)) {
                        if(charIndex < keyChars3.length -1) charIndex++;
                        else charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, keyChars3[charIndex]);
                    }
                    multiTapCountdown = 20;
                }
                if ((GameCanvas.keysPressed & 0x10) != 0) { // 4,ghi,
                    if(nameBuffer.length() == 0 || (nameBuffer.length() < 8 && (lastKeyIndex != 4 || multiTapCountdown == 0))) {
                        lastKeyIndex = 4; charIndex = 0; nameBuffer.append(keyChars4[charIndex]);
                    } else if(nameBuffer.length() < 8 || (nameBuffer.length() == 8 && multiTapCountdown > 0)) {
                        if(charIndex < keyChars4.length -1) charIndex++;
                        else charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, keyChars4[charIndex]);
                    }
                    multiTapCountdown = 20;
                }
                if ((GameCanvas.keysPressed & 0x20) != 0) { // 5,jkl,
                    if(nameBuffer.length() == 0 || (nameBuffer.length() < 8 && (lastKeyIndex != 5 || multiTapCountdown == 0))) {
                        lastKeyIndex = 5; charIndex = 0; nameBuffer.append(keyChars5[charIndex]);
                    } else if(nameBuffer.length() < 8 || (nameBuffer.length() == 8 && multiTapCountdown > 0)) {
                        if(charIndex < keyChars5.length -1) charIndex++;
                        else charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, keyChars5[charIndex]);
                    }
                    multiTapCountdown = 20;
                }
                if ((GameCanvas.keysPressed & 0x40) != 0) { // 6,mno,
                    if(nameBuffer.length() == 0 || (nameBuffer.length() < 8 && (lastKeyIndex != 6 || multiTapCountdown == 0))) {
                        lastKeyIndex = 6; charIndex = 0; nameBuffer.append(keyChars6[charIndex]);
                    } else if(nameBuffer.length() < 8 || (nameBuffer.length() == 8 && multiTapCountdown > 0)) {
                        if(charIndex < keyChars6.length -1) charIndex++;
                        else charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, keyChars6[charIndex]);
                    }
                    multiTapCountdown = 20;
                }
                if ((GameCanvas.keysPressed & 0x80) != 0) { // 7,pqrs,
                    if(nameBuffer.length() == 0 || (nameBuffer.length() < 8 && (lastKeyIndex != 7 || multiTapCountdown == 0))) {
                        lastKeyIndex = 7; charIndex = 0; nameBuffer.append(keyChars7[charIndex]);
                    } else if(nameBuffer.length() < 8 || (nameBuffer.length() == 8 && multiTapCountdown > 0)) {
                        if(charIndex < keyChars7.length -1) charIndex++;
                        else charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, keyChars7[charIndex]);
                    }
                    multiTapCountdown = 20;
                }
                if ((GameCanvas.keysPressed & 0x100) != 0) { // 8,tuv,
                    if(nameBuffer.length() == 0 || (nameBuffer.length() < 8 && (lastKeyIndex != 8 || multiTapCountdown == 0))) {
                        lastKeyIndex = 8; charIndex = 0; nameBuffer.append(keyChars8[charIndex]);
                    } else if(nameBuffer.length() < 8 || (nameBuffer.length() == 8 && multiTapCountdown > 0)) {
                        if(charIndex < keyChars8.length -1) charIndex++;
                        else charIndex = 0;
                        nameBuffer.setCharAt(nameBuffer.length() - 1, keyChars8[charIndex]);
                    }
                    multiTapCountdown = 20;
                }
                if ((GameCanvas.keysPressed & 0x200) != 0) { // 9,wxyz,
                    System.out.println("  11111111 ");
                    if(nameBuffer.length() == 0 || (nameBuffer.length() < 8 && (lastKeyIndex != 9 || multiTapCountdown == 0))) {
                        lastKeyIndex = 9; charIndex = 0; System.out.println("  222222 ");
                        nameBuffer.append(keyChars9[charIndex]); System.out.println("  333333333 ");
                    } else if(nameBuffer.length() < 8 || (nameBuffer.length() == 8 && multiTapCountdown > 0)) {
                        System.out.println("  444444 ");
                        if(charIndex < keyChars9.length -1) charIndex++;
                        else charIndex = 0;
                        System.out.println("  55555555 ");
                        nameBuffer.setCharAt(nameBuffer.length() - 1, keyChars9[charIndex]);
                        System.out.println("  6666666 ");
                    }
                    multiTapCountdown = 20;
                }
                break;
            }
             case ID_SCORE_CONFIRM: {
                 // The submit thread is started and finally returns to the menu at once, whether
                 // or not starting it threw; its result is not awaited.
                 if ((GameCanvas.keysPressed & 0x8000) != 0) {

                    try {
                        new ScoreSubmitThread().start();
                    }
                    catch (Exception e) {System.out.println("error in connection "+ e);
                    }
                    finally{
                        changePage(ID_MENU);
                    }
                 }
                 if ((GameCanvas.keysPressed & 0x10000) != 0) {
                    changePage(ID_MENU);
                }
                scrollByKeys();
                break;
            }
        }
    }
 /**
  * Draws one page of lines from activeList. page is the page number, so lineOffset = page *
  * linesPerPage; for example, page 1 with 10 lines per page starts at element 10. lineSpacing is
  * the pixel step between lines.
  */
 public static void drawList(final Graphics g, Vector activeList, int linesPerPage, final int lineSpacing, final int x, int initialY, int page) {
       int lineOffset = page * linesPerPage;
       listPageSize = linesPerPage;
       listStartY = initialY;
       g.setColor(0x000000);
       // The medium system font set here stays on g for later calls; the lines themselves are
       // drawn with bitmap font 1.
       g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
       int i;
       // When a full page does not remain, drawing stops at the last element: with 14 lines and 10
       // per page, page 1 draws elements 10 to 13, and a page past the end draws nothing.
       if (lineOffset + linesPerPage < activeList.size()) {
           for (i = lineOffset; i < lineOffset + linesPerPage; i++) {
            fonts[1].drawString(g,  activeList.elementAt(i).toString(), x, listStartY, 17, true);
               listStartY += lineSpacing;
           }
       } else {
           for (i = lineOffset; i < activeList.size(); i++) {
                fonts[1].drawString(g,  activeList.elementAt(i).toString(), x, listStartY, 17, true);
               listStartY += lineSpacing;
           }
       }
   }

    /**
     * Splits str into display lines: each word is gathered with its trailing space in str2 and
     * moved onto the current line str1 while smallFont measures both under width - 10 pixels;
     * otherwise str1 is closed and the word starts the next line. A '^' closes the current line at
     * once and '^^' leaves an empty line; a word wider than the limit is not broken.
     */
    public static Vector wrapText(String str, int width) {
        int limit = 10;
        Vector v = new Vector(0);
        int strLength = str.length();
        int offset = 0;
        StringBuffer str1 = new StringBuffer();
        StringBuffer str2 = new StringBuffer();
        while (offset < strLength) {
            char aChar = str.charAt(offset);
            offset++;
            // The pending word in str2 is not flushed here, so a '^' has to follow a space or
            // start the text, as every text passed to this method does.
            if(aChar=='^'){
                v.addElement(str1.toString());
                str1.delete(0, str1.length());
                continue;
            }
            if (aChar != ' ') {
                str2.append(aChar);
            } else {
                str2.append(aChar);
                // For width 190 a word joins the line only while the combined text stays under 180
                // pixels.
                if (smallFont.stringWidth(str1.toString() + str2.toString()) < width - limit) {
                    str1.append((Object) str2);
                    str2.delete(0, str2.length());
                } else {
                    v.addElement(str1.toString());
                    str1.delete(0, str1.length());
                    str1.append((Object) str2);
                    str2.delete(0, str2.length());
                }
            }
        }
        // The last word has no trailing space and is placed here: on the current line if it fits,
        // otherwise on a line of its own after it.
        if (smallFont.stringWidth(str1.toString() + str2.toString()) < width - limit) {
            if(str2.charAt(0)=='^')str2.deleteCharAt(0);
            str1.append((Object) str2);
            v.addElement(str1.toString());
        } else {
             if(str2.charAt(0)=='^')str2.deleteCharAt(0);
            v.addElement(str1.toString());
            v.addElement(str2.toString());
        }
        return v;
    }

    /**
     * Prepares items for drawScrollList: 18 pixels per row in a 190-pixel window. For example, 14
     * rows give listMaxScroll = 252 - 190 = 62, so the offset can range from -62 to 0; a list
     * that fits the window gets 0 and does not scroll.
     */
    private static void setItemList (Vector items) {
        // Every call also resets the scroll to the top of the list.
        listHeight = 190;
        listMaxScroll = Math.max(0, items.size() * 18 - listHeight);
        listScrollOffset = 0;
        listItems = items;
    }
    /**
     * Draws listItems as 18-pixel rows inside a clip window listHeight high starting at y, shifted
     * by listScrollOffset. With offset -36 and y 70, rows 0 and 1 fall at y 34 and 52 and are
     * skipped, and row 2 lands at y 70. Arrow images mark when more rows lie above or below.
     */
    private static void drawScrollList(Graphics g,int y) {
        g.clipRect(0, y, 240, listHeight);

        for(int index = 0; index < listItems.size(); index++) {
            g.setColor(0x000000);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            int itemY = index * 18 + listScrollOffset + y;

            // Rows more than 15 pixels above the window are skipped, rows are drawn only when
            // their top lies between y - 12 and the window's bottom, and the loop stops once rows
            // are more than 100 pixels past it.
            if(itemY < y - 15) continue;
            if(itemY > y + listHeight + 100) {
                break;
            } else if(itemY > y - 12 && itemY < y + listHeight) {
                fonts[1].drawString(g,  "" + listItems.elementAt(index), 120, itemY, 17, true);
            }

        }

        // The clip goes back to the whole screen so the arrows and later drawing are not cut off.
        g.setClip(0, 0, 240, 320);

        if(listScrollOffset != 0) g.drawImage(scrollUpImage, 120, y-15, 17);
        if(listScrollOffset > -listMaxScroll) g.drawImage(scrollDownImage,  120, y + listHeight + 10, 17);

    }

    /**
     * While a key in mask 0x900 is held the offset falls by 2 and then 4, 6 pixels per frame, and
     * a key in 0x404 raises it by 6; the result is then clamped to between -listMaxScroll and 0.
     * It reads keysHeld rather than keysPressed, so holding a key keeps scrolling.
     */
    private static void scrollByKeys() {
        if((GameCanvas.keysHeld & 0x900) != 0) listScrollOffset -= 2;
        if((GameCanvas.keysHeld & 0x900) != 0) listScrollOffset -= 4;
        if((GameCanvas.keysHeld & 0x404) != 0) listScrollOffset += 2;
        if((GameCanvas.keysHeld & 0x404) != 0) listScrollOffset += 4;

        if(listScrollOffset > 0) listScrollOffset = 0;
        if(listScrollOffset < -listMaxScroll) listScrollOffset = -listMaxScroll;
    }

    /**
     * Reads a big-endian table of shorts: a row count, a column count, then rows times cols values
     * row by row, so a file opening with 2 and 4 yields a 2 by 4 table of 8 values. The path
     * starts with '/', so it is looked up from the root of the application's resources, and the
     * stream is closed in finally whether reading succeeds or throws.
     */
    private static short[][] loadFontData(final String file) throws IOException {
        DataInputStream in = new DataInputStream(new String().getClass().getResourceAsStream(file));
        try {
        final short rows = in.readShort();
        final short cols = in.readShort();
        final short[][] rc = new short[rows][cols];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                rc[row][col] = in.readShort();
            }
        }

        return rc;
        } finally {
            in.close();
        }
    }

    /**
     * Soft-key labels sit at y 310, the left near x 30 and the right near x 230, in menu font 0;
     * anchors 33 and 40 match the Graphics values BOTTOM | HCENTER and BOTTOM | RIGHT.
     */
    private static void drawLeftSoftKey(final Graphics g, final String s) {
    fonts[0].drawString(g,s, 30, 310, 33, true);
}

    private static void drawRightSoftKey(final Graphics g, final String s) {
    fonts[0].drawString(g,s, 230, 310, 40, true);
}

    /**
     * Lists the local table: headers at y 70, then one row per entry of scores.names, 20 pixels
     * apart from y 95, with names at x 70 and points at x 150.
     */
    private static void drawScoreTable(final Graphics g) {
        final int x = 70, y = 70;
        g.setColor(0x000000);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        fonts[1].drawString(g,  "NAME", x, y,17, true);
        fonts[1].drawString(g, "SCORE", x + 80, y,17, true);
        for (int i = 0; i < scores.names.length; i++) {
            fonts[1].drawString(g, scores.names[i], x, (20 * i) + (y + 25),17, true);
            fonts[1].drawString(g, "" + scores.points[i], x + 80, (20 * i) + (y + 25),17, true);
        }
    }

    /**
     * Takes a score, finds the first table position whose stored points are strictly lower and
     * opens name entry for it; when none is lower it returns to the menu with row 0 highlighted.
     * With points 6000, 5800, 5200, 3100, 1500, a score of 5500 gets position 2, and a score equal
     * to an entry does not pass it.
     */
    protected final void submitScore(final int value) {
    playerScore = value;
    enteredName = "";
    newEntryIndex = -1;

    for (int i = 0; i < scores.points.length; i++) {
        if (value > scores.points[i]) {
            newEntryIndex = i;
            break;
        }
    }

    if (newEntryIndex != -1) {
        for (int i = 0; i < 5; i++) {
            System.out.println("" + scores.names[i] + "   " + scores.points[i]);
        }

        changePage(ID_SCORE_ENTRY);
    } else {
        menuSelection = 0;
        changePage(ID_MENU);
    }
}


    /**
     * Draws the downloaded table: headers at y 30, then ranks from 1 with rows 15 pixels apart
     * from y 40. Null slots are skipped, though parseScoreTable fills all ten with placeholders
     * first.
     */
    private static void drawScoreBoard(final Graphics g) {
        fonts[1].drawString(g,  "No.", 15, 30,20, true);
        fonts[1].drawString(g,  "Name", 50, 30,20, true);
        fonts[1].drawString(g,  "Score", 120, 30,20, true);
        for(int i = 0; i < scoreNames.length; i++) {
            if(scoreNames[i] == null || scoreValues[i] == null) continue;
            fonts[1].drawString(g, ""+(i + 1) + ".", 15, 30 + 10 +(i * 15),20, true);
            fonts[1].drawString(g, scoreNames[i], 50, 30 + 10 + i * 15,20, true);
            fonts[1].drawString(g,scoreValues[i], 120,  30 + 10 + i * 15,20 , true);
        }
    }

    /**
     * Fills scoreNames and scoreValues from downloaded text and marks the table loaded. All ten
     * slots are reset to placeholders first, so entries not in the text show as empty, and the
     * reply "null~~null" keeps only the placeholders.
     */
    static void parseScoreTable(String data) {
        for(int j = 0; j < 10; j++) {
            scoreNames[j] = "empty";
            scoreValues[j] = "--";
        }
        int i = 0;
        String temp = null;
        data = data.trim();
        if(data.equals("null~~null")) {
            scoresLoaded = true;
            return;
        }
        // entries are "name~~score~~" pairs
        while(data.length() > 2) {
            // Each pass cuts the name up to the next '~', skips it and two separators, then does
            // the same for the score. For "aa~~900~~bb~~850~~" the first pass stores aa and 900
            // and leaves "bb~~850~~"; the second stores bb and 850 and leaves an empty string,
            // which ends the loop.
            String name = data.substring(0, data.indexOf('~'));
            scoreNames[i] = name;
            temp = data.substring(name.length() + 2, data.length());

            String value = temp.substring(0, temp.indexOf('~'));
            scoreValues[i] = value;
            data = temp.substring(value.length() + 2, temp.length());
            i++;
        }
        scoresLoaded = true;
    }

    /**
     * Builds a bitmap font into slot id only when the slot is empty, so later menu visits never
     * replace a font; 240 and 320, the screen width and height used throughout this class, are
     * passed along.
     */
    private static void createFont(final int id, final String image, final byte height, final byte[] chars, final byte[] widths, final byte[] heights, final int[] x, final int[] y, final byte letterCount, final byte spacing) {
        if (fonts[id] == null) {
            fonts[id] = new FontRenderer(image, height, chars, widths, heights, x, y, letterCount, spacing, 240, 320);
        }
    }

    /**
     * Replaces messageLines with the message for stepId 1 to 7 and draws page listLineOffset of
     * it, 10 lines at 17-pixel spacing from y 90. Any other stepId redraws the current
     * messageLines unchanged, and the text is wrapped again on every call.
     */
    public static void showHelpMessage(Graphics g, int stepId) {
    switch(stepId) {
        case 1: {
            messageLines.removeAllElements(); messageLines = wrapText("Stop the Enebees from invading your beehive.", 190);
            break;
        }
        case 2: {
            messageLines.removeAllElements(); messageLines = wrapText("Good job! But it's not over yet. Watch out for more bees coming your way.", 190);
            break;
        }
        case 3: {
            messageLines.removeAllElements(); messageLines = wrapText("That was great! But the Enebees have changed their strategy. Let's see if you can outnumber them this time.", 190);

            break;
        }
        case 4: {
            messageLines.removeAllElements(); messageLines = wrapText("You are doing great! But now you are really going to have a tough time.", 190);
            break;
        }
        case 5: {
            messageLines.removeAllElements(); messageLines = wrapText("It's not over yet. Just one more time and the Enebees won't trouble you again. Capture at least 35 cells before time runs out.", 190);
            break;
        }
        case 6: {
            messageLines.removeAllElements(); messageLines = wrapText("You tried hard, but the Enebees were way too tough for you to handle.", 190);
            break;
        }
        case 7: {
            messageLines.removeAllElements(); messageLines = wrapText("You did a fantastic job. The Enebees won't dare to venture anywhere near your hive again.", 190);
            break;
        }
    }

        drawList(g,messageLines,10,17,120,90,listLineOffset);
}

    /**
     * Loads a tune into sound slot 0 only when its path differs from the last one loaded; paint
     * passes the same path every frame, so the load happens once.
     */
    protected static void playMusic(String tone,String typ) {
        if(!currentMusic.equals(tone)) {
            currentMusic = tone;
            sound.load(0, tone, typ);
        }
    }

    /**
     * Delegates to sound.refresh without touching currentMusic, so a later playMusic with the same
     * path does not reload the tune.
     */
    protected static void stopMusic() {
        sound.refresh();
    }

}
