import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class DemoTest {
    private static Object current() {
        return Display.getDisplay((MIDlet) MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    private static int resends() throws Exception {
        return (Integer) Phone.member(Phone.member(Phone.get("HG", "softMenu"), "client"), "resendAttempt");
    }

    /** Waits for the alert to time out; losing the screen to it may pause the game, and 0 resumes. */
    private static void afterAlert() throws Exception {
        Phone.waitFor(() -> !(current() instanceof Alert), "alert timeout");
        Thread.sleep(500);
        if (Phone.getInt("HG", "stateId") == 2) {
            Phone.digit(0);
        }
        Phone.waitForScreen(3);
    }

    @Test
    public void buyResendsThenFailsAndActivateWipesTheProgress() throws Exception {
        Phone.startAtScreen(31);
        assertEquals("Activate", Phone.call("StringTable", "getString", 131075));
        assertEquals("Play", Phone.call("StringTable", "getString", 131083));
        Phone.choose("Full version");
        Phone.waitForScreen(30);
        Phone.choose("More pages");
        Phone.waitForScreen(32);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(30);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(3);
        Phone.waitFor(() -> current() instanceof Alert, "activation menu");
        afterAlert();
        assertEquals("Play|Activate|Buy|Options|Help|High score|About|Exit|", Phone.labels());

        // The purchase request is resent three times, then the failed activation is shown.
        Phone.choose("Buy");
        Phone.waitFor(() -> resends() == 2, "second resend");
        assertFalse(current() instanceof Alert);
        Phone.waitFor(() -> current() instanceof Alert, "failed activation");
        assertEquals("Activation failed.", ((Alert) current()).getString());
        // The count goes back to 0 once the task that showed the alert ends.
        Phone.waitFor(() -> resends() == 0, "resend count reset");
        afterAlert();

        // The activation menu sets the demo up again, which deletes record stores 1 to 3.
        Phone.call("GameData", "saveGame", 1);
        assertTrue((Boolean) Phone.call("RecordStoreUtil", "recordStoreExists", 1));
        Phone.choose("Activate");
        Phone.waitFor(() -> current() instanceof Alert, "activation menu");
        assertFalse((Boolean) Phone.call("RecordStoreUtil", "recordStoreExists", 1));
        assertFalse((Boolean) Phone.get("HG", "softMenu").getClass().getMethod("isActivated").invoke(Phone.get("HG", "softMenu")));
    }
}
