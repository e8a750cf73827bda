import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class SecretMenuTest {
    @Test
    public void pauseShowsTheKeyAndTheCodeOpensTheSecretMenu() throws Exception {
        Phone.startAtScreen(31);
        Phone.toLevelList();
        Phone.openLevel();

        Phone.digit(0);
        Phone.waitFor(() -> Phone.getInt("HG", "stateId") == 2, "pause");
        // A 0 that resumes and another 0 in the very next frame pause again.
        Phone.pressTwiceInTwoFrames('0');
        assertEquals(Boolean.TRUE, Phone.get("HG", "paused"));
        Phone.digit(0);
        Phone.waitForState(0);

        // Show the solution: it is replayed and stored as solved.
        Phone.secretMenu();
        Phone.choose("Show solution");
        Phone.waitFor(() -> Phone.state() == 5, "replay");
        Phone.waitForScreen(21);
        assertTrue((Boolean) Phone.call("GameData", "isLevelLocked", 0));

        // Mark all solved: every level but the first and the last two.
        Phone.secretMenu();
        Phone.choose("Mark all solved");
        Vector[] stats = (Vector[]) Phone.get("GameData", "levelStats");
        assertEquals((byte) 1, stats[1].elementAt(2));
        assertEquals(500, stats[298].elementAt(0));
        assertEquals((byte) 0, stats[299].elementAt(2));

        // Open all pages: every level counts as visited.
        Phone.secretMenu();
        Phone.choose("Open all pages");
        assertEquals((byte) 1, stats[299].elementAt(3));
        assertEquals(21, Phone.screen());
    }
}
