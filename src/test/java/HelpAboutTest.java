/*
 * Walks the Help screens and the About screen, comparing the labels each screen shows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpAboutTest {
    @Test
    public void helpListsTheControlsAndAboutShowsYearAndVersion() throws Exception {
        Phone.startAtScreen(31);
        Phone.toMainMenu();
        Phone.choose("Help");
        Phone.waitForScreen(7);
        Phone.choose("Controls");
        Phone.waitForScreen(11);
        // Each label matches the text KeyDispatcher.describe builds: key names joined by ", ", a
        // colon, a newline, the action strings split by " / ", then a space and two newlines;
        // Phone.labels ends each label with "|".
        assertEquals("Up, 2:\nMove up \n\n|Left, 4:\nMove left \n\n|Right, 6:\nMove right \n\n|Down, 8:\nMove down \n\n|"
                + "Fire, 5:\nSelect \n\n|Left soft key:\nUndo \n\n|Right soft key:\nBack / Menu \n\n|*:\nUnwind the whole path \n\n|"
                + "0:\nPause \n\n|", Phone.labels());
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(7);
        Phone.choose("How to play");
        Phone.waitForScreen(10);
        assertTrue(Phone.labels().startsWith("Draw one path"));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(7);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(3);

        Phone.choose("About");
        Phone.waitForScreen(8);
        // The About screen holds five labels, ending with the version text.
        assertEquals("(c) 2010|A path puzzle with 301 levels.|All rights reserved.|Version|1.0.0|", Phone.labels());
    }
}
