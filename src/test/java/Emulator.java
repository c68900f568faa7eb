/*
 * Runs the game in MicroEmulator's headless host for the tests. start waits for a new MIDlet and
 * its intro page. press feeds one key through the emulator's display, then watches the canvas's
 * private key fields until the frame loop has used it. The get, set, call and create helpers reach
 * private and static members by reflection.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet in MicroEmulator's Headless host, as the program runs, and reaches its classes
 * through the emulator's class loader. Keys go in through the emulator's display, as a phone's do.
 */
final class Emulator {

    /**
     * The key codes that GameCanvas.keyBit turns into the bits 0x400 up to 0x20000.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

    final MIDlet midlet;

    private Emulator(MIDlet midlet) {
        this.midlet = midlet;
    }

    /** A fresh start; jad, if given, is a file with the MIDlet's attributes. */
    static Emulator start(String jad) throws Exception {
        System.setProperty("java.awt.headless", "true");
        // The MIDlet current before the launch, so that one left over from an earlier start is not
        // taken for the new one.
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(jad == null ? new String[] {"GameMidlet"} : new String[] {"GameMidlet", "--propertiesjad", jad});
        // Polls every 50 ms, up to 200 times (about 10 seconds), for the new MIDlet; waitFor then
        // allows the intro page, currentPage 1, about 5 seconds more.
        for (int i = 0; i < 200; i++) {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != null && midlet != before) {
                Emulator emulator = new Emulator(midlet);
                emulator.waitFor("MenuScreen", "currentPage", 1);
                return emulator;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("GameMidlet did not start");
    }

    /** From the intro page to the menu. */
    static Emulator startAtMenu() throws Exception {
        Emulator emulator = start(null);
        emulator.press(FIRE);
        emulator.waitFor("MenuScreen", "currentPage", 2);
        return emulator;
    }

    void stop() throws Exception {
        set("GameCanvas", "running", false);
    }

    /** A key pressed and released; returns once the frame loop has taken it and drawn. */
    void press(int keyCode) throws Exception {
        Object canvas = get(midlet, "canvas");
        int bit = (Integer) call(type("GameCanvas"), "keyBit", keyCode);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
        // Waits up to 1 second (200 × 5 ms) until keyPressed has set the key's bit in held, so the
        // release cannot reach the canvas before the press.
        for (int i = 0; i < 200 && ((Integer) get(canvas, "held") & bit) == 0; i++) Thread.sleep(5);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(keyCode);
        // Then waits up to 2 seconds until held and pressed are both 0. held clears on release,
        // and pressed clears only when run copies it into keysPressed, so by then a frame has
        // taken the key. Any other key still held keeps this loop waiting.
        for (int i = 0; i < 400 && ((Integer) get(canvas, "held") | (Integer) get(canvas, "pressed")) != 0; i++) Thread.sleep(5);
        frames(2);
    }

    void press(int... keyCodes) throws Exception {
        for (int keyCode : keyCodes) press(keyCode);
    }

    /**
     * 50 is GameCanvas.FRAME_MS plus a 20 ms margin, so frames(2) sleeps 120 ms.
     */
    void frames(int n) throws InterruptedException {
        Thread.sleep(n * 50L + 20);
    }

    Class<?> type(String name) throws ClassNotFoundException {
        return Class.forName(name, true, midlet.getClass().getClassLoader());
    }

    /**
     * getDeclaredField looks only on that exact class, not its superclasses; setAccessible opens
     * private fields too.
     */
    private Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    Object get(String type, String name) throws Exception {
        return field(type(type), name).get(null);
    }

    Object get(Object owner, String name) throws Exception {
        return field(owner.getClass(), name).get(owner);
    }

    void set(String type, String name, Object value) throws Exception {
        field(type(type), name).set(null, value);
    }

    void set(Object owner, String name, Object value) throws Exception {
        field(owner.getClass(), name).set(owner, value);
    }

    /**
     * A Class owner means a static method, invoked with no instance. The first declared method
     * with that name and argument count is taken, so overloads of equal length are not told apart.
     */
    Object call(Object owner, String name, Object... args) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(owner instanceof Class ? null : owner, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    Object create(String type, Object... args) throws Exception {
        for (java.lang.reflect.Constructor<?> constructor : type(type).getDeclaredConstructors()) {
            if (constructor.getParameterCount() == args.length) {
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            }
        }
        throw new NoSuchMethodException(type);
    }

    Object game() throws Exception {
        return get("GameCanvas", "game");
    }

    void waitFor(String type, String name, Object value) throws Exception {
        // Polls every 25 ms, up to 200 times (about 5 seconds). equals needs value boxed as the
        // field's type: Integer 1 matches an int field, but Long 1 never does.
        for (int i = 0; i < 200 && !value.equals(get(type, name)); i++) Thread.sleep(25);
        if (!value.equals(get(type, name))) throw new AssertionError(type + "." + name + " is " + get(type, name) + ", not " + value);
    }
}
