import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator in this JVM and drives it with the phone's key codes. The
 * game's classes are reached through the MIDlet's own class loader, so their statics are the ones
 * the running game uses.
 */
final class Phone {
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = 42;

    private static ClassLoader game;

    static void start() throws Exception {
        Headless.main(new String[] {"--quiet", "--rms", "memory", "--appclasspath", "target/classes", "HG",
            "--propertiesjad", "target/classes/META-INF/MANIFEST.MF"});
        game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    /** Starts the game and waits for the start screen. */
    static void startAtScreen(int screen) throws Exception {
        start();
        waitForScreen(screen);
    }

    static Class<?> type(String name) throws Exception {
        return Class.forName(name, true, game);
    }

    static Object get(String cls, String name) throws Exception {
        Field f = type(cls).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static int getInt(String cls, String name) throws Exception {
        return ((Number) get(cls, name)).intValue();
    }

    static Object member(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }

    static Object call(String cls, String name, Object... args) throws Exception {
        for (Method m : type(cls).getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(cls + "." + name);
    }

    private static void key(String method, int code) throws Exception {
        Object canvas = get("HG", "canvas");
        Method m = canvas.getClass().getDeclaredMethod(method, int.class);
        m.setAccessible(true);
        m.invoke(canvas, code);
    }

    /**
     * Presses and releases a key, then waits until the game's key updates have taken both, so that
     * the next press falls in a later frame; a key that ends the frame loop is done at once.
     */
    static void press(int code) throws Exception {
        key("keyPressed", code);
        key("keyReleased", code);
        waitFor(() -> getInt("KeyDispatcher", "pressedMask") == 0 && getInt("KeyDispatcher", "releasedMask") == 0
            || !(Boolean) get("HG", "running"), "key " + code + " to be taken");
    }

    /**
     * Presses a key; right after the frame that takes it, on the display thread before the next
     * frame, releases it and presses it again. Returns once that press is taken and released.
     */
    static void pressTwiceInTwoFrames(int code) throws Exception {
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        boolean[] again = {false};
        key("keyPressed", code);
        display.callSerially(new Runnable() {
            public void run() {
                try {
                    if (getInt("KeyDispatcher", "pressedMask") != 0) {
                        display.callSerially(this);
                        return;
                    }
                    key("keyReleased", code);
                    key("keyPressed", code);
                    again[0] = true;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        waitFor(() -> again[0] && getInt("KeyDispatcher", "pressedMask") == 0, "key " + code + " twice");
        key("keyReleased", code);
        waitFor(() -> getInt("KeyDispatcher", "releasedMask") == 0, "key " + code + " to be released");
    }

    static void press(int... codes) throws Exception {
        for (int code : codes) {
            press(code);
        }
    }

    static void digit(int d) throws Exception {
        press('0' + d);
    }

    /** The id of the top menu screen, or -1 when none is open or it was built without one. */
    static int screen() throws Exception {
        Object menu = call("HG", "currentScreen");
        return menu == null ? -1 : ((Integer) member(menu, "stateId")).intValue();
    }

    static boolean menuOpen() throws Exception {
        return ((Boolean) call("HG", "hasScreens")).booleanValue();
    }

    /** The game state that HG.setStateIndex set last. */
    static int state() throws Exception {
        return ((Integer) call("HG", "getSplashIndex")).intValue();
    }

    /** The label of each item of the top screen. */
    static String labels() throws Exception {
        Object menu = call("HG", "currentScreen");
        StringBuilder b = new StringBuilder();
        int n = ((Integer) menu.getClass().getMethod("getItemCount").invoke(menu)).intValue();
        for (int i = 0; i < n; i++) {
            Object item = menu.getClass().getMethod("getItem", int.class).invoke(menu, i);
            for (String field : new String[] {"label", "text", "type"}) {
                try {
                    b.append(member(item, field));
                    break;
                } catch (NoSuchFieldException e) {
                    continue;
                }
            }
            b.append('|');
        }
        return b.toString();
    }

    /** Moves the selection of the top screen to the item with this label and fires it. */
    static void choose(String label) throws Exception {
        for (int i = 0; i < 20; i++) {
            Object menu = call("HG", "currentScreen");
            Object item = menu.getClass().getMethod("getSelectedItem").invoke(menu);
            Object shown = null;
            try {
                shown = member(item, "label");
            } catch (NoSuchFieldException e) {
                shown = null;
            }
            if (label.equals(shown)) {
                press(FIRE);
                return;
            }
            press(DOWN);
        }
        throw new AssertionError("no item " + label + " in " + labels());
    }

    static void waitForScreen(int screen) throws Exception {
        waitFor(() -> screen() == screen && getInt("HG", "stateId") == 1, "screen " + screen);
    }

    static void waitForState(int state) throws Exception {
        waitFor(() -> !menuOpen() && state() == state && getInt("HG", "stateId") == 0, "state " + state);
    }

    interface Check {
        boolean holds() throws Exception;
    }

    static void waitFor(Check check, String what) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; screen " + screen() + ", state " + state());
            }
            Thread.sleep(50);
        }
    }

    /** From the demo start screen to the main menu. */
    static void toMainMenu() throws Exception {
        press(SOFT_RIGHT);
        waitForScreen(3);
    }

    /** From the demo start screen through Play, New game and the first page to the level list. */
    static void toLevelList() throws Exception {
        toMainMenu();
        choose("Play");
        waitFor(() -> screen() == 0 || screen() == 1, "play screen");
        choose("New game");
        waitForScreen(2);
        press(FIRE);
        waitForState(8);
    }

    /** Opens the level under the cursor of the level list. */
    static void openLevel() throws Exception {
        press(FIRE);
        waitForState(0);
    }

    /** Follows the whole solution of the open level and waits for the summary. */
    static void solveToSummary() throws Exception {
        solve(1);
        waitFor(() -> menuOpen() && labels().startsWith("Level solved!"), "summary");
    }

    static short[][] solution() throws Exception {
        return (short[][]) get("GameData", "solutionPath");
    }

    static int cellType(int x, int y) throws Exception {
        return ((short[][]) get("GameData", "boardGrid"))[y][x] & 15;
    }

    /** Presses the arrow that leads from solution entry i - 1 to entry i. */
    static void step(int i) throws Exception {
        short[][] s = solution();
        int dx = s[i][0] - s[i - 1][0];
        int dy = s[i][1] - s[i - 1][1];
        press(dx > 0 ? RIGHT : dx < 0 ? LEFT : dy > 0 ? DOWN : UP);
    }

    /** Presses the arrow that leads back from solution entry i to entry i - 1. */
    static void stepBack(int i) throws Exception {
        short[][] s = solution();
        int dx = s[i - 1][0] - s[i][0];
        int dy = s[i - 1][1] - s[i][1];
        press(dx > 0 ? RIGHT : dx < 0 ? LEFT : dy > 0 ? DOWN : UP);
    }

    /** Follows the solution of the open level from entry `from` on; a teleporter jump takes no key. */
    static void solve(int from) throws Exception {
        short[][] s = solution();
        for (int i = from; i < s.length; i++) {
            if (cellType(s[i][0], s[i][1]) != 5 || cellType(s[i - 1][0], s[i - 1][1]) != 5) {
                step(i);
            }
        }
    }

    static int cursorX() throws Exception {
        return getInt("GameData", "cursorX");
    }

    static int cursorY() throws Exception {
        return getInt("GameData", "cursorY");
    }

    /** From the main menu through Play to the pages screen, keeping the progress. */
    static void toPages() throws Exception {
        choose("Play");
        waitFor(() -> screen() == 0 || screen() == 1, "play screen");
        choose(screen() == 0 ? "Continue" : "New game");
        waitForScreen(2);
    }

    /** Pauses with 0 and types the code that opens the secret menu. */
    static void secretMenu() throws Exception {
        digit(0);
        waitFor(() -> getInt("HG", "stateId") == 2, "pause");
        for (int d : new int[] {4, 6, 3, 3, 2, 2, 8, 3, 3}) {
            digit(d);
        }
        waitForScreen(28);
    }

    /** Opens level `level` of page 1 or later: opens all pages first through the secret menu. */
    static void openLevel(int level) throws Exception {
        toMainMenu();
        secretMenu();
        choose("Open all pages");
        waitForScreen(3);
        toPages();
        for (int i = 0; i < level / 8; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitForState(8);
        for (int i = 0; i < level % 8; i++) {
            press(RIGHT);
            waitFor(() -> getInt("GameData", "scrollDir") == 0, "scroll");
        }
        openLevel();
    }
}
