/*
 * Solves the first level with no undo, then checks the summary text, the stored score and record
 * stores, and that the summary's left soft key opens the next level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class SolveTest {
    @Test
    public void solvedLevelShowsTheSummaryStoresTheResultAndGoesOn() throws Exception {
        Phone.startAtScreen(31);
        Phone.toLevelList();
        Phone.openLevel();
        Phone.solveToSummary();
        int score = Phone.getInt("GameData", "levelScore");
        int bonus = (Integer) Phone.call("GameData", "computeTimeBonus");
        // The base is 500 and solve never steps back, so the undo penalty is 0 and the score is
        // 500 plus the time bonus; a bonus of 120 would give 620.
        assertEquals(500 + bonus, score);
        String summary = Phone.labels();
        assertTrue(summary, summary.contains("Base: 500\nUndo penalty: 0\nTime bonus: " + bonus + "\nLevel score: " + score));
        assertTrue(summary, summary.contains("New high score!"));
        for (int store = 1; store <= 3; store++) {
            assertTrue((Boolean) Phone.call("RecordStoreUtil", "recordStoreExists", store));
        }
        Vector stats = ((Vector[]) Phone.get("GameData", "levelStats"))[0];
        assertEquals(score, stats.elementAt(0));
        // Element 2 is the same stats entry that Mark all solved sets to 1.
        assertEquals((byte) 1, stats.elementAt(2));
        assertEquals(score, Phone.getInt("GameData", "highScore"));

        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForState(0);
        // Levels count from 0 here, so 1 is the level after the one just solved.
        assertEquals(1, Phone.getInt("GameData", "currentLevel"));
    }
}
