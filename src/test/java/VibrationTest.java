/*
 * Records each vibrate call the game makes through the emulator's device, then checks that two
 * steps, a step back and the star key vibrate while vibration is on, and cause no vibration after
 * Options turns it off.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class VibrationTest {
    private static final List<Integer> vibrations = new ArrayList<>();

    /** Records what Display.vibrate asks of the phone. */
    private static void recordVibrations() {
        Device device = DeviceFactory.getDevice();
        // Replaces the current device with a proxy that passes every call on to the original and
        // also logs the argument of vibrate; it is installed after start, so it wraps the device
        // the running emulator already uses.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] {Device.class},
            (proxy, method, args) -> {
                if (method.getName().equals("vibrate")) {
                    vibrations.add((Integer) args[0]);
                }
                return method.invoke(device, args);
            }));
    }

    /** Two steps along the solution and one back onto the previous cell. */
    private static void stepAndBack() throws Exception {
        Phone.step(1);
        Phone.step(2);
        Phone.stepBack(2);
    }

    @Test
    public void undoVibratesOnlyWhileVibrationIsOn() throws Exception {
        Phone.startAtScreen(31);
        recordVibrations();
        Phone.toLevelList();
        Phone.openLevel();
        stepAndBack();
        Phone.press(Phone.STAR);
        Phone.waitForState(0);
        // The two steps, the step back and the star press give exactly two vibrate calls, with the
        // arguments 80 and 200.
        assertEquals("[80, 200]", vibrations.toString());

        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(4);
        Phone.choose("Options");
        Phone.waitForScreen(9);
        // Choosing Vibration fires that item and switches vibration off; OK returns to the in-game
        // menu, screen 4.
        Phone.choose("Vibration");
        Phone.choose("OK");
        Phone.waitForScreen(4);
        Phone.choose("Back to the game");
        Phone.waitForState(0);
        // The list is static and keeps its entries, so it is emptied before the second round.
        vibrations.clear();
        stepAndBack();
        Phone.press(Phone.STAR);
        Phone.waitForState(0);
        assertEquals("[]", vibrations.toString());
    }
}
