/*
 * Drives the pause menu from inside a level: returning to the game, saving on the way to the level
 * list and resuming the saved path, leaving without saving, showing the solution, and restoring a
 * saved page's paths after other pages were picked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseMenuTest {
    /**
     * Opens the pause menu, screen 4, with the right soft key from a running level.
     */
    private static void pauseMenu() throws Exception {
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(4);
    }

    @Test
    public void backSaveAndResumeSolutionAndLeaving() throws Exception {
        Phone.startAtScreen(31);
        Phone.toLevelList();
        Phone.openLevel();
        Phone.step(1);
        Phone.step(2);
        Phone.stepBack(2);
        // After the free undo by stepping back, the left soft key undoes the first step and counts
        // once, which the reopened level checks below.
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(1, Phone.getInt("GameData", "undoCount"));
        Phone.step(1);

        pauseMenu();
        Phone.choose("Back to the game");
        Phone.waitForState(0);

        // Saved on the way to the level list, the level resumes with its path, time and undos.
        pauseMenu();
        // The first Level list choice shows screen 23, whose right soft key returns to the pause
        // menu; the second one confirms with the left soft key and reaches the level list, state
        // 8.
        Phone.choose("Level list");
        Phone.waitForScreen(23);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(4);
        Phone.choose("Level list");
        Phone.waitForScreen(23);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForState(8);
        // The time is noted before reopening so the restored timer can be compared with it.
        long time = ((Long) Phone.get("TimeDisplay", "timeMillis")).longValue();
        assertTrue((Boolean) Phone.call("RecordStoreUtil", "recordStoreExists", 2));
        Phone.openLevel();
        // Level 0 reopens with one step, one undo and the cursor on the first solution step.
        assertEquals(0, Phone.getInt("GameData", "currentLevel"));
        assertEquals(1, Phone.getInt("GameData", "pathLength"));
        assertEquals(1, Phone.getInt("GameData", "undoCount"));
        assertEquals(Phone.solution()[1][0], Phone.cursorX());
        assertEquals(Phone.solution()[1][1], Phone.cursorY());
        assertTrue(((Long) Phone.get("TimeDisplay", "timeMillis")).longValue() >= time);

        // Leaving for the main menu asks whether to save first.
        pauseMenu();
        Phone.choose("Main menu");
        Phone.waitForScreen(26);
        Phone.choose("No");
        Phone.waitForScreen(3);

        // Showing the solution replays it and counts the level as solved, without points.
        Phone.toPages();
        Phone.press(Phone.FIRE);
        Phone.waitForState(8);
        Phone.openLevel();
        pauseMenu();
        Phone.choose("Show solution");
        Phone.waitFor(() -> Phone.state() == 4, "replay");
        Phone.waitForScreen(21);
        assertTrue(Phone.labels().startsWith("The solution was shown."));
        assertTrue((Boolean) Phone.call("GameData", "isLevelLocked", 0));

        // A solved level leaves without the question about saving.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForState(8);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(18);
        Phone.choose("Play again");
        Phone.waitForState(0);
        pauseMenu();
        Phone.choose("Main menu");
        // For the solved level, Main menu leads to screen 25 instead of 26, and its left soft key
        // returns to the main menu.
        Phone.waitForScreen(25);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(3);
    }

    @Test
    public void pickingTheSavedPageAgainBringsBackItsPaths() throws Exception {
        Phone.startAtScreen(31);
        Phone.toLevelList();
        Phone.openLevel();
        Phone.step(1);
        pauseMenu();
        Phone.choose("Level list");
        Phone.waitForScreen(23);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForState(8);

        // Page 2, then page 1, start on empty paths; picking page 1 again restores the saved ones.
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(2);
        Phone.secretMenu();
        Phone.choose("Mark all solved");
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(3);
        Phone.toPages();
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitForState(8);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(2);
        Phone.press(Phone.UP, Phone.FIRE);
        Phone.waitForState(8);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(2);
        // The cursor is still on page 1, so FIRE picks it again.
        Phone.press(Phone.FIRE);
        Phone.waitForState(8);
        Phone.openLevel();
        short[][] path = (short[][]) Phone.get("GameData", "currentPath");
        assertEquals(Phone.solution()[1][0], path[1][0]);
        assertEquals(Phone.solution()[1][1], path[1][1]);
    }
}
