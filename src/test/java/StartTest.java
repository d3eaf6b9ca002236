/*
 * Checks the game's first screen in headless MicroEmulator: the title canvas with Exit and Play,
 * the cut reservation sprite, the default high-score table and its record store, and that a pause
 * and resume keeps the title. A second test drives the instructions view with key presses.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    @Test
    public void startShowsTheTitleCutsTheSpritesAndKeepsTheHighScores() throws Exception {
        assertSame(Host.get("titleCanvas"), Host.display().getCurrent());
        assertArrayEquals(new String[] {"Exit", "Play"}, Host.commands());
        assertEquals(14, ((Image) Host.get("reservationSprite")).getWidth());

        int[] first = {5000, 4000, 3000, 2000, 1000};
        assertArrayEquals(first, (int[]) Host.get("highScores"));
        RecordStore store = RecordStore.openRecordStore("roadpizza", false);
        for (int i = 0; i < 5; i++) {
            assertEquals("" + first[i], new String(store.getRecord(i + 1)));
        }
        // Record 1 is overwritten with 6000 and a new HighScoreStore reads it back, so loadScores
        // parses the records as decimal text, in record order.
        store.setRecord(1, "6000".getBytes(), 0, 4);
        assertEquals(6000, new RoadPizza_N.HighScoreStore(Host.midlet).loadScores()[0]);

        // the host pauses the MIDlet and resumes it with startApp again
        MIDletAccess access = MIDletBridge.getMIDletAccess(Host.midlet);
        access.pauseApp();
        access.startApp();
        assertSame(Host.get("titleCanvas"), Host.display().getCurrent());
    }

    @Test
    public void hashOrFireTogglesTheInstructionsAndUpDownScrollThem() throws Exception {
        Object title = Host.get("titleCanvas");
        // '#' is sent as a raw key code, since keyCode only maps game actions.
        Host.display().keyPressed('#');
        Host.settle();
        assertEquals(true, Host.get(title, "showInstructions"));
        // Thirty DOWN presses stop at scrollIndex 23 and thirty UP presses at 0, so scrolling is
        // held at both ends.
        for (int i = 0; i < 30; i++) {
            Host.press(Canvas.DOWN);
        }
        assertEquals(23, Host.get(title, "scrollIndex"));
        for (int i = 0; i < 30; i++) {
            Host.press(Canvas.UP);
        }
        assertEquals(0, Host.get(title, "scrollIndex"));
        Host.press(Canvas.FIRE);
        assertEquals(false, Host.get(title, "showInstructions"));
    }
}
