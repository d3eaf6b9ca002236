/*
 * Starts the game, keeps the title canvas's animation thread, presses Exit, then checks the host
 * no longer reports this MIDlet and that thread stops within two seconds.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        Host.start();
        Thread animation = ((RoadPizza_N.TitleCanvas) Host.get("titleCanvas")).animThread;
        Host.command("Exit");
        assertNotSame(Host.midlet, MIDletBridge.getCurrentMIDlet());
        animation.join(2000);
        assertFalse(animation.isAlive());
    }
}
