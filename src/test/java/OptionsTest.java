/*
 * Changes three options on the Options screen, confirms with OK and checks the values read back
 * from storage, then changes them again and checks that Cancel puts the saved values back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {
    private static int option(int index) throws Exception {
        return ((Byte) Phone.call("HG", "getOption", index)).intValue();
    }

    @Test
    public void okSavesTheOptionsAndCancelRestoresThem() throws Exception {
        Phone.startAtScreen(31);
        Phone.toMainMenu();
        Phone.choose("Options");
        Phone.waitForScreen(9);
        // One LEFT on the first slider gives option 4 the value 90; the second visit below takes
        // it from 90 to 80, a step of 10.
        Phone.press(Phone.LEFT);
        assertEquals(90, option(4));
        // The music slider plays its preview: the menu music, sound 1.
        Phone.waitFor(() -> ((Object[]) Phone.get("Jsr135SoundPlayer", "PLAYERS"))[1] != null, "preview");
        Phone.press(Phone.DOWN, Phone.LEFT, Phone.LEFT);
        assertEquals(80, option(5));
        // FIRE on the third row flips option 6, here to 0 and later back to 1.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(0, option(6));
        Phone.choose("OK");
        Phone.waitForScreen(3);

        // Read back from record store 0, as at the next start.
        assertTrue((Boolean) Phone.call("RecordStoreUtil", "recordStoreExists", 0));
        // The field is private, so reflection is used to clear it before the reads below.
        java.lang.reflect.Field options = Phone.type("HG").getDeclaredField("options");
        options.setAccessible(true);
        options.set(null, null);
        assertEquals(90, option(4));
        assertEquals(80, option(5));
        assertEquals(0, option(6));

        Phone.choose("Options");
        Phone.waitForScreen(9);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(80, option(4));
        assertEquals(1, option(6));
        Phone.choose("Cancel");
        Phone.waitForScreen(3);
        assertEquals(90, option(4));
        assertEquals(0, option(6));
    }
}
