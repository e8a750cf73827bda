import java.lang.reflect.Field;
import java.lang.reflect.Method;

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

    /** Presses and releases a key before the next frame, so that it is dispatched once. */
    static void press(int code) throws Exception {
        key("keyPressed", code);
        key("keyReleased", code);
        Thread.sleep(150);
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
            if (label.equals(member(item, "label"))) {
                press(FIRE);
                return;
            }
            press(DOWN);
        }
        throw new AssertionError("no item " + label + " in " + labels());
    }

    static void waitForScreen(int screen) throws Exception {
        waitFor(() -> screen() == screen, "screen " + screen);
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
}
