import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelListTest {
    @Test
    public void cursorScrollsTheStripAndOpensLevels() throws Exception {
        Phone.startAtScreen(31);
        Phone.toLevelList();
        // Each key moves the cursor and scrolls the strip by one slot, so that the chosen slot is
        // drawn in the middle; the next key is taken once the scroll has ended.
        Phone.press(Phone.RIGHT);
        Phone.waitFor(() -> Phone.getInt("GameData", "scrollDir") == 0, "scroll");
        assertEquals(1, Phone.getInt("GameData", "slotIndex"));
        assertChosenSlotInTheMiddle();
        Phone.press(Phone.RIGHT);
        Phone.waitFor(() -> Phone.getInt("GameData", "scrollDir") == 0, "scroll");
        assertEquals(2, Phone.getInt("GameData", "slotIndex"));
        assertChosenSlotInTheMiddle();
        Phone.press(Phone.LEFT);
        Phone.waitFor(() -> Phone.getInt("GameData", "scrollDir") == 0, "scroll");
        assertEquals(1, Phone.getInt("GameData", "slotIndex"));
        assertChosenSlotInTheMiddle();

        Phone.openLevel();
        assertEquals(1, Phone.getInt("GameData", "currentLevel"));
        Phone.solveToSummary();
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForState(8);
        assertEquals(1, Phone.getInt("GameData", "slotIndex"));

        // A solved level asks first, and playing it again ends on screen 19.
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(18);
        Phone.choose("Play again");
        Phone.waitForState(0);
        assertEquals(1, Phone.getInt("GameData", "currentLevel"));
        Phone.solve(1);
        Phone.waitFor(() -> Phone.state() == 10, "state 10");
        Phone.waitForScreen(19);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForState(8);

        Phone.press(Phone.FIRE);
        Phone.waitForScreen(18);
        Phone.choose("Show solution");
        Phone.waitFor(() -> Phone.state() == 4, "replay");
        Phone.waitForScreen(21);

        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForState(8);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(2);
    }

    static void assertChosenSlotInTheMiddle() throws Exception {
        short[][] positions = (short[][]) Phone.get("GameData", "slotPositions");
        assertEquals(Phone.getInt("GameData", "slotStartX"), positions[Phone.getInt("GameData", "slotIndex")][2]);
    }
}
