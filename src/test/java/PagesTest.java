/*
 * Checks the page list: its 38 entries and their level ranges, which pages open, that a locked
 * page ignores FIRE, and that the demo blocks page 3 while pages 1 and 2 open the level list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PagesTest {
    private static Object item(int index) throws Exception {
        Object menu = Phone.call("HG", "currentScreen");
        return menu.getClass().getMethod("getItem", int.class).invoke(menu, index);
    }

    @Test
    public void pagesListTheirLevelsLockUnvisitedOnesAndStopTheDemoAtPage3() throws Exception {
        Phone.startAtScreen(31);
        Phone.toMainMenu();
        Phone.toPages();
        // Page labels give level ranges: page 1 covers levels 1 to 8 and the last entry, item 37,
        // covers 297 to 300.
        assertEquals(38, Phone.labels().split("\\|").length);
        assertEquals("1 - 8", Phone.member(item(0), "label"));
        assertEquals("297 - 300", Phone.member(item(37), "label"));
        // Page 1 opens its levels; page 2 was never visited, so it is locked and has no command.
        assertEquals(19, Phone.member(item(0), "cellColumn"));
        assertEquals(8, Phone.member(item(0), "cellRow"));
        assertEquals(-1, Phone.member(item(1), "cellColumn"));
        assertEquals(Boolean.TRUE, Phone.member(item(1), "showIcon"));

        // FIRE on the locked page 2 leaves the screen at 2.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(2, Phone.screen());

        // With every page open, pages 1 and 2 are free in the demo and page 3 is not.
        Phone.secretMenu();
        Phone.choose("Open all pages");
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(3);
        Phone.toPages();
        assertEquals(19, Phone.member(item(2), "cellColumn"));
        Phone.press(Phone.DOWN, Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(32);
        assertTrue(Phone.labels().startsWith("This page is not in the demo"));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(2);
        // UP moves back to page 2; its pageStart of 8 follows from the eight levels, 1 to 8, on
        // page 1.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitForState(8);
        assertEquals(8, Phone.getInt("GameData", "pageStart"));
    }
}
