/*
 * Plays the tutorial level along its solution, records each message with the cursor cell where it
 * shows up, and checks that finishing the tutorial opens screen 17, whose left soft key leads to
 * the main menu.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TutorialTest {
    @Test
    public void messagesAppearAtTheirCellsAndTheEndOpensScreen17() throws Exception {
        Phone.startAtScreen(31);
        Phone.toMainMenu();
        Phone.choose("Play");
        Phone.waitForScreen(1);
        Phone.choose("Tutorial");
        Phone.waitFor(() -> Phone.menuOpen() && Phone.labels().startsWith("Draw one path"), "first message");
        assertEquals(300, Phone.getInt("GameData", "currentLevel"));
        List<String> seen = new ArrayList<>();
        short[][] s = Phone.solution();
        // The loop runs one pass past the last entry, without a step, so a message shown after the
        // final move is still read.
        for (int i = 1; i <= s.length; i++) {
            // press only waits until the key is taken, so the pause gives the game time to open
            // any message the step brought up before menuOpen is checked.
            Thread.sleep(200);
            while (Phone.menuOpen()) {
                seen.add(Phone.cursorX() + "," + Phone.cursorY() + " " + Phone.labels());
                Phone.press(Phone.SOFT_LEFT);
                // The wait ends either when every menu is closed or when the game reaches state
                // 10.
                Phone.waitFor(() -> !Phone.menuOpen() || Phone.state() == 10, "message closed");
                Thread.sleep(200);
            }
            if (i < s.length) {
                Phone.step(i);
            }
        }
        assertEquals("[0,0 Draw one path through every free cell. Move with the arrow keys.|, "
                + "1,2 Stepping back onto the previous cell takes a step back.|, "
                + "3,3 You can also undo a step with the\nLeft soft key|, "
                + "4,3 Dark cells are blocked: the path goes around them.|, "
                + "3,0 The path must end on the last free cell.|, "
                + "2,0 Well done! The menu is on the\nRight soft key|]", seen.toString());
        Phone.waitForScreen(17);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(3);
    }
}
