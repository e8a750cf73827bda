/*
 * Starts the game, walks to the main menu and picks Exit, then checks that the emulator no longer
 * runs the same MIDlet and that HG.running is false.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.startAtScreen(31);
        Object game = MIDletBridge.getCurrentMIDlet();
        Phone.toMainMenu();
        Phone.choose("Exit");
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != game, "the MIDlet to end");
        assertEquals(false, Phone.get("HG", "running"));
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}
