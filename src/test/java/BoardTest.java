import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoardTest {
    private static int path() throws Exception {
        return Phone.getInt("GameData", "pathLength");
    }

    /** Presses the arrow from the cursor towards (x, y) and tells whether the cursor moved. */
    private static boolean moveTowards(int dx, int dy) throws Exception {
        int x = Phone.cursorX();
        int y = Phone.cursorY();
        Phone.press(dx > 0 ? Phone.RIGHT : dx < 0 ? Phone.LEFT : dy > 0 ? Phone.DOWN : Phone.UP);
        return x != Phone.cursorX() || y != Phone.cursorY();
    }

    @Test
    public void movesUndoesJumpsAndRefuses() throws Exception {
        Phone.startAtScreen(31);
        Phone.openLevel(10);
        short[][] s = Phone.solution();
        long time = ((Long) Phone.get("TimeDisplay", "timeMillis")).longValue();

        // Stepping back onto the previous cell undoes; the first undo of a run is free, the next
        // ones count, also through the left soft key.
        Phone.step(1);
        Phone.step(2);
        Phone.stepBack(2);
        assertEquals(1, path());
        assertEquals(0, Phone.getInt("GameData", "undoCount"));
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(0, path());
        assertEquals(1, Phone.getInt("GameData", "undoCount"));
        assertEquals(490 + (Integer) Phone.call("GameData", "computeTimeBonus"), (int) (Integer) Phone.call("GameData", "computeLevelScore", 1));

        // Steps along the solution up to the teleporter, which sends the path on to its partner.
        int t = 1;
        while (Phone.cellType(s[t][0], s[t][1]) != 5) {
            Phone.step(t++);
        }
        Phone.step(t);
        assertEquals(t + 1, path());
        assertEquals(s[t + 1][0], Phone.cursorX());
        assertEquals(s[t + 1][1], Phone.cursorY());
        assertTrue(((Long) Phone.get("TimeDisplay", "timeMillis")).longValue() > time);

        // Blocked cells refuse the path.
        boolean refused = false;
        for (int i = t + 2; i < s.length && !refused; i++) {
            for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                int x = Phone.cursorX() + d[0];
                int y = Phone.cursorY() + d[1];
                short[][] grid = (short[][]) Phone.get("GameData", "boardGrid");
                if (y >= 0 && y < grid.length && x >= 0 && x < grid[0].length && Phone.cellType(x, y) == 1) {
                    int before = path();
                    assertTrue(!moveTowards(d[0], d[1]));
                    assertEquals(before, path());
                    refused = true;
                    break;
                }
            }
            if (!refused) {
                Phone.step(i);
            }
        }
        assertTrue("a blocked cell beside the path", refused);

        // * unwinds the whole path step by step.
        Phone.press(Phone.STAR);
        Phone.waitFor(() -> Phone.state() == 6, "unwinding");
        Phone.waitForState(0);
        assertEquals(0, path());
        assertEquals(s[0][0], Phone.cursorX());

        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(4);
    }

    @Test
    public void aCrossingKeepsItsLine() throws Exception {
        Phone.startAtScreen(31);
        Phone.openLevel(9);
        short[][] s = Phone.solution();
        int c = 1;
        while (Phone.cellType(s[c][0], s[c][1]) != 3) {
            Phone.step(c++);
        }
        Phone.step(c);
        // Turning on the crossing is refused; going straight on is taken.
        int dx = s[c][0] - s[c - 1][0];
        int dy = s[c][1] - s[c - 1][1];
        assertTrue(!moveTowards(dy, dx));
        assertTrue(!moveTowards(-dy, -dx));
        Phone.solve(c + 1);
        Phone.waitFor(() -> Phone.menuOpen() && Phone.labels().startsWith("Level solved!"), "summary");
    }
}
