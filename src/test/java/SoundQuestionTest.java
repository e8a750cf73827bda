/*
 * Gets past purchase to the sound question, screen 6, and checks what each answer does to the
 * sound options and to the music.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundQuestionTest {
    /** Starts the game with the purchase client paid, which only a test may do. */
    private static void startPaid() throws Exception {
        Phone.start();
        // softMenu is only set some time after start, so it is polled before its client is read.
        Phone.waitFor(() -> Phone.get("HG", "softMenu") != null, "purchase client");
        Object demo = Phone.get("HG", "softMenu");
        Object client = Phone.member(demo, "client");
        java.lang.reflect.Field paid = client.getClass().getDeclaredField("paidFee");
        paid.setAccessible(true);
        // productIsActivated needs paidFee at least productPrice and not 0, so copying the price
        // into paidFee activates the product whenever the price is above 0; refreshActivation then
        // lets the menu act on it.
        paid.set(client, Phone.member(client, "productPrice"));
        demo.getClass().getMethod("refreshActivation").invoke(demo);
        Phone.waitForScreen(6);
    }

    private static int option(int index) throws Exception {
        // getOption returns a Byte, so the value is unboxed through Byte; 100 still fits in it.
        return ((Byte) Phone.call("HG", "getOption", index)).intValue();
    }

    @Test
    public void onKeepsTheVolumesAndStartsTheMenuMusic() throws Exception {
        startPaid();
        Phone.choose("On");
        Phone.waitForScreen(3);
        assertEquals(100, option(4));
        // Sound 0 is the tune the main menu starts after On.
        assertEquals(0, Phone.call("SoundManager", "getPlayingId"));
        assertEquals("Play|Buy|Options|Help|High score|About|Exit|", Phone.labels());
    }

    @Test
    public void offSilencesMusicAndEffects() throws Exception {
        startPaid();
        Phone.choose("Off");
        Phone.waitForScreen(3);
        assertEquals(0, option(4));
        assertEquals(0, option(5));
    }
}
