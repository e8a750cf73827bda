/*
 * Watches SoundManager's per-sound play states while a level runs: the game tune playing, a step
 * sound, the tune queued by pause and playing again on resume, a tune restarting at end of media,
 * and no tune at all at music volume zero.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
    private static int playState(int id) throws Exception {
        // soundInfo holds 11 ints per sound with the play state first, so sound 9 is read at index
        // 99; these tests treat 0 as playing and 3 as queued.
        return ((int[]) Phone.get("SoundManager", "soundInfo"))[id * 11];
    }

    private static int gameTune() throws Exception {
        // Game tunes are ids 2 to 4; the first one playing is returned, or -1 if none plays.
        for (int id = 2; id <= 4; id++) {
            if (playState(id) == 0) {
                return id;
            }
        }
        return -1;
    }

    @Test
    public void gameTunesStopOnPauseComeBackAndRetriggerAtTheEnd() throws Exception {
        Phone.startAtScreen(31);
        Phone.toLevelList();
        Phone.openLevel();
        Phone.waitFor(() -> gameTune() != -1, "a game tune");
        int tune = gameTune();
        Player player = (Player) ((Object[]) Phone.get("Jsr135SoundPlayer", "PLAYERS"))[tune];
        assertEquals(Player.STARTED, player.getState());

        // A step plays sound 9.
        Phone.step(1);
        Phone.waitFor(() -> playState(9) == 0, "step sound");

        Phone.digit(0);
        Phone.waitFor(() -> playState(tune) == 3, "queued on pause");
        Phone.digit(0);
        Phone.waitFor(() -> playState(tune) == 0, "playing again");

        // The end of a tune starts a tune of its group again.
        Object sink = Phone.get("SoundManager", "player");
        Object current = ((Object[]) Phone.get("Jsr135SoundPlayer", "PLAYERS"))[tune];
        // Calls the SoundManager's player listener as if the current tune had sent endOfMedia;
        // afterwards some tune of ids 2 to 4 must be playing again.
        sink.getClass().getMethod("playerUpdate", Player.class, String.class, Object.class).invoke(sink, current, "endOfMedia", null);
        assertTrue(gameTune() != -1);
    }

    @Test
    public void aMusicVolumeOfZeroSilencesTheTunes() throws Exception {
        Phone.startAtScreen(31);
        Phone.toMainMenu();
        Phone.choose("Options");
        Phone.waitForScreen(9);
        // Ten LEFT presses on the Options screen bring the music volume to zero; after that the
        // step sound still plays, but no game tune does and player 2 is never created.
        for (int i = 0; i < 10; i++) {
            Phone.press(Phone.LEFT);
        }
        Phone.choose("OK");
        Phone.waitForScreen(3);
        Phone.toPages();
        Phone.press(Phone.FIRE);
        Phone.waitForState(8);
        Phone.openLevel();
        Phone.step(1);
        Phone.waitFor(() -> playState(9) == 0, "step sound");
        assertEquals(-1, gameTune());
        assertEquals(null, ((Object[]) Phone.get("Jsr135SoundPlayer", "PLAYERS"))[2]);
    }
}
