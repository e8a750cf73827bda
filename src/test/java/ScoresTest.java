/*
 * Walks the high score screen before and after a first solved level, resets the score from that
 * screen, then checks that New game removes the stored progress and shows the page list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class ScoresTest {
    @Test
    public void highScoreShowsItsResetAndNewGameClearsProgress() throws Exception {
        Phone.startAtScreen(31);
        Phone.toMainMenu();
        Phone.choose("High score");
        Phone.waitForScreen(15);
        assertEquals("No high score yet.|", Phone.labels());
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(3);

        Phone.toPages();
        Phone.press(Phone.FIRE);
        Phone.waitForState(8);
        Phone.openLevel();
        Phone.solveToSummary();
        int score = Phone.getInt("GameData", "levelScore");
        // Three SOFT_RIGHT presses back out of the summary to the level list (state 8), then the
        // pages (screen 2), then the main menu (screen 3).
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForState(8);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(2);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(3);

        Phone.choose("High score");
        Phone.waitForScreen(15);
        assertEquals("High score:\n" + score + "|", Phone.labels());
        // SOFT_LEFT on screen 15 opens screen 16, and SOFT_LEFT there clears the score and returns
        // to 15; afterwards record store 3 no longer exists.
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(16);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(15);
        assertEquals("No high score yet.|", Phone.labels());
        assertFalse((Boolean) Phone.call("RecordStoreUtil", "recordStoreExists", 3));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(3);

        // New game deletes the progress and opens the pages.
        Phone.choose("Play");
        // Only store 3 was removed, so the solved level's progress is still there and Play leads
        // to screen 0, the screen on which toPages picks Continue.
        Phone.waitForScreen(0);
        Phone.choose("New game");
        Phone.waitForScreen(2);
        assertFalse((Boolean) Phone.call("RecordStoreUtil", "recordStoreExists", 1));
        assertFalse((Boolean) Phone.call("RecordStoreUtil", "recordStoreExists", 2));
        // Element 0 of the first level's stats held its score; after New game it is 0 again.
        Vector stats = ((Vector[]) Phone.get("GameData", "levelStats"))[0];
        assertEquals(0, stats.elementAt(0));
        assertTrue(Phone.labels().startsWith("1 - 8|"));
    }
}
