/*
 * Plays whole scenarios of the game through Host. Most tests take a new game held by Pause, so
 * that they can call updateGame one step at a time. They place Stan, the vehicles, Bob or the
 * guard by writing fields, then assert score, lives, messages, screens and commands. step presses
 * a key, runs one update and releases it, and assertHit stages one collision from three lives. All
 * tests share the one game started in start, so each first gets to a new game instead of relying
 * on what the previous test left.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    @Test
    public void playStartsLevelOneAndAHeldKeyMovesStanEachUpdate() throws Exception {
        // Play while the sprite loader is still cutting the vehicles waits for it
        if (Host.display().getCurrent() != Host.get("titleCanvas")) {
            Host.command("Quit");
        }
        // Emptying the three vehicle sprite arrays and installing a new SpriteLoader gives the
        // loader its cutting work again, so that Play is pressed while it runs.
        for (String vehicles : new String[] {"vehicleSprites1", "vehicleSprites2", "vehicleSprites3"}) {
            Arrays.fill((Object[]) Host.get(vehicles), null);
        }
        Thread loader = new RoadPizza_N.SpriteLoader(Host.midlet);
        Host.set("spriteLoader", loader);
        Thread play = new Thread() {
            public void run() {
                try {
                    Host.command("Play");
                } catch (InterruptedException e) {
                }
            }
        };
        // The loader and the Play press both start while this thread holds the loader's monitor;
        // the monitor is released after at most 300 ms, and the play thread then gets up to 3 s
        // more before the play screen is checked.
        synchronized (loader) {
            loader.start();
            play.start();
            play.join(300);
        }
        play.join(3000);
        assertSame(Host.get("playCanvas"), Host.display().getCurrent());
        assertArrayEquals(new String[] {"Pause", "Quit"}, Host.commands());
        // A new game starts at level 1 with 3 lives, 3 pizzas, 35 seconds and a score padded to
        // 00000.
        assertEquals(Arrays.asList(1, 3, 3, 35, "00000"), Arrays.asList(Host.get("level"), Host.get("lives"),
                Host.get("pizzasLeft"), Host.get("timeLeft"), Host.get("scoreText")));

        // The gap between timeLeft reaching 34 and reaching 33 is timed, so the countdown must
        // tick about once a second, between 800 and 1500 ms.
        Host.waitFor("timeLeft", 34);
        long second = System.currentTimeMillis();
        Host.waitFor("timeLeft", 33);
        long took = System.currentTimeMillis() - second;
        assertTrue("one second took " + took, took > 800 && took < 1500);

        // Once paused, the game moves only through update: with UP held, each update moves Stan 2
        // up, so two updates give y - 4, and after release one more update leaves him there.
        Host.command("Pause");
        Thread.sleep(100);
        int y = (Integer) Host.get("playerY");
        Host.press(Canvas.UP);
        Host.update(2);
        assertEquals(y - 4, Host.get("playerY"));
        Host.release(Canvas.UP);
        Host.update(1);
        assertEquals(y - 4, Host.get("playerY"));
    }

    @Test
    public void deliveriesScoreAndTheLastOneCompletesTheLevel() throws Exception {
        Host.newPausedGame();
        // Hedge lane 0 with Stan at x 10, y 29 puts the open door one UP step away; the delivery
        // scores 200, drops pizzasLeft from 3 to 2 and resets the clock from 20 to 35.
        Host.set("hedgeLane", 0);
        Host.set("playerX", 10);
        Host.set("playerY", 29);
        Host.set("timeLeft", 20);
        step(Canvas.UP);
        assertEquals("00200", Host.get("scoreText"));
        assertEquals(Arrays.asList(2, false, 35, "PIZZA DELIVERED!"), Arrays.asList(Host.get("pizzasLeft"),
                Host.get("carryingPizza"), Host.get("timeLeft"), Host.get("messageText")));

        // At y 93, one DOWN step picks up the next pizza, again resetting the clock from 20 to 35.
        Host.set("playerY", 93);
        Host.set("timeLeft", 20);
        step(Canvas.DOWN);
        assertEquals(Arrays.asList(true, 35, "GOT NEW PIZZA!"), Arrays.asList(Host.get("carryingPizza"),
                Host.get("timeLeft"), Host.get("messageText")));

        Host.set("pizzasLeft", 1);
        Host.set("playerY", 29);
        Host.set("timeLeft", 10);
        step(Canvas.UP);
        // 200 + 10 s x level 1 x 10, and 500 x level 2 for the level
        assertEquals("01300", Host.get("scoreText"));
        assertEquals("LEVEL 1 COMPLETE", Host.get("messageText"));
        assertEquals(2, Host.get("level"));
        // After 31 repaints the level banner is gone and level 2 is set up with 30 seconds, 4
        // pizzas and 2 vehicles per lane.
        Host.paint(31);
        assertEquals(Arrays.asList(false, 30, 4, 2), Arrays.asList(Host.get("levelComplete"),
                Host.get("timeLeft"), Host.get("pizzasLeft"), Host.get("vehiclesPerLane")));
    }

    @Test
    public void theCountdownReachingZeroCostsALifeAndStanStartsAgain() throws Exception {
        Host.newPausedGame();
        Host.set("playerX", 20);
        Host.set("playerY", 50);
        Host.set("timeLeft", 1);
        // With one second left, the game is unpaused so that the countdown thread itself reaches
        // zero; pausing again once playerDead is true holds the game for the checks.
        Host.command("Pause");
        Host.waitFor("playerDead", true);
        Host.command("Pause");
        assertEquals(Arrays.asList(2, "OUT OF TIME!"), Arrays.asList(Host.get("lives"), Host.get("messageText")));
        // 31 repaints bring Stan back to life at 48, 97 with a full 35 seconds.
        Host.paint(31);
        assertEquals(Arrays.asList(false, 48, 97, 35), Arrays.asList(Host.get("playerDead"), Host.get("playerX"),
                Host.get("playerY"), Host.get("timeLeft")));
    }

    @Test
    public void aVehicleBobOrTheGuardCostsALifeWithItsMessage() throws Exception {
        Host.newPausedGame();
        // Any of the eight road messages is accepted, since the test does not fix which one a
        // vehicle hit shows.
        List<String> road = Arrays.asList("SPLATO!", "SQUISHED!", "SQUASHED!", "CHUTNEYED!", "AAAAAARGH!",
                "ROAD PIZZA!", "OOPS!", "EATIN' ASPHALT!");
        int[][] vehicleX = (int[][]) Host.get("vehicleX");
        // lane 0 moves right and hits Stan's left edge, lane 3 moves left and hits his right edge
        vehicleX[0][0] = 20;
        assertHit(22, 43, road);
        vehicleX[3][0] = 20;
        assertHit(15, 90, road);
        // Bob at x 30 catches Stan at 30, 32, and the guard at x 40 catches him at 40, 65, each
        // with its own message.
        Host.set("bobX", 30);
        assertHit(30, 32, Arrays.asList("BUSTED!"));
        Host.set("guardX", 40);
        assertHit(40, 65, Arrays.asList("EATEN ALIVE!"));
    }

    private static void assertHit(int x, int y, List<String> messages) throws Exception {
        // Each hit starts from a living Stan with three lives, so one update must leave exactly
        // two, whatever the earlier hits did.
        Host.set("playerDead", false);
        Host.set("lives", 3);
        Host.set("playerX", x);
        Host.set("playerY", y);
        Host.update(1);
        assertEquals(2, Host.get("lives"));
        assertTrue(messages.contains(Host.get("messageText")));
    }

    @Test
    public void losingTheLastLifeShowsGameOverSavesTheTableAndAgainStartsANewGame() throws Exception {
        Host.newPausedGame();
        // With one life left and a score of 3000, meeting the guard at 40, 65 ends the game.
        Host.set("lives", 1);
        Host.set("score", 3000);
        Host.set("guardX", 40);
        Host.set("playerX", 40);
        Host.set("playerY", 65);
        Host.update(1);
        assertEquals(true, Host.get("gameOver"));
        // The GAME OVER message is still up after 35 repaints, and the table with its Again and
        // Quit commands has appeared after 50.
        Host.paint(35);
        assertEquals("GAME OVER", Host.get("messageText"));
        assertEquals(false, Host.get("showingHighScores"));
        Host.paint(15);
        assertEquals(true, Host.get("showingHighScores"));
        assertArrayEquals(new String[] {"Again", "Quit"}, Host.commands());
        // an equal score goes above
        int[] table = {5000, 4000, 3000, 3000, 2000};
        assertArrayEquals(table, (int[]) Host.get("highScores"));
        assertEquals(2, Host.get("highScoreIndex"));
        // Before the save, record 4 holds 2000; the loop polls for up to 2.5 s until it reads
        // 3000, the old 3000 moved down, then checks all five records as decimal text in table
        // order.
        RecordStore store = RecordStore.openRecordStore("roadpizza", false);
        for (int i = 0; i < 50 && !"3000".equals(new String(store.getRecord(4))); i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 5; i++) {
            assertEquals("" + table[i], new String(store.getRecord(i + 1)));
        }

        // Again starts a new game straight from the table: the play commands return, with three
        // lives, score 0 and both flags cleared.
        Host.command("Again");
        assertArrayEquals(new String[] {"Pause", "Quit"}, Host.commands());
        assertEquals(Arrays.asList(3, 0, false, false), Arrays.asList(Host.get("lives"), Host.get("score"),
                Host.get("gameOver"), Host.get("showingHighScores")));
    }

    @Test
    public void pauseHoldsTheGameAndQuitGoesBackToTheTitle() throws Exception {
        // a pause with one second left, while the countdown sleeps, costs no second and no life
        Host.newGame();
        Host.waitFor("timeLeft", 34);
        Host.set("timeLeft", 1);
        Host.command("Pause");
        Thread.sleep(1200);
        assertEquals(Arrays.asList(3, 1), Arrays.asList(Host.get("lives"), Host.get("timeLeft")));

        Host.newPausedGame();
        // vehicleX is the game's own array, so its entries are read live; while paused for 1.2 s
        // the lane 1 vehicle and the clock stay put, and 1.5 s after unpausing both have changed.
        int[][] vehicleX = (int[][]) Host.get("vehicleX");
        int x = vehicleX[1][0];
        Object time = Host.get("timeLeft");
        Thread.sleep(1200);
        assertEquals(x, vehicleX[1][0]);
        assertEquals(time, Host.get("timeLeft"));

        Host.command("Pause");
        Thread.sleep(1500);
        assertNotEquals(x, vehicleX[1][0]);
        assertNotEquals(time, Host.get("timeLeft"));

        // Quit leaves play for the title, whose commands are Exit and Play.
        Host.command("Quit");
        assertSame(Host.get("titleCanvas"), Host.display().getCurrent());
        assertArrayEquals(new String[] {"Exit", "Play"}, Host.commands());
    }

    @Test
    public void aScoreBelowTheTableChangesNothingAndScoresPadToFiveDigits() throws Exception {
        Host.newPausedGame();
        int[] table = ((int[]) Host.get("highScores")).clone();
        // A score of 500 places nowhere in the table, so recordHighScores leaves it as it was and
        // sets highScoreIndex to -1.
        Host.set("score", 500);
        Host.call("recordHighScores");
        assertArrayEquals(table, (int[]) Host.get("highScores"));
        assertEquals(-1, Host.get("highScoreIndex"));
        // formatScore pads with leading zeros to five digits and leaves longer numbers whole: 7
        // gives 00007, and 123456 stays six digits.
        assertEquals("00007", Host.call("formatScore", 7));
        assertEquals("123456", Host.call("formatScore", 123456));
    }

    @Test
    public void levelsPastTheTablesKeepTheirLastEntries() throws Exception {
        Host.newPausedGame();
        // initLevel for level 9 must give lane speeds 3 and 4, guard and Bob speed 2, three
        // vehicles per lane, 25 seconds and 10 pizzas.
        Host.set("level", 9);
        Host.call("initLevel");
        assertEquals(Arrays.asList(3, 4, 2, 2, 3, 25, 10), Arrays.asList(Host.get("slowLaneSpeed"),
                Host.get("fastLaneSpeed"), Host.get("guardSpeed"), Host.get("bobSpeed"),
                Host.get("vehiclesPerLane"), Host.get("timeLeft"), Host.get("pizzasLeft")));
    }

    @Test
    public void stanStaysOnTheRoadAndDeliversOnlyAtTheOpenDoor() throws Exception {
        Host.newPausedGame();
        // From x 0, a LEFT step leaves Stan at 0, so he cannot leave the road on the left.
        Host.set("playerX", 0);
        step(Canvas.LEFT);
        assertEquals(0, Host.get("playerX"));

        // At x 60, with the door in hedge lane 0, UP from y 29 neither moves nor delivers: y stays
        // 29, the pizza stays carried and the score stays 0, unlike the delivery at x 10.
        Host.set("hedgeLane", 0);
        Host.set("playerX", 60);
        Host.set("playerY", 29);
        step(Canvas.UP);
        assertEquals(Arrays.asList(29, true, 0), Arrays.asList(Host.get("playerY"), Host.get("carryingPizza"),
                Host.get("score")));
    }

    private static void step(int gameAction) throws Exception {
        // Press, one direct update, then release, so a held key acts for exactly one update of the
        // paused game.
        Host.press(gameAction);
        Host.update(1);
        Host.release(gameAction);
    }
}
