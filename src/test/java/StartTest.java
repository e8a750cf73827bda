/*
 * Starts the game without waiting, sees the splash (HG.stateId 8) and then the demo start screen
 * 31, and checks that 301 levels and image 34 are loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashThenLoadedGameOnTheDemoStartScreen() throws Exception {
        Phone.start();
        Phone.waitFor(() -> Phone.getInt("HG", "stateId") == 8, "splash");
        Phone.waitForScreen(31);
        assertEquals(301, Phone.getInt("GameData", "loadedLevelCount"));
        assertTrue((Boolean) Phone.call("Gfx", "isImageLoaded", 34));
        assertTrue(Phone.labels().startsWith("This is the demo"));
        assertEquals(5, Phone.member(Phone.call("HG", "currentScreen"), "layout"));
    }
}
