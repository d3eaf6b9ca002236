import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RoadPizza_N extends MIDlet implements CommandListener, Runnable {
    private Display display;
    //commands
    private Command exitCommand;
    private Command playCommand;
    private Command quitCommand;
    private Command againCommand;
    private Command pauseCommand;
    //the canvases
    private PlayCanvas playCanvas;
    private TitleCanvas titleCanvas;
    private HighScoreStore highScoreStore = new HighScoreStore(this);
    //screen sizes
    private final static int PLAY_WIDTH = 96;
    private final static int PLAY_HEIGHT = 100;
    private final static int CHARACTER_START_X = 48;
    private final static int CHARACTER_START_Y = 50;

    private static int screenWidth;
    private static int screenHeight;
    private static int centerX;
    private static int centerY;
    //colour definitions
    private final static int COLOR_RED    = 0xff0000;
    private final static int COLOR_GREEN  = 0x009900;
    private final static int COLOR_BLUE   = 0x0000ff;
    private final static int COLOR_ORANGE = 0xff9900;
    private final static int COLOR_YELLOW = 0xffff00;
    private final static int COLOR_WHITE  = 0xffffff;
    private final static int COLOR_BLACK  = 0x000000;
    private final static int COLOR_GRAY   = 0xcccccc;
    //graphics assets are holders for the game objects 
    private static SpriteLoader spriteLoader;

    private static Image vehicleSprites1[] = new Image[2];
    private static Image vehicleSprites2[] = new Image[2];
    private static Image vehicleSprites3[] = new Image[2];
    private static Image playerFrames[] = new Image[8];
    private static Image splatFrames[] = new Image[2];

    private static Image guardFrames[] = new Image[4];
    private static Image bobFrames[] = new Image[5];
    private static Image backgroundImage;
    private static Image roadBackground;
    private static Image reservationSprite;
    private static Image pizzaIcon;
    private static Image loadedImage;
    private static Image sceneryImage;

    private static final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

    private static int loadCount;
    private static boolean loadingSprites;
    private boolean running;

    private volatile Thread gameThread;
    private volatile GameTimer gameTimer;

    //a few vars relating to the viewport into the level
    private static int viewX;// the game coord corresponding to the top-left of the display
    private static int viewY;
    private static int initialViewX;
    private static int initialViewY;
    private static int scrollX;// translate so the object's actual coords are drawn
    private static int scrollY;
    private static int hudX;
    private static int hudY;
    private static int viewLimits[] = new int[4];//up(y1), down(y2), left(x1), right(x2)
    //vehicle related vars, some set from level params
    private static int vehiclesPerLane;
    private static int slowLaneSpeed;
    private static int fastLaneSpeed;
    private static int vehicleX[][]; // two dimensional array
    private static int vehicleY[][];
    private static Image vehicleImages[][];
    private static int vehicleWidths[][];
    private Random random;
    //y offsets of the lanes
    private final static int laneY[] = {31, 46, 63, 78};
    //guard and hedgehog characters
    private static int guardX;
    private static int guardY;
    private static int bobX;
    private static int bobY;
    private static int guardFrame;
    private static int bobFrame;
    private static boolean guardMovingLeft;
    private static boolean guardMovingRight;
    private static boolean bobMovingLeft;
    private static boolean bobMovingRight;
    private static boolean bobWaiting;
    private static int roll;
    private static int guardSpeed;
    private static int bobSpeed;
    //player character
    private static int playerX;
    private static int playerY;
    private static int prevPlayerX;
    private static int prevPlayerY;
    private static int playerFrame;
    //player status vars
    private static int score;
    private static String scoreText;
    private static int lives;
    private static int highScoreIndex;
    private static int splatFrame;
    //controls pressed flags
    private static boolean movingLeft;
    private static boolean movingRight;
    private static boolean movingUp;
    private static boolean movingDown;
    private static boolean playerDead;
    //misc
    private static int pendingCount;
    private static int pizzasLeft;
    private static int timeLeft;
    private static boolean carryingPizza;
    private static int hedgeLane;
    private final static int laneX[] = {8, 32, 56, 80};
    //level vars
    private static int level;
    //record store to persist high scores
    private static RecordStore recordStore;
    private static int highScores[] = new int[5];//storage for highscores
    //flags
    private static boolean messageShowing;
    private static boolean showingHighScores;
    private static boolean gameOver;
    private static boolean levelComplete;
    private static boolean playerDrawn;
    //messaging
    private static int messageTimer;
    private static int deathTicks;
    private static int messageWidth;
    private static int messageDelay;
    private static int messageDuration;
    private static String messageText;
    //score formatting
    private static String paddedScore;
    private static int paddingCount;
    private static int frameDelay = 60; // gameplay speed
    //game state
    private static boolean paused;
    //level data
    //each level has parameters
    private final int roadY;
    //outside lanes speed
    private final static int laneSpeedTable[] = {1, 1, 2, 2, 3};
    //guard speed
    private final static int guardSpeedTable[] = {1, 1, 1, 2};
    //bob speed
    private final static int bobSpeedTable[] = {1, 1, 1, 2};
    //columns of vehicles
    private final static int columnsTable[] = {1, 2, 2, 2, 3};
    //time allowed in seconds
    private final static int timeTable[] = {35, 30, 25};
    //pizzas to deliver before completing level
    private final static int pizzaCountTable[] = {3, 4, 5, 7, 10};
    
    private String statusText = "";
    
    
    public RoadPizza_N() {
        roadY = 12;
        
        random = new Random(System.currentTimeMillis());

        display = Display.getDisplay(this);

        playCanvas = new PlayCanvas(this);
        titleCanvas = new TitleCanvas(this);

        //screen size is obtained from the play canvas
        screenWidth = playCanvas.getWidth();
        screenHeight = playCanvas.getHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;

        //viewport vars
        initialViewX = (screenWidth - PLAY_WIDTH) / 2;
        initialViewY = (screenHeight - PLAY_HEIGHT) / 2;
        viewX = initialViewX;
        viewY = initialViewY;

        //first limit is equal to 0 and last limit equals maximually left etc
        viewLimits[0] = 0;// up
        viewLimits[1] = screenHeight - PLAY_HEIGHT;// down
        viewLimits[2] = 0;// left
        viewLimits[3] = screenWidth - PLAY_WIDTH;// right

        //game commands
        exitCommand = new Command("Exit", Command.EXIT, 1);
        playCommand = new Command("Play", Command.SCREEN, 1);
        quitCommand = new Command("Quit", Command.SCREEN, 1);
        againCommand = new Command("Again", Command.SCREEN, 1);
        pauseCommand = new Command("Pause", Command.SCREEN, 1);
        //set the scenery sprites
        try {
            sceneryImage = Image.createImage("/scenery.png");
        }catch (IOException ioe) {
            RoadPizza_N.logMessage("no scenery");
        }
        
        paused = false;
    }        

    // release GC on background image and sprites when not required
    private void releaseResources() {
        //also start animation on title screen
        titleCanvas.resumeAnimation();
        loadedImage = null;
        spriteLoader = null;
        System.gc();
    }

    //the main game thread
    public void run() {
        // Each update asks for a repaint and then moves everything. Paint runs on the UI thread
        // and reads the same static fields. While paused nothing sleeps; the loop only yields
        // until paused is cleared or running goes false.
        while (running) {
            if (!paused) {
                //redraws the play screen
                repaintPlayCanvas();
                //moves game content and processes key presses 
                updateGame();
                // rerolls the lane location of the grass reservation
                rerollHedgeLane();
                //controls speed of the main loop
                try {
                    Thread.sleep(frameDelay);
                }catch (InterruptedException ie) {
                    RoadPizza_N.logMessage("interrupted");
                    // Once this loop ends, gameThread stays non-null, so startGame will not start
                    // another game thread.
                    running = false;
                }
            }
            Thread.yield();
        }
    }

    private void repaintPlayCanvas() {
        playCanvas.repaint();
    }

    // make the title screen current and start sprite loading in a background thread
    public void startApp() throws MIDletStateChangeException {
        // startApp runs again when the MIDlet resumes after pauseApp: everything is set up already
        if (highScoreStore.isAlive()) return;
        //load the high scores
        highScoreStore.start();
        highScores = highScoreStore.loadScores();
        
        display.setCurrent(titleCanvas);
        //load the sprites in the background
        spriteLoader = new SpriteLoader(this);
        // Sprites are cut on a separate thread so the title shows at once. When loading ends,
        // releaseResources wakes the title animation.
        spriteLoader.start();

        //add Commands to the title canvas
        addMainMenuCommands(titleCanvas, false);
        addPauseCommands(playCanvas, false);
        titleCanvas.repaint();
    }
    public void pauseApp() {}
    public void destroyApp(boolean param) {}
    
    
    private void startGame() {
        //code to set things up and start the game running
        resetScore();
        // The game thread and timer are created once and reused. Again and Play afterwards only
        // reset state through resetScore and restart the countdown.
        if (gameThread == null) {
            gameThread = new Thread(this);
            running = true;
            gameThread.start();
        }
        if (gameTimer == null) {
            gameTimer = new GameTimer(this);
            gameTimer.start();
        }
        
        // A new timer starts out waiting, so this is also what starts the first countdown.
        gameTimer.startTimer();// re start instead of start
    }

    private void resetScore() {
        lives = 3;
        score = 0;
        scoreText = "00000";
        highScoreIndex = -1;
        level = 1;
        initLevel();
    }

    // set up all level variables
    private void initLevel() {
        // set up the level parameters
        slowLaneSpeed = levelParam(laneSpeedTable);
        // The inner lanes (1 and 2) always run one pixel per update faster than the outer lanes.
        fastLaneSpeed = slowLaneSpeed + 1;
        guardSpeed = levelParam(guardSpeedTable);
        bobSpeed = levelParam(bobSpeedTable);
        vehiclesPerLane = levelParam(columnsTable);
        timeLeft = levelParam(timeTable);
        pizzasLeft = levelParam(pizzaCountTable);
        
        // set up the viewport 
        viewX = RoadPizza_N.initialViewX;//set viewport to top left
        viewY = initialViewY;
        
        //so initialViewY and initialViewX can be used for other things
        viewX = (viewX < 0) ? screenWidth - PLAY_WIDTH : viewX;
        viewY = (viewY < 0) ? screenHeight - PLAY_HEIGHT : viewY;
        // initialise vehicle arrays
        // row - lane, column - vehicle in lane
        vehicleX = new int[4][vehiclesPerLane];
        vehicleY = new int[4][vehiclesPerLane];
        vehicleImages = new Image[4][vehiclesPerLane];
        vehicleWidths = new int[4][vehiclesPerLane];
        // setup positions and images for all the vehicles
        int spacing = (PLAY_WIDTH / vehiclesPerLane);
        for (int lane = 0;lane < 4;lane++) {
            for (int column = 0;column < vehiclesPerLane;column++) {
                vehicleX[lane][column] = column * spacing;// add increasing value in effect repel from gaps
                // These are the vehicles' bottom edges, since they are drawn BOTTOM-anchored: 43,
                // 58, 75 and 90.
                vehicleY[lane][column] = roadY + laneY[lane];// stack lanes on top of each other in 2D array for easier culling
                // nextInt() % 3 gives -2 to 2, so the abs value is 0 to 2 and getVehicleImage
                // never reaches its null return. lane / 2 picks image 0 for lanes 0 and 1, which
                // move right, and image 1 for lanes 2 and 3, which move left. This relies on
                // SpriteLoader having already filled vehicleSprites.
                vehicleImages[lane][column] = getVehicleImage(Math.abs(random.nextInt() % 3), (lane / 2));
                vehicleWidths[lane][column] = vehicleImages[lane][column].getWidth();
            }
        }
        //place the guard and the hedgehog
        guardX = CHARACTER_START_X;
        guardY = 65;
        guardFrame = 0;// Start at first image
        guardMovingRight = true; // First move this way
        guardMovingLeft = false;// But not left
        //place bob in the middle
        bobX = PLAY_WIDTH / 2; // Bob starts near the middle of the play screen
        bobY = 32;
        bobFrame = 2;
        bobMovingLeft = true;
        bobMovingRight = false;
        // player existence defaults
        playerX = CHARACTER_START_X;
        playerY = PLAY_HEIGHT - 3; // 3 pixels from the bottom 
        movingLeft = false;
        movingRight = false;
        movingUp = false;
        movingDown = false;
        playerDead = false;
        playerFrame = 0;
        splatFrame = 0;
        //place the reservation and give player a pizza
        hedgeLane = Math.abs(random.nextInt() % 4);
        carryingPizza = true;
        // set various flags and messaging vars to their initial state
        showingHighScores = false;
        messageShowing = false;
        gameOver = false;
        levelComplete = false;
        deathTicks = 0;
        messageTimer = 0;
        paused = false;
    }

    /*
     * updates game variables as the game is played 
     */
    private void updateGame() {
        //update position of vehicles - scroll left or right
        for (int column = 0;column < vehiclesPerLane;column++) {
            //lane 0 slowest lane, scrolls left to right
            //set to right side of game area's x value
            vehicleX[0][column] = (vehicleX[0][column] > PLAY_WIDTH) ? -15 : (vehicleX[0][column] + slowLaneSpeed);
            //lane 1 
            vehicleX[1][column] = (vehicleX[1][column] > PLAY_WIDTH) ? -15 : (vehicleX[1][column] + fastLaneSpeed);
            //lane 2 fast lane right to left
            vehicleX[2][column] = (vehicleX[2][column] < -15) ? PLAY_WIDTH : (vehicleX[2][column] - fastLaneSpeed);
            //lane 3
            vehicleX[3][column] = (vehicleX[3][column] < -15) ? PLAY_WIDTH : (vehicleX[3][column] - slowLaneSpeed);

        }

        //move the player
        if (!playerDead && !levelComplete) {
            //store the current player coordianates for collision detection
            prevPlayerX = playerX;
            prevPlayerY = playerY;
            //move the player
            if (movingUp) {
                playerY -= 2;
                //move viewing window
                if (((viewY + playerY - 4) < centerY) && viewY < viewLimits[0]) {
                    viewY += 2;
                }
                //player frame animation
                playerFrame = (playerFrame == 1) ? 0 : 1;
            }else if (movingDown) {
                playerY += 2;
                if (((viewY + playerY - 4) > centerY) && viewY > viewLimits[1]) {
                    viewY -= 2;
                }
                playerFrame = (playerFrame == 3) ? 2 : 3;
            }else if (movingLeft) {
                playerX -= 2;
                if (((viewX + playerX + 3) < centerX) && viewX < viewLimits[2]) {
                    viewX += 2;
                }
                playerFrame = (playerFrame == 7) ? 6 : 7;
            }else if (movingRight) {
                playerX += 2;
                if (((viewX + playerX + 3) > centerX) && viewX > viewLimits[3]) {
                    viewX -= 2;
                }
                playerFrame = (playerFrame == 5) ? 4 : 5;
            }
            //check for collisions
            checkCollisions();
        }

        // move security guard
        if (guardMovingLeft) {
            guardFrame = (guardFrame == 3) ? 2 : 3;
            if (guardX < 0) {// has reached the left side
                guardMovingLeft = false;
                guardMovingRight = true;
            }else {
                guardX -= guardSpeed;
            }
        }else if (guardMovingRight) {
            guardFrame = (guardFrame == 0) ? 1 : 0;
            if (guardX > PLAY_WIDTH - 9) {// has reached the right side
                guardMovingRight = false;
                guardMovingLeft = true;
            }else {
                guardX += guardSpeed;
            }
        }
        // control bob's movements
        if (!bobWaiting) {// bob is moving so roll the dice each update
            roll = Math.abs(random.nextInt() % 50);
            if (roll == 0) {// a 1 in 50 chance that bob stops to wait
                bobMovingLeft = false;
                bobMovingRight = false;
                bobWaiting = true;
                bobFrame = 4;// waiting frame
            }
        }else {// in a waiting state so roll the dice each update
            roll = Math.abs(random.nextInt() % 20);
            if (roll == 0) {// a 1 in 20 chance that bob starts moving again
                bobWaiting = false;
                roll = Math.abs(random.nextInt() % 2);// 50% chance of each direction
                if (roll == 0) {
                    bobMovingLeft = true;
                }else {
                    bobMovingRight = true;
                }
            }
        }
        // While Bob waits, both direction flags are false, so neither branch runs and bobFrame
        // stays at the waiting frame 4.
        if (bobMovingLeft) {
            bobFrame = (bobFrame == 3) ? 2 : 3;
            if (bobX < 0) {// has reached the left side
                bobMovingLeft = false;
                bobMovingRight = true;
            }else {
                bobX -= bobSpeed;
            }
        }else if (bobMovingRight) {
            bobFrame = (bobFrame == 0) ? 1 : 0;
            if (bobX > PLAY_WIDTH - 9) {// has reached the right side
                bobMovingRight = false;
                bobMovingLeft = true;
            }else {
                bobX += bobSpeed;
            }
        }
    }
    
    private void checkCollisions() {
        //ensure you can't be out of bounds
        if (playerX < 0 || playerX > PLAY_WIDTH - 6 || playerY > PLAY_HEIGHT - 7 || playerY < 29) {
            //check if the player has reached the reservation lane where the current hedge location is
            if (playerY < 29 && (playerX + 3 >= laneX[hedgeLane]) && (playerX + 3 <= (laneX[hedgeLane] + 13))) {
                //test for pizza delivery
                if (carryingPizza) {
                    deliverPizza();
                }
            }
            if (playerY > PLAY_HEIGHT - 7) {//your going for a new pizza!
                if (!carryingPizza) {
                    pickUpPizza();
                }
            }
            //is the player out of bounds?
            if (playerY > PLAY_HEIGHT || playerY < 29 || playerX > PLAY_WIDTH - 6 || playerX < 0) {
                // invalid positions should prevent the player giving suicded on pavemenets etc
                playerX = prevPlayerX;
                playerY = prevPlayerY;
            }
        }
        //check cars for collision
        for (int column = 0;column < vehiclesPerLane;column++) {
            // check each lane
            if (playerY <= vehicleY[0][column] && playerY >= (vehicleY[0][column] - 4) && playerX >= vehicleX[0][column] && playerX <= (vehicleX[0][column] + vehicleWidths[0][column])) {
                showMessage(randomDeathMessage(), 92, 10);// lane 1 cars
            }else if (playerY <= vehicleY[1][column] && playerY >= (vehicleY[1][column] - 4) && playerX >= vehicleX[1][column] && playerX <= (vehicleX[1][column] + vehicleWidths[1][column])) {
                showMessage(randomDeathMessage(), 92, 10);// lane 2 cars
            }else if (playerY <= vehicleY[2][column] && playerY >= (vehicleY[2][column] - 4) && ((playerX + 6) >= vehicleX[2][column]) && ((playerX + 6) <= (vehicleX[2][column] + vehicleWidths[2][column]))) {
                showMessage(randomDeathMessage(), 92, 10);// lane 3 cars all travel in opposite direction so slightly different checks
            }else if (playerY <= vehicleY[3][column] && playerY >= (vehicleY[3][column] - 4) && ((playerX + 6) >= vehicleX[3][column]) && ((playerX + 6) <= (vehicleX[3][column] + vehicleWidths[3][column]))) {
                showMessage(randomDeathMessage(), 92, 10);// lane 4 cars
            }
        }
        // bob collsion check (bobWidth = 8);
        if ((playerY <= (bobY + 4) && playerY >= (bobY - 4)) && ((playerX + 3 >= bobX) && (playerX + 3 <= (bobX + 8)))) {
            showMessage("BUSTED!", 60, 0);
        }
        //guard collision check
        if ((playerY <= guardY && playerY >= (guardY - 6)) && ((playerX + 3 >= guardX) && (playerX + 3 <= (guardX + 8)))) {
            showMessage("EATEN ALIVE!", 80, 10);
        }
    }

    //this is called after a player has been killed by a car and statistics have been updated 
    // reposition the player back to the start 
    private void respawnPlayer() {
        carryingPizza = true;
        viewX = (screenWidth - PLAY_WIDTH) / 2;
        viewY = (screenHeight - PLAY_HEIGHT) / 2;
        //so initialViewY and initialViewX can be used for other things
        viewX = (viewX < 0) ? screenWidth - PLAY_WIDTH : viewX;
        viewY = (viewY < 0) ? screenHeight - PLAY_HEIGHT : viewY;
        playerX = CHARACTER_START_X;
        playerY = PLAY_HEIGHT - 3;
        deathTicks = 0;
        timeLeft = levelParam(timeTable);
        gameTimer.startTimer();
        playerDead = false;
    }

    private void rerollHedgeLane() {
        //change the position of the hedge with a 1 in 30 probability per update
        if (Math.abs(random.nextInt() % 300) < 10) {
            hedgeLane = Math.abs(random.nextInt() % 4);
        }
    }

    private void levelComplete() {
        levelComplete = true;
        messageText = "LEVEL " + level + " COMPLETE";
        messageWidth = 104;
        messageDelay = 0;
        messageDuration = 30;
        messageTimer = 0;
        messageShowing = true;
        //on level complete update the level and score values and continue
        level += 1;// increase the difficulty level
        // level has already been increased, so finishing level 1 adds 1000 and finishing level 2
        // adds 1500.
        score += 500 * level;// add extra points to score
        scoreText = formatScore(score);
    }

    private void deliverPizza() {
        carryingPizza = false;
        //on delivery add score based on time left
        score += timeLeft * level * 10;//the higher the level and more time left the higher score
        scoreText = formatScore(score);
        //decrease pizzas left
        pizzasLeft -= 1;
        // The timer is not reset on the last delivery. initLevel sets the new level's time once
        // the completion message has run.
        if (pizzasLeft == 0) {
            //when finished complete level and reset variables
            levelComplete();
        }else {// reset time left and show pizza delivered message
            timeLeft = levelParam(timeTable);
            messageText = "PIZZA DELIVERED!";
            messageWidth = 95;
            messageDelay = 0;
            messageDuration = 7;
            messageShowing = true;
        }
    }

    // called when the player picks up a new pizza
    private void pickUpPizza() {
        carryingPizza = true;
        timeLeft = levelParam(timeTable);
        messageText = "GOT NEW PIZZA!";
        messageWidth = 90;
        messageDelay = 0;
        messageDuration = 7;
        messageShowing = true;

    }
    
    /**
     * This inserts into the table, which is kept in descending order. With >=, a score equal to an
     * entry goes above it. Example: 5000, 4000, 3000, 2000, 1000 with a score of 3000 gives index
     * 2 and 5000, 4000, 3000, 3000, 2000, dropping 1000. A score below all five leaves
     * highScoreIndex at -1, so nothing is highlighted.
     */
    private void recordHighScores() {
        gameOver = true;
        //record high scores when game over
        for (int i = 0;i < 5;i++) {
            //now lookup the position to see if it beats existing record
            if (score >= highScores[i]) {
                //the new score is higher than the existing score
                //shift the rest of the scores down the list
                for (int j = 4;j > i;j--) {
                    //starting at the bottom the score values below the one being replaced are shifted
                    highScores[j] = highScores[j - 1];
                }
                //place the new score in the correct position
                highScores[i] = score;
                // store the position to highlight in red
                highScoreIndex = i;
                break;
            }
        }
        // false wakes the store thread to save the scores
        highScoreStore.setWaiting(false);
    }
    
    //creates formatting string for score to display 00000 for each digit in output less than 5 
    private String formatScore(int playerScore) {
        String scoreString = playerScore + "";
        paddingCount = 5 - scoreString.length();//determine the blanks to add
        paddedScore = "";
        for (int count = 0;count < paddingCount;count++) {
            paddedScore += "0";
        }
        return paddedScore + playerScore;
    }
    
    // returns the image of the given vehicle type for the lane direction
    private Image getVehicleImage(int type, int direction) {
        if (type == 0) {
            return vehicleSprites1[direction];
        }else if (type == 1) {
            return vehicleSprites2[direction];
        }else if (type == 2) {
            return vehicleSprites3[direction];
        }
        return null;
    }

    private String randomDeathMessage() {
        int deathType = (Math.abs(random.nextInt() % 8));// eight different death type messages
        if (deathType == 0) {
            return "SPLATO!";
        }else if (deathType == 1) {
            return "SQUISHED!";
        }else if (deathType == 2) {
            return "SQUASHED!";
        }else if (deathType == 3) {
            return "CHUTNEYED!";
        }else if (deathType == 4) {
            return "AAAAAARGH!";
        }else if (deathType == 5) {
            return "ROAD PIZZA!";
        }else if (deathType == 6) {
            return "OOPS!";
        }else {
            return "EATIN\' ASPHALT!";
        }
    }

    // this method returns the current level value when initialising a level
    private int levelParam(int table[]) {
        // Get the current level value AND reduce by 1 to get the correct array index
        int index = (level - 1);
        // prevent any chance of the index going off end of array by stipulating the index cannot be greater than the end
        index = (index > (table.length - 1)) ? (table.length - 1) : index;
        // just return the value
        return table[index];
    }

    /**
     * Every call costs one life, whatever the cause: car, hedgehog, guard or running out of time.
     * msgW is the box width in pixels. delay is the number of painted frames before the box
     * appears, and it stays up until messageTimer passes messageDuration (30). Both counters
     * advance in PlayCanvas.paint, not in the game loop.
     */
    private void showMessage(String msg, int msgW, int delay) {
        gameTimer.stopTimer();
        // decrement lives on each message as they are only shown when death
        lives--;
        // lives starts at 3, so the third death triggers this once. recordHighScores sets
        // gameOver, which makes paint switch to the game-over text and then the score table.
        if (lives == 0) {
            recordHighScores();
        }
        // initialise message variables
        messageTimer = 0;
        messageText = msg;
        messageWidth = msgW;
        messageDelay = delay;
        messageDuration = 30;
        //set flags
        messageShowing = true;
        playerDead = true;
        //reset player controls in case key repeat
        movingUp = false;
        movingDown = false;
        movingLeft = false;
        movingRight = false;
        deathTicks = 0;// initialise number of cycles to handle death plotting/respawn etc
        splatFrame = 0;
    }

    /**
     * paused is always set. The timer is stopped only when it is actually counting: during a
     * death, at zero time or at game over, showMessage has already stopped it.
     */
    public void pauseGame() {
        paused = true;
        
        // do not pause if time has run out or during player death etc
        if(timeLeft > 0 && !playerDead && !gameOver) {
            gameTimer.stopTimer();
        }
    }

    /**
     * This mirrors pauseGame, so resuming during a death or game over leaves the countdown to
     * respawnPlayer or to a new game.
     */
    public void resumeGame() {
        paused = false;
        // do not resume if time has run out or during player death etc
        if(timeLeft > 0  && !playerDead && !gameOver) {
            gameTimer.startTimer();
        }
    }

    //sets the main menu commands on the canvas supplied as a parameter
    private void addMainMenuCommands(Displayable canvasRef, boolean remove) {
        if (remove) {
            removeAllCommands();//remove all previous screen commands
        }
        canvasRef.addCommand(playCommand);
        canvasRef.addCommand(exitCommand);
        canvasRef.setCommandListener(this);
    }

    //adds the pause controls to the canvas
    private void addPauseCommands(Displayable canvasRef, boolean remove) {
        if (remove) {
            removeAllCommands();//remove all previous screen commands
        }
        canvasRef.addCommand(pauseCommand);
        canvasRef.addCommand(quitCommand);
        canvasRef.setCommandListener(this);
    }

    //adds the commands for the game over screen
    private void addGameOverCommands(Displayable canvasRef, boolean remove) {
        if (remove) {
            removeAllCommands();//remove all previous screen commands
        }
        canvasRef.addCommand(againCommand);
        canvasRef.addCommand(quitCommand);
        canvasRef.setCommandListener(this);
    }
    
    /**
     * MIDP ignores removal of a command that isn't on the screen, so all five can be removed
     * unconditionally.
     */
    private void removeAllCommands() {
        Displayable canvasRef = display.getCurrent();
        canvasRef.removeCommand(pauseCommand);
        canvasRef.removeCommand(quitCommand);
        canvasRef.removeCommand(againCommand);
        canvasRef.removeCommand(playCommand);
        canvasRef.removeCommand(exitCommand);
    }

    // handle command button presses
    public void commandAction(Command command, Displayable screen) {
        if (command == playCommand) {
            // initLevel needs the vehicle sprites, so wait until the sprite loader has cut them
            SpriteLoader loader = spriteLoader;// releaseResources clears spriteLoader when loading ends
            if (loader != null) {
                try {
                    loader.join();
                }catch (InterruptedException ie) {
                    RoadPizza_N.logMessage("interrupted");
                }
            }
            titleCanvas.pauseAnimation();// pause the title sprite animation
            System.gc();// also collect any GC from sprite manipulation
            startGame();// main game initialisation
            // change current screen
            display.setCurrent(playCanvas);//switch the display to the play canvas
        }
        if (command == quitCommand) {
            // The game thread keeps looping with paused set. startGame later calls initLevel,
            // which clears paused.
            pauseGame();
            if (gameTimer != null) gameTimer.stopTimer();
            //switch back to title screen
            addPauseCommands(playCanvas, true);
            display.setCurrent(titleCanvas);
            System.gc();
            titleCanvas.resumeAnimation();// resume the title screen animation
        }
        if (command == pauseCommand) {
            //pause and resume live
            if (!paused) {
                pauseGame();
            }else {
                resumeGame();
            }
        }
        if (command == againCommand) {
            // stop the game timer and go back into game
            if (gameTimer != null) gameTimer.stopTimer();
            addPauseCommands(playCanvas, true);
            startGame();
            display.setCurrent(playCanvas);
        }
        if (command == exitCommand) {// destroy the app
            // stop the title animation thread
            titleCanvas.stopAnimation();
            destroyApp(false);
            notifyDestroyed();
        }
    }
    //convenience messaging methods wrapping System.out.println
    public static void logMessage(String message) {
        System.out.println(message);
    }
    public static void logValue(int value) {
        System.out.println(value + "");
    }
    
    // now there is a background color need to set a clip to the screen area
    static class TitleCanvas extends Canvas implements Runnable {
        //need to keep reference to RoadPizza_N for updating vars 
        private final RoadPizza_N game;
        private Image buffer;
        private Graphics bufferGraphics;
        private DirectGraphics directGraphics;
        public Thread animThread;
        private boolean running;// animation per second thread
        //each little title sprite has properties
        private int spriteX[];
        private int spriteY[];
        private int spriteSpeed[];
        //images to cycle through
        private Image sprites[];
        private boolean waiting; //waiting flag to prevent animation until resources are allocated after the load
        private boolean showInstructions;
        private String instructionLines[];// this is the instruction but could be used for level selections etc
        private int scrollIndex;
        private int titleY;

        public TitleCanvas(RoadPizza_N game) {
            this.game = game;//passing game allows access to the random object and all other methods needed from the titlecanvas
            //have to do these in the instantiation area
            spriteX = new int[2];
            spriteY = new int[2];
            spriteSpeed = new int[2];
            sprites = new Image[2];
            instructionLines = new String[30];
            //each title screen sprite needs start speed and start x values
            buffer = Image.createImage(PLAY_WIDTH, PLAY_HEIGHT);
            bufferGraphics = buffer.getGraphics();
            bufferGraphics.setFont(RoadPizza_N.smallFont);
            // initialise the starting values for the sprites moving across the screen
            //place cars halfway down road
            spriteY[0] = 43;
            spriteY[1] = 55;
            spriteX[0] = PLAY_WIDTH;// right to left moving sprite
            spriteX[1] = -15; // left to right moving sprite
            //the sprites are chosen by type inside the copy call to the array
            spriteSpeed[0] = randomSpeed();// changes the speed integer for each sprite between 1 to 3
            spriteSpeed[1] = randomSpeed();
            //waiting required so images can be assigned to the sprites after class is created
            waiting = true;
            //animation thread
            animThread = new Thread(this);//creates new thread object with the current class as runnable
            //initialise run condition  
            running = true;
            //show no instructions initially
            showInstructions = false;
            instructionLines[0] = "Help Stan the";
            instructionLines[1] = "pizza man deliver";
            instructionLines[2] = "pizzas to Mega";
            instructionLines[3] = "-Corp by crossing";
            instructionLines[4] = "the busy road and";
            instructionLines[5] = "avoiding traffic.";
            instructionLines[6] = "Watch out for";
            instructionLines[7] = "Gerty the security";
            instructionLines[8] = "guard outside";
            instructionLines[9] = "Mega-Corp and";
            instructionLines[10] = "Bob the hedgehog";
            instructionLines[11] = "on the central";
            instructionLines[12] = "reservation. You";
            instructionLines[13] = "can only deliver";
            instructionLines[14] = "to an open door.";
            instructionLines[15] = "When you're done,";
            instructionLines[16] = "cross back over";
            instructionLines[17] = "the road to";
            instructionLines[18] = "collect another";
            instructionLines[19] = "pizza. You have";
            instructionLines[20] = "limited time to";
            instructionLines[21] = "both deliver and";
            instructionLines[22] = "collect pizzas.";
            instructionLines[23] = "Everything gets";
            instructionLines[24] = "much trickier";
            instructionLines[25] = "as you progress!";
            instructionLines[26] = "Use the direction-";
            instructionLines[27] = "al controller to";
            instructionLines[28] = "move around.";
            instructionLines[29] = "GOOD LUCK!";
            scrollIndex = 0;
            // The thread blocks in its first wait until resumeAnimation, which runs once sprite
            // loading finishes.
            animThread.start();//the animation starts by sitting in a wait state
        }

        //main method, run in a thread
        public void run() {
            while (running) {
                if (waiting) {// while waiting the thread stays blocked until notify is called
                    try {
                        synchronized (animThread) {//synching to avoid IllegalMonitorStateException
                            animThread.wait();
                        }
                    }catch (Exception exc) {
                        RoadPizza_N.logMessage("titlescreen thread failed\n" + exc);
                    }
                }
                //sleep for interval N (frame speed)
                try {
                    Thread.sleep(frameDelay);
                }catch (InterruptedException ie) {}
                
                //update plot of sprites 
                spriteX[0] -= spriteSpeed[0];
                spriteX[1] += spriteSpeed[1];
                //reset the invisible sprite
                if (spriteX[0] < -15) {// when the sprite goes invisible...
                    spriteX[0] = PLAY_WIDTH;// reset position
                    sprites[0] = randomSprite(1);
                    spriteSpeed[0] = randomSpeed();
                }
                if (spriteX[1] > PLAY_WIDTH) {// PLAY_WIDTH means invisible to the right of the game screen
                    spriteX[1] = -15;// reset position
                    sprites[1] = randomSprite(0);
                    spriteSpeed[1] = randomSpeed();
                }
                //repaint so the titlescreen sprite animation updates
                repaint();
                Thread.yield();
            }
        }//end run method

        public void resumeAnimation() {
            // Sprite 0 moves right to left, so it takes image 1, the same image the left-moving
            // lanes use. Sprite 1 moves left to right and takes image 0.
            sprites[0] = randomSprite(1);//lane now opposite to one fired from so lane opposite to 1 to come in opposite direction
            sprites[1] = randomSprite(0);
            waiting = false;
            try {
                synchronized (animThread) {
                    animThread.notify();//this wakes up the titlescreen thread where wait() has been called
                }
            }catch (IllegalMonitorStateException ims) {}
        }

        public void pauseAnimation() {
            waiting = true;//on next cycle the sprite updates will be paused as animThread is stalled
        }

        public void stopAnimation() {
            //this is called from command processing when the game exits
            running = false;
            if (waiting) {
                waiting = false;//reset the flag
                try {
                    synchronized (animThread) {
                        animThread.notify();//this wakes up the titlescreen thread where wait() has been called
                    }
                }catch (IllegalMonitorStateException ims) {}
            }
        }

        private Image randomSprite(int direction) {
            // get one of the available sprite types
            int choice = (Math.abs(game.random.nextInt() % 3));
            if (choice == 0) {
                return vehicleSprites1[direction];
            }else if (choice == 1) {
                return vehicleSprites2[direction];
            }else if (choice == 2) {
                return vehicleSprites3[direction];
            }
            return null;
        }

        private int randomSpeed() {
            return (Math.abs(game.random.nextInt() % 3) + 1);
        }

        //paint method overridden from Canvas - screen buffer in use
        public void paint(Graphics g) {
            //draw world buffered graphics
            directGraphics = DirectUtils.getDirectGraphics(bufferGraphics);
            //fill the whole area with white
            g.setColor(COLOR_WHITE);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setClip(initialViewX, initialViewY, PLAY_WIDTH, PLAY_HEIGHT);
            //setup the scrolling window, draw the background, sprites and title 
            bufferGraphics.setFont(RoadPizza_N.smallFont);
            bufferGraphics.setColor(COLOR_GREEN);
            bufferGraphics.fillRect(0, 0, PLAY_WIDTH, PLAY_HEIGHT);
            if (RoadPizza_N.backgroundImage != null) {
                bufferGraphics.drawImage(RoadPizza_N.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            //place title according to the offscreen location of the viewport
            titleY = (initialViewY > 0) ? 85 : (PLAY_HEIGHT + initialViewY - 15);
            bufferGraphics.setColor(COLOR_GREEN);
            bufferGraphics.fillRect(0, (titleY - 11), PLAY_WIDTH, (PLAY_HEIGHT - titleY));
            bufferGraphics.setColor(COLOR_WHITE);
            bufferGraphics.fillRoundRect(1, titleY, PLAY_WIDTH - 2, 13, 8, 8);// round rect offset to include black border on fill area
            bufferGraphics.setColor(COLOR_BLACK);
            bufferGraphics.drawRoundRect(1, titleY, PLAY_WIDTH - 2, 13, 8, 8);
            bufferGraphics.setColor(COLOR_RED);
            bufferGraphics.drawString("mobilegames.example", PLAY_WIDTH / 2, titleY + 2, Graphics.HCENTER | Graphics.TOP);
            // if the instructions are showing draw those instead of the sprites
            if (showInstructions) {
                bufferGraphics.setColor(COLOR_GREEN);
                bufferGraphics.fillRoundRect(1, 1, PLAY_WIDTH - 2, 82, 8, 8);
                bufferGraphics.setColor(COLOR_BLACK);
                bufferGraphics.drawRoundRect(1, 1, PLAY_WIDTH - 2, 82, 8, 8);
                bufferGraphics.setColor(COLOR_YELLOW);
                // draw a few lines adding a new line for each iteration
                for (int line = scrollIndex;line < scrollIndex + 7;line++) {
                    bufferGraphics.drawString(instructionLines[line], PLAY_WIDTH / 2, 4 + (line - scrollIndex) * 11, Graphics.HCENTER | Graphics.TOP);
                }
                bufferGraphics.setColor(COLOR_RED);
            }else {
                if (!RoadPizza_N.loadingSprites) {// sprites are only drawn once loading is complete
                    bufferGraphics.setColor(COLOR_WHITE);
                    bufferGraphics.drawString("# = Instructions", PLAY_WIDTH / 2, titleY - 14, Graphics.HCENTER | Graphics.TOP);
                    if (sprites[0] != null && sprites[1] != null) {
                        directGraphics.drawImage(sprites[0], spriteX[0], spriteY[0], Graphics.BOTTOM | Graphics.LEFT, 0);
                        directGraphics.drawImage(sprites[1], spriteX[1], spriteY[1], Graphics.BOTTOM | Graphics.LEFT, 0);
                    }
                }
            }
            // Only the play-area buffer is copied. The clip set above limits drawing to that
            // rectangle over the white fill.
            g.drawImage(buffer, initialViewX, initialViewY, Graphics.TOP | Graphics.LEFT);
        }
        
        public void keyPressed(int keyCode) {
            int gameAction = getGameAction(keyCode);
            
            //toggle instructions on key press
            if (gameAction == FIRE || keyCode == KEY_POUND) {//hash key also toggles the instructions
                showInstructions = !showInstructions;
            }
            //scroll the instructions
            if (gameAction == UP) {
                scrollIndex = (scrollIndex <= 0) ? 0 : scrollIndex - 1;
            }
            if (gameAction == DOWN) {
                // The index stops at 23 (it only increases while it is 22 or less), so the last
                // window shows lines 23 to 29 and never reads past the 30 entries.
                scrollIndex = (scrollIndex > instructionLines.length - 8) ? scrollIndex : scrollIndex + 1;
            }
        }
    }
    
    static class PlayCanvas extends Canvas {
        //need to keep reference to RoadPizza_N for updating vars 
        private final RoadPizza_N game;
        private Image buffer;
        private Graphics bufferGraphics;
        private DirectGraphics directGraphics;

        public PlayCanvas(RoadPizza_N game) {
            this.game = game;
            //create a buffer for game screen paint operations
            buffer = Image.createImage(PLAY_WIDTH, PLAY_HEIGHT);
            bufferGraphics = buffer.getGraphics();
            bufferGraphics.setFont(RoadPizza_N.smallFont);
        }

        public void paint(Graphics g) {
            // get direct graphics from  buffer graphics context to speed up all these plot operations
            directGraphics = DirectUtils.getDirectGraphics(bufferGraphics);
            g.setColor(COLOR_WHITE);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setClip(viewX, viewY, PLAY_WIDTH, PLAY_HEIGHT);

            // The road image is 88 rows high and drawn at y 12, so together with the HUD bar it
            // repaints the buffer each frame. No separate clear is done.
            bufferGraphics.drawImage(roadBackground, 0, game.roadY, Graphics.TOP | Graphics.LEFT);
            // draw reservation at the correct location
            bufferGraphics.drawImage(reservationSprite, laneX[hedgeLane], 20, Graphics.TOP | Graphics.LEFT);
            
            // Death timing runs here in paint, on the UI thread. Canvas repaint requests can be
            // merged, so the 30 ticks count frames actually painted, not game-loop updates.
            if (playerDead) {
                directGraphics.drawImage(splatFrames[splatFrame], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER, 0);
                // This shows frame 0 on the first painted frame after a death, then holds frame 1
                // until respawn.
                splatFrame = (splatFrame == 0) ? 1 : splatFrame;
                //start counting how long the player has been dead to time when to reset position and lives etc.
                if (!gameOver) {
                    deathTicks++;
                    // After 31 painted frames the player is put back at the start with full time.
                    // While gameOver is set, no respawn happens.
                    if (deathTicks > 30) {
                        game.respawnPlayer();
                    }
                }
            }
            //plot player logic (this handles restore after player death
            playerDrawn = false;
            // World buffer plot vehicles
            for (int lane = 0;lane < 4;lane++) {
                //the player is drawn before the first lane that is below it
                if (!playerDead && !playerDrawn && playerY < (game.roadY + laneY[lane])) {
                    directGraphics.drawImage(playerFrames[playerFrame], playerX, playerY, Graphics.BOTTOM | Graphics.LEFT, 0);
                    playerDrawn = true;
                }
                //draw vehicles for this lane
                for (int column = 0;column < vehiclesPerLane;column++) {
                    directGraphics.drawImage(vehicleImages[lane][column], vehicleX[lane][column], vehicleY[lane][column], Graphics.BOTTOM | Graphics.LEFT, 0);
                }
            }
            //code falls through after loop if the player is further down the screen than the last lane
            if (!playerDead && !playerDrawn) {
                directGraphics.drawImage(playerFrames[playerFrame], playerX, playerY, Graphics.BOTTOM | Graphics.LEFT, 0);
            }
            // plot guard and bob
            directGraphics.drawImage(guardFrames[guardFrame], guardX, guardY, Graphics.BOTTOM | Graphics.LEFT, 0);
            directGraphics.drawImage(bobFrames[bobFrame], bobX, bobY, Graphics.BOTTOM | Graphics.LEFT, 0);
            //everthing is plotted so set up the region for the overlay 
            scrollX = -viewX;// translate so the object's actual coords are drawn
            scrollY = -viewY;
            //the hud vars need to start from zero if you are not viewing towards top edge
            hudX = (viewX > 0) ? 0 : Math.abs(viewX);
            hudY = (viewY > 0) ? 0 : Math.abs(viewY);
            //the hud covers the top 12 pixels of the current viewport and the full width
            bufferGraphics.setColor(COLOR_BLACK);
            bufferGraphics.fillRect((hudX), (hudY), PLAY_WIDTH, 12);
            //hud sprites and text
            bufferGraphics.setColor(COLOR_WHITE);
            bufferGraphics.drawString("" + lives, 9 + (hudX), 2 + (hudY), Graphics.TOP | Graphics.RIGHT);
            bufferGraphics.drawImage(playerFrames[2], 16 + (hudX), 1 + (hudY), Graphics.TOP | Graphics.RIGHT);
            bufferGraphics.drawString("" + pizzasLeft, 27 + (hudX), 2 + (hudY), Graphics.TOP | Graphics.RIGHT);
            bufferGraphics.drawString("" + timeLeft, 55 + (hudX), 2 + (hudY), Graphics.TOP | Graphics.RIGHT);
            bufferGraphics.drawString(scoreText, (hudX) + PLAY_WIDTH - 2, 2 + (hudY), Graphics.TOP | Graphics.RIGHT);
            //display current state of carrying pizza - 2 states
            if (!carryingPizza) {// empty space holder when pizza has been delivered
                bufferGraphics.setColor(COLOR_BLACK);
                bufferGraphics.fillRect(32 + (hudX), 2 + (hudY), 8, 8);
            }else {
                //now carrying another pizza
                bufferGraphics.drawImage(pizzaIcon, 30 + (hudX), 2 + (hudY), Graphics.TOP | Graphics.LEFT);
            }

            //draw message items
            if (messageShowing) {
                messageTimer += 1;

                if (messageTimer > messageDelay) {
                    bufferGraphics.setColor(COLOR_WHITE);
                    bufferGraphics.fillRoundRect(scrollX + ((screenWidth - messageWidth) / 2), scrollY + (centerY - 7), messageWidth, 14, 8, 8);
                    bufferGraphics.setColor(COLOR_BLACK);
                    bufferGraphics.drawRoundRect(scrollX + ((screenWidth - messageWidth) / 2), scrollY + (centerY - 7), messageWidth, 14, 8, 8);
                    bufferGraphics.drawString(messageText, scrollX + centerX, scrollY + (centerY - 3), Graphics.HCENTER | Graphics.TOP);

                    if (messageTimer > messageDuration) {
                        if (!gameOver) {
                            messageShowing = false;
                            messageTimer = 0;
                        }else {
                            //code to display game over message and hi-score table
                            messageText = "GAME OVER";
                            messageWidth = 70;
                            // The game-over text stays up until frame 45 of the message timer.
                            // Then the high-score table replaces it. messageShowing goes false, so
                            // the Again/Quit commands are installed only once.
                            if (messageTimer > 45) {
                                messageShowing = false;
                                showingHighScores = true;
                                game.addGameOverCommands(game.playCanvas, true);
                            }
                        }
                        // The next level is built from paint once the "LEVEL n COMPLETE" box has
                        // shown for messageDuration frames. initLevel clears levelComplete, so
                        // this runs once per level.
                        if (levelComplete) {
                            game.initLevel();
                        }
                    }
                }
            }

            //draw high scores if required
            if (showingHighScores) {
                //draw the high scores
                bufferGraphics.setColor(COLOR_WHITE);
                bufferGraphics.fillRoundRect(scrollX + (centerX - 34), scrollY + (centerY - 26), 66, 69, 8, 8);
                bufferGraphics.setColor(COLOR_BLACK);
                bufferGraphics.drawRoundRect(scrollX + (centerX - 34), scrollY + (centerY - 26), 66, 69, 8, 8);
                bufferGraphics.drawString("Hi-Scores", scrollX + centerX, scrollY + (centerY - 23), Graphics.HCENTER | Graphics.TOP);
                for (int i = 0;i < 5;i++) {
                    if (i == highScoreIndex) {
                        //if recently added score highlight position
                        bufferGraphics.setColor(COLOR_RED);
                    }else {
                        bufferGraphics.setColor(COLOR_BLACK);
                    }
                    bufferGraphics.drawString("" + (i + 1) + " .... " + game.formatScore(highScores[i]), scrollX + centerX, scrollY + ((centerY - 12) + (i * 11)), Graphics.HCENTER | Graphics.TOP);
                }
            }
            //last operation is to plot the buffer in the current viewport
            g.drawImage(buffer, viewX, viewY, Graphics.TOP | Graphics.LEFT);
        }

        public void keyPressed(int keyCode) {
            // Keys are ignored while dead. showMessage has already cleared all movement flags, so
            // no direction carries over to the respawn.
            if (!playerDead) {
                int gameAction = getGameAction(keyCode);
                if (gameAction == UP) {
                    movingUp = true;
                }else if (gameAction == DOWN) {
                    movingDown = true;
                }else if (gameAction == LEFT) {
                    movingLeft = true;
                }else if (gameAction == RIGHT) {
                    movingRight = true;
                }
            }

        }

        public void keyReleased(int keyCode) {
            //set flag to reduce amount of code in key press
            int gameAction = getGameAction(keyCode);
            // Each flag is set on press and cleared only on its own release, so holding a key
            // moves the player 2 pixels every update.
            if (gameAction == LEFT) {
                movingLeft = false;
            }
            if (gameAction == RIGHT) {
                movingRight = false;
            }
            if (gameAction == UP) {
                movingUp = false;
            }
            if (gameAction == DOWN) {
                movingDown = false;
            }
        }

    }
    
    // separate thread that cuts the sprites out of the scenery image so the title screen can show sooner
    static class SpriteLoader extends Thread {
        //need to keep reference to RoadPizza_N for updating vars 
        private final RoadPizza_N game;
        private final int SPRITE_COUNT;
        private Image sprites[];
        private int spriteRects[][];// this holds coords for dimensions of sprites in background file
        private Graphics graphics;

        public SpriteLoader(RoadPizza_N game) {
            this.game = game;
            // This must equal the number of rectangles set below and cover the highest index read
            // in run (28).
            SPRITE_COUNT = 29;// sprite count
            sprites = new Image[SPRITE_COUNT];
            spriteRects = new int[SPRITE_COUNT][4];
            loadingSprites = true;// flag that set when the title screen repaint cannot be done until load complete
            /*
            * explicitly set the sprite rectangles
            */
            // array of coords and dimensions
            spriteRects[0][0] = 64;// x coord
            spriteRects[0][1] = 0;// y coord
            spriteRects[0][2] = 96;// width
            spriteRects[0][3] = 100;// height
            
            spriteRects[1][0] = 160;// roadbackground image
            spriteRects[1][1] = 0;
            spriteRects[1][2] = 96;
            spriteRects[1][3] = 88;
            
            spriteRects[2][0] = 0;// start of player sprites
            spriteRects[2][1] = 0;
            spriteRects[2][2] = 5;
            spriteRects[2][3] = 11;

            spriteRects[3][0] = 8;
            spriteRects[3][1] = 0;
            spriteRects[3][2] = 6;
            spriteRects[3][3] = 11;
            
            spriteRects[4][0] = 16;
            spriteRects[4][1] = 0;
            spriteRects[4][2] = 6;
            spriteRects[4][3] = 11;
            
            spriteRects[5][0] = 24;
            spriteRects[5][1] = 0;
            spriteRects[5][2] = 5;
            spriteRects[5][3] = 11;
            
            spriteRects[6][0] = 32;
            spriteRects[6][1] = 0;
            spriteRects[6][2] = 6;
            spriteRects[6][3] = 11;
            
            spriteRects[7][0] = 40;
            spriteRects[7][1] = 0;
            spriteRects[7][2] = 6;
            spriteRects[7][3] = 11;
            
            spriteRects[8][0] = 48;
            spriteRects[8][1] = 0;
            spriteRects[8][2] = 6;
            spriteRects[8][3] = 11;
            
            spriteRects[9][0] = 56;
            spriteRects[9][1] = 0;
            spriteRects[9][2] = 6;
            spriteRects[9][3] = 11;
            // player sprites end, bob sprites start
            spriteRects[10][0] = 0;
            spriteRects[10][1] = 16;
            spriteRects[10][2] = 5;
            spriteRects[10][3] = 10;
            
            spriteRects[11][0] = 8;
            spriteRects[11][1] = 16;
            spriteRects[11][2] = 5;
            spriteRects[11][3] = 10;

            spriteRects[12][0] = 16;
            spriteRects[12][1] = 16;
            spriteRects[12][2] = 5;
            spriteRects[12][3] = 10;
            
            spriteRects[13][0] = 24;
            spriteRects[13][1] = 16;
            spriteRects[13][2] = 5;
            spriteRects[13][3] = 10;
            
            spriteRects[14][0] = 32;
            spriteRects[14][1] = 16;
            spriteRects[14][2] = 5;
            spriteRects[14][3] = 10;
            // guard sprites start
            spriteRects[15][0] = 0;
            spriteRects[15][1] = 32;
            spriteRects[15][2] = 9;
            spriteRects[15][3] = 7;

            spriteRects[16][0] = 16;
            spriteRects[16][1] = 32;
            spriteRects[16][2] = 9;
            spriteRects[16][3] = 7;

            spriteRects[17][0] = 32;
            spriteRects[17][1] = 32;
            spriteRects[17][2] = 9;
            spriteRects[17][3] = 7;

            spriteRects[18][0] = 48;
            spriteRects[18][1] = 32;
            spriteRects[18][2] = 9;
            spriteRects[18][3] = 7;
            // splat sprites start
            spriteRects[19][0] = 0;
            spriteRects[19][1] = 40;
            spriteRects[19][2] = 12;
            spriteRects[19][3] = 5;
            
            spriteRects[20][0] = 16;
            spriteRects[20][1] = 40;
            spriteRects[20][2] = 14;
            spriteRects[20][3] = 6;
            // small vehicles start first vehicle
            spriteRects[21][0] = 0;
            spriteRects[21][1] = 48;
            spriteRects[21][2] = 15;
            spriteRects[21][3] = 10;
            
            spriteRects[22][0] = 16;
            spriteRects[22][1] = 48;
            spriteRects[22][2] = 15;
            spriteRects[22][3] = 10;
            //second vehicle
            spriteRects[23][0] = 0;
            spriteRects[23][1] = 64;
            spriteRects[23][2] = 15;
            spriteRects[23][3] = 7;

            spriteRects[24][0] = 16;
            spriteRects[24][1] = 64;
            spriteRects[24][2] = 15;
            spriteRects[24][3] = 7;
            //third vehicle
            spriteRects[25][0] = 0;
            spriteRects[25][1] = 72;
            spriteRects[25][2] = 10;
            spriteRects[25][3] = 8;
            
            spriteRects[26][0] = 16;
            spriteRects[26][1] = 72;
            spriteRects[26][2] = 10;
            spriteRects[26][3] = 8;
            // pizzaIcon start 
            spriteRects[27][0] = 0;
            spriteRects[27][1] = 80;
            spriteRects[27][2] = 8;
            spriteRects[27][3] = 8;
            //reservation
            spriteRects[28][0] = 8;
            spriteRects[28][1] = 80;
            spriteRects[28][2] = 14;
            spriteRects[28][3] = 8;
        }

        public synchronized void run() {
            try {
                for (int i = 0;i < SPRITE_COUNT;i++) {
                    int currentX = spriteRects[i][0];
                    int currentY = spriteRects[i][1];
                    int currentW = spriteRects[i][2];
                    int currentH = spriteRects[i][3];
                    // DirectUtils.createImage fills the new image with ARGB 0x000000, whose alpha
                    // is 0, so transparent parts of the scenery stay transparent in each sprite.
                    sprites[i] = DirectUtils.createImage(currentW, currentH, 0x000000);
                    //the graphics created from the sprite will use that rectangle so can just draw at 0,0
                    DirectUtils.getDirectGraphics(sprites[i].getGraphics()).drawImage(sceneryImage, -currentX, -currentY, Graphics.LEFT | Graphics.TOP, 0);
                }
                //store resources to variables
                backgroundImage = sprites[0];//background image
                roadBackground = sprites[1];//roadbackground
                //player frames
                playerFrames[0] = sprites[6];
                playerFrames[1] = sprites[7];
                playerFrames[2] = sprites[8];
                playerFrames[3] = sprites[9];
                playerFrames[4] = sprites[2];
                playerFrames[5] = sprites[3];
                playerFrames[6] = sprites[4];
                playerFrames[7] = sprites[5];
                // load bob frames start frame index 10
                bobFrames[0] = sprites[10];
                bobFrames[1] = sprites[11];
                bobFrames[2] = sprites[12];
                bobFrames[3] = sprites[13];
                bobFrames[4] = sprites[14];
                // load guard frames start frame index 15
                guardFrames[0] = sprites[15];
                guardFrames[1] = sprites[16];
                guardFrames[2] = sprites[17];
                guardFrames[3] = sprites[18];
                //load splat frames index 19
                splatFrames[0] = sprites[19];
                splatFrames[1] = sprites[20];
                //small vehicles sprites start index 21
                vehicleSprites1[0] = sprites[21];
                vehicleSprites1[1] = sprites[22];
                //second type vehicle
                vehicleSprites2[0] = sprites[23];
                vehicleSprites2[1] = sprites[24];
                //third type vehicle
                vehicleSprites3[0] = sprites[25];
                vehicleSprites3[1] = sprites[26];
                //pizzaIcon
                pizzaIcon = sprites[27];
                //reservation
                reservationSprite = sprites[28];
            }catch (Exception loadEx) {
            }
            sprites = null;
            graphics = null;
            // Cleared after the loop whether or not every sprite was cut. The title screen draws
            // its sprites and hint only once this is false.
            loadingSprites = false;
            //repaint the title screen now the sprites are loaded
            game.titleCanvas.repaint();
            game.releaseResources();
        }
    }
    
    /*
     * counts down the time left once per second
     */
    static class GameTimer extends Thread {
        private final RoadPizza_N game;
        private boolean running; // runs the thread
        private boolean waiting;// used to pause thread

        public GameTimer(RoadPizza_N game) {
            this.game = game;// reference to main game required for interaction with game
            waiting = true;// waits until started
            running = true;// running flag
        }

        /**
         * The loop holds this timer's monitor for its whole body, so the one-second sleep runs
         * with the lock held. Only wait() releases it. The waiting flag is read under the same
         * monitor that startTimer uses, so a startTimer that runs before this thread first reaches
         * wait() is not lost: the thread sees waiting already false and goes straight to counting.
         */
        public synchronized void run() {
            while (running) {
                if (waiting) {
                    game.statusText = "waiting...";
                    try {
                        wait();
                    }catch (InterruptedException ie) {
                        RoadPizza_N.logMessage("timer interrupted\n" + ie);
                    }
                }
                //sleep for 1 second before resuming
                try {
                    // control the timer here
                    Thread.sleep(1000);
                }catch (InterruptedException ie) {
                    game.statusText = "inter main";
                }
                // a stopTimer during the sleep takes no second off
                if (waiting) continue;
                // timeLeft is shared with the game thread and paint. It counts whole seconds.
                // Reaching exactly 0 costs a life through showMessage, which also records high
                // scores if that was the last life.
                timeLeft -= 1; //the rest of the game time-dependant events run the timeLeft variable to 0
                if (timeLeft == 0) {
                    stopTimer();
                    game.showMessage("OUT OF TIME!", 70, 0);
                }
            }
        }

        /**
         * This is synchronized because notify() needs the monitor. Because run keeps that monitor
         * while it sleeps, a call here can block the caller for up to about one second.
         */
        public synchronized void startTimer() {
            //called when the game starts, resumes or the player respawns
            game.statusText = "starting timer";
            waiting = false;
            try {
                notify();
            }catch (IllegalMonitorStateException ie) {
                game.statusText = "inter start";
            }
        }

        /**
         * This is not synchronized, so the game thread can call it through showMessage without
         * waiting for the timer's sleep to end. The flag is read when that sleep ends.
         */
        public void stopTimer() {
            game.statusText = "stopped timer";
            waiting = true;
        }

        public synchronized void destroyTimer() {
            game.statusText = "destroying timer";
            //use a running false to break out allow threads associated with the timer to become tidied v.quickly by GC
            running = false;
            if (waiting) {
                waiting = false;
                try {
                    notify();
                }catch (IllegalMonitorStateException ie) {
                    game.statusText = "inter destroy";
                }
            }
           
        }// destroyTimer end
    }
    
    static class HighScoreStore extends Thread {
        private final RoadPizza_N game;
        private boolean running;// flag that controls thread
        private boolean waiting;// while true the thread waits, false triggers a save
        
        public HighScoreStore(RoadPizza_N game) {
            this.game = game;
            waiting = true;// true initially so the thread waits
            running = true;
        }
        
        public synchronized void run() {
            while(running) {
                // If the flag is already false when the loop gets here, the save runs without
                // waiting.
                if(waiting) {
                    game.statusText = "waiting...";
                    try {
                        wait();
                    }catch (InterruptedException ie) {
                        RoadPizza_N.logMessage("timer interrupted\n" + ie);
                    }
                }
                saveScores();
                // This re-arms the wait so that each setWaiting(false) gives one save.
                waiting = true;
            }
        }
        
        //called on app startup sets initial data
        public int[] loadScores() {
            int[] scores = new int[5];
            scores[0] = 5000;
            scores[1] = 4000;
            scores[2] = 3000;
            scores[3] = 2000;
            scores[4] = 1000;
            //create the empty byte arrays for the records
            byte byteArray[][] = new byte[5][6]; // 6 is max digits 

            try {
                //open the record store - will create it if does not yet exist
                recordStore = RecordStore.openRecordStore("roadpizza", true);
                //determine if its the first time the app is run by checking if there are any records
                if (recordStore.getNumRecords() == 0) {
                    // which means highscores file has not yet been created so create initial scores
                    for (int i = 0; i < 5;i++) {
                        // first store the array of initial scores as byte arrays
                        byteArray[i] = Integer.toString(scores[i]).getBytes();
                        recordStore.addRecord(byteArray[i], 0, byteArray[i].length);
                    }
                    return scores;//now return scores as they are now stored in the record store
                }else {// means the existing high scores can be loaded
                    for (int i = 0; i < 5;i++) {
                        // get the bytes of the score record
                        byteArray[i] = recordStore.getRecord(i + 1);
                        String loadedString = "";
                        // a cast of each value of the record filled byte array as char produces each character of the loaded saved string
                        for (int j = 0; j < byteArray[i].length;j++) {
                            // This cast turns each stored byte back into the digit character
                            // written by getBytes.
                            loadedString += (char)byteArray[i][j] + "";
                        }
                        // use the parseInt method to populate the high score values
                        scores[i] = Integer.parseInt(loadedString);
                    }
                    return scores;// scores are now loaded from the recordstore
                }
            }catch (RecordStoreException rse) {
                RoadPizza_N.logMessage("problem with initialising highscore data\n" + rse);
            }
            return scores;
        }
        
        //a call to setRecord is made when high scores need to be stored
        private void saveScores() {
            byte byteArray[][] = new byte[5][6]; // 6 is max digits 
            try {
                recordStore = RecordStore.openRecordStore("roadpizza", true);
                for (int i = 0; i < 5;i++) {
                    byteArray[i] = Integer.toString(highScores[i]).getBytes();
                    // setRecord only replaces existing records, so this depends on loadScores
                    // having created IDs 1 to 5 first.
                    recordStore.setRecord(i + 1, byteArray[i], 0, byteArray[i].length);
                }
                recordStore.closeRecordStore();// each save opens the store once, so close it once
            }catch (RecordStoreException rse) {
                RoadPizza_N.logMessage("problem with setting highscore data\n" + rse);
            }
        }// saveScores end
        
        public synchronized void setWaiting(boolean flag) {
            this.waiting = flag;
            // wake the waiting thread so the scores get saved
            notify();
        }

    } // HighScoreStore class end
    
} // RoadPizza class end
