/*
 * Draws a MM:SS timer from frame sheet 24 over background frame 23 placed below the board. The
 * time and a cap flag sit in static fields that setTime sets.
 */
import javax.microedition.lcdui.Graphics;

public class TimeDisplay {
    public static long timeMillis = 0L;
    public static boolean capped = true;
    public static int topY = 0;
    public static int centerY = 0;
    public static long lastTime = 0L;

    private static int[] splitDigits(int value) {
        int[] digits = new int[2];
        digits[0] = value / 10;
        digits[1] = value % 10;
        return digits;
    }

    public static void setTime(long time, boolean capped) {
        timeMillis = time;
        TimeDisplay.capped = capped;
        lastTime = -1L;
    }

    /**
     * Draws right to left, starting two cells right of anchorX: seconds units, seconds tens, frame
     * 10, minutes units, minutes tens. Minutes wrap each hour, so 754000 ms gives 12:34. While
     * capped is false each digit becomes "-".
     */
    public static void drawTime(Graphics g, long timeMillis, int anchorX, int anchorY) {
        long minusMask = 0L;
        long millis = timeMillis;
        // Past 59:59 with capping on, the stored time is clamped to 3599000 and capped is cleared,
        // so this call and later ones show dashes.
        if(capped && millis > 3599000L) {
            TimeDisplay.timeMillis = 3599000L;
            capped = false;
        }

        int minutes = (int)(millis % 3600000L / 60000L);
        int seconds = (int)(millis % 3600000L % 60000L / 1000L);
        int[] secondsDigits = new int[]{0, 0};
        int[] dd = splitDigits(seconds);
        int cellW = Gfx.getFrameWidth(24);
        int cellH = Gfx.getFrameHeight(24);
        int x = anchorX + cellW * 2;
        int y = anchorY;
        if(capped) {
            Gfx.drawFrameAt(g, x, y, 24, dd[1]);
        } else {
            Gfx.drawText(g, x, y, "-", -1, -1, 3, Gfx.getColorTableEntry(23), Gfx.getColorTableEntry(22));
        }

        x -= cellW;
        if(capped) {
            Gfx.drawFrameAt(g, x, y, 24, dd[0]);
        } else {
            Gfx.drawText(g, x, y, "-", -1, -1, 3, Gfx.getColorTableEntry(23), Gfx.getColorTableEntry(22));
        }

        x -= cellW;
        Gfx.drawFrameAt(g, x, y, 24, 10);
        dd = splitDigits(minutes);
        x -= cellW;
        if(capped) {
            Gfx.drawFrameAt(g, x, y, 24, dd[1]);
        } else {
            Gfx.drawText(g, x, y, "-", -1, -1, 3, Gfx.getColorTableEntry(23), Gfx.getColorTableEntry(22));
        }

        x -= cellW;
        if(capped) {
            Gfx.drawFrameAt(g, x, y, 24, dd[0]);
        } else {
            Gfx.drawText(g, x, y, "-", -1, -1, 3, Gfx.getColorTableEntry(23), Gfx.getColorTableEntry(22));
        }

    }

    public static void layoutTimer() {
        // The background frame starts 13 px below the board's bottom edge, and centerY is its
        // vertical middle.
        topY = GameData.boardTop + GameData.boardPixelHeight + 13 - 0;
        centerY = topY + Gfx.getFrameHeight(23) / 2;
    }

    public static void paintTimer(Graphics g) {
        Gfx.drawFrameImage(g, Gfx.screenWidth / 2, topY, 23);
        drawTime(g, timeMillis, Gfx.screenWidth / 2, centerY);
    }
}
