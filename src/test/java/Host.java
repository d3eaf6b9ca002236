/*
 * Drives one RoadPizza_N MIDlet in headless MicroEmulator on behalf of the tests. start launches
 * it and waits for sprite loading to finish. press, release and command then inject input through
 * the display, and settle blocks until the event thread has handled it. Private game state is
 * read, written and invoked by reflection through get, set and call. The MIDlet and its display
 * are static fields, so start must run before any other method, and each start replaces them.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts RoadPizza_N in MicroEmulator with no window and plays it through the host. */
class Host {
    static RoadPizza_N midlet;
    private static DisplayAccess display;

    static void start() throws Exception {
        // With "--appclassloader system" the game is loaded by the test's own class loader, which
        // lets the cast to RoadPizza_N and the reflective access below work.
        Headless.main(new String[] {"--appclassloader", "system", "RoadPizza_N"});
        midlet = (RoadPizza_N) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // start returns only after loadingSprites reads false, or after waitFor gives up at about
        // 5 s, and once the event queue has drained.
        waitFor("loadingSprites", false);
        settle();
    }

    static DisplayAccess display() {
        return display;
    }

    /**
     * Returns the labels of the commands on the current screen, sorted so that tests can compare
     * them whatever order the host keeps them in.
     */
    static String[] commands() {
        Object[] ui = display().getCurrentUI().getCommandsUI().toArray();
        String[] labels = new String[ui.length];
        for (int i = 0; i < ui.length; i++) {
            labels[i] = ((CommandUI) ui[i]).getCommand().getLabel();
        }
        Arrays.sort(labels);
        return labels;
    }

    /** presses the soft key that shows this command */
    static void command(String label) throws InterruptedException {
        // Only the first command whose label matches is fired, aimed at the current displayable;
        // if none matches, the AssertionError names the label so the test fails at this point.
        for (Object ui : display().getCurrentUI().getCommandsUI()) {
            Command command = ((CommandUI) ui).getCommand();
            if (command.getLabel().equals(label)) {
                display().commandAction(command, display().getCurrent());
                settle();
                return;
            }
        }
        throw new AssertionError("no " + label + " command on screen");
    }

    /**
     * The current displayable must be a Canvas or the cast throws, and the code returned is the
     * one that canvas maps to the game action.
     */
    static int keyCode(int gameAction) {
        return ((Canvas) display().getCurrent()).getKeyCode(gameAction);
    }

    static void press(int gameAction) throws InterruptedException {
        display().keyPressed(keyCode(gameAction));
        settle();
    }

    static void release(int gameAction) throws InterruptedException {
        display().keyReleased(keyCode(gameAction));
        settle();
    }

    /** the host hands keys and commands to the game on its event thread: waits until that is done */
    static void settle() throws InterruptedException {
        // The runnable queued with callSerially runs after the events already queued, so its
        // countdown marks them as handled; await gives up after three seconds.
        final CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await(3, TimeUnit.SECONDS);
    }

    static void newGame() throws Exception {
        // From any screen other than the title, Quit is pressed first so that Play is on screen.
        if (display().getCurrent() != get("titleCanvas")) {
            command("Quit");
        }
        command("Play");
    }

    /** a new game on the play screen, held by Pause so that the test moves it one update at a time */
    static void newPausedGame() throws Exception {
        newGame();
        command("Pause");
        // the countdown finishes the sleep it is in, then waits
        Thread.sleep(100);
        Thread timer = (Thread) get("gameTimer");
        // Polls every 50 ms, at most 40 times (2 s), until the timer thread is WAITING, so that
        // only the test moves the game from here on.
        for (int i = 0; i < 40 && timer.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(50);
        }
        set("bobX", 200);
    }

    /**
     * Runs updateGame directly on the test thread, once per count, rather than waiting for the
     * game's own timer.
     */
    static void update(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            call("updateGame");
        }
    }

    /**
     * Each repaint is followed by settle, so every frame is painted before the next is requested
     * and tests can count frames this way.
     */
    static void paint(int frames) throws InterruptedException {
        for (int i = 0; i < frames; i++) {
            display().repaint();
            settle();
        }
    }

    /**
     * Invokes whichever method of that name getDeclaredMethods lists first, so overloads are not
     * told apart; args are passed as the argument array, and a missing name raises
     * NoSuchMethodException.
     */
    static Object call(String name, Object... args) throws Exception {
        for (Method method : RoadPizza_N.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(midlet, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object get(String name) throws Exception {
        return get(midlet, name);
    }

    /**
     * Reads a field declared on owner's own class only, not one inherited from a superclass.
     */
    static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner);
    }

    static void set(String name, Object value) throws Exception {
        // Writes with a null owner, so only static fields of RoadPizza_N can be set this way;
        // Field.set unboxes value for primitive fields.
        field(midlet, name).set(null, value);
    }

    private static Field field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static void waitFor(String name, Object value) throws Exception {
        // Polls every 50 ms up to 100 times and returns after about 5 s even if the value never
        // appears, so callers assert afterwards; value.equals lets an Integer such as 34 match the
        // boxed int that get returns.
        for (int i = 0; i < 100 && !value.equals(get(name)); i++) {
            Thread.sleep(50);
        }
    }
}
