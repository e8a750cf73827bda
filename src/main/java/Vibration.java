/*
 * Vibration helpers driven by options 6 and 7; vibrate passes its argument to Display.vibrate only
 * while option 6 is nonzero.
 */
import javax.microedition.lcdui.Display;

public final class Vibration {
    public static final void applyVibrationSetting() {
        // Option 7 goes to setVibrationEnabled, which returns false and does nothing else.
        setVibrationEnabled(HG.getOption(7) != 0);
    }

    public static final boolean vibrate(int param) {
        boolean result = false;
        if(HG.getOption(6) != 0) {
            switch(1) {
                case 1:
                    result = Display.getDisplay(HG.instance).vibrate(param);
                    break;

                default:
                    break;
            }
        }
        return result;
    }

    public static final boolean setVibrationEnabled(boolean value) {
        return false;
    }
}
