/*
 * Drives the game loop step by step after startGame has stopped its timer. Keys go to the canvas,
 * and the tests read the snake's head, its length and the loop's direction. They cover steering,
 * eating, saving the record and dying on walls, void and the board edge. They also cover climbing
 * and leaving ramps, time running out, and pausing with the menu key.
 */
import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PlayTest {

    private GameWindow window;
    private GameLoop loop;
    private Canvas canvas;
    private JS8Level level;

    @Before
    public void start() throws Exception {
        TestSupport.freshHome();
        window = TestSupport.startGame();
        loop = TestSupport.get(window, "gameLoop");
        canvas = TestSupport.get(window, "cGame");
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    /** Loads a level as the menu's play button does. */
    private void load(String name) throws Exception {
        level = new JS8Level(TestSupport.level(name));
        loop.setCampaignMode(false);
        // loadLevel is private, so it is called through reflection; it returns false for each
        // level these tests load.
        Method loadLevel = GameWindow.class.getDeclaredMethod("loadLevel", JS8Level.class);
        loadLevel.setAccessible(true);
        assertFalse((Boolean) loadLevel.invoke(window, level));
    }

    /** Loads the ramp level with the snake's head on a cell, no apple on the board, and steers it. */
    private void rampFrom(int x, int y, int z, int keyCode) throws Exception {
        load("ramp.js8l");
        // Clears every apple, so the ramp runs eat nothing.
        for (boolean[][] layer : TestSupport.<boolean[][][]>get(level, "apples"))
            for (boolean[] row : layer) Arrays.fill(row, false);
        snake().setHeadPos(new Coord(x, y, z));
        press(keyCode);
    }

    private Snake snake() {
        return TestSupport.get(loop, "snake");
    }

    private Coord head() {
        return snake().getHeadPos();
    }

    private boolean dead() {
        // The zero direction marks a dead snake in these tests.
        return TestSupport.<Coord>get(loop, "dir").equals(Coord.getZeroCoord());
    }

    private void press(int keyCode) throws Exception {
        TestSupport.key(canvas, keyCode);
    }

    /** Steps until the snake dies; returns the number of steps. */
    private int stepsToDeath() {
        int steps = 0;
        do {
            loop.run();
            steps++;
        } while (!dead() && steps < 30);
        return steps;
    }

    @Test
    public void steeringEatingAndDyingOnWallVoidAndEdge() throws Exception {
        load("corridor.js8l");
        Coord apple = null;
        for (Coord c : Coord.range(new Coord(0, 5, 0), new Coord(4, 5, 0)))
            if (level.isAppleAt(c)) apple = c;
        Coord start = head();
        boolean right = apple.getX() > start.getX();
        // The opposite key pressed right after is ignored, as the asserts below show, so the snake
        // keeps heading for the apple.
        press(right ? KeyEvent.VK_RIGHT : KeyEvent.VK_LEFT);
        press(right ? KeyEvent.VK_LEFT : KeyEvent.VK_RIGHT);
        for (int i = 0; i < Math.abs(apple.getX() - start.getX()); i++) {
            loop.run();
            assertEquals(start.getX() + (right ? i + 1 : -i - 1), head().getX());
        }
        assertEquals(1, snake().getLength());
        int eaten;
        // eaten holds the length at the last living step. It must be saved as the level's record,
        // while the dead snake's length drops to 0.
        do {
            eaten = snake().getLength();
            loop.run();
        } while (!dead());
        assertEquals(0, snake().getLength());
        assertEquals(eaten, TestSupport.savedPlayer().getLevelRecord("Corridor"));

        press(KeyEvent.VK_UP);
        // Up leaves the corridor row on the first step.
        assertEquals(1, stepsToDeath());
        int x = head().getX();
        press(KeyEvent.VK_RIGHT);
        // The corridor is cells 0 to 4, so from x 3 the snake dies on step 5 - 3 = 2, after moving
        // to 4 and then off the board.
        assertEquals(5 - x, stepsToDeath());
        x = head().getX();
        press(KeyEvent.VK_LEFT);
        // Going left from x 3 takes 3 + 1 = 4 steps: through 2, 1 and 0, then off the board.
        assertEquals(x + 1, stepsToDeath());
    }

    @Test
    public void rampsLiftAndLowerTheSnakeAndAreWallsFromTheSide() throws Exception {
        // From (2,5,0) going right, two steps climb to (4,5,1), and the third runs on along layer
        // 1.
        rampFrom(2, 5, 0, KeyEvent.VK_RIGHT);
        loop.run();
        loop.run();
        assertTrue(head().equals(new Coord(4, 5, 1)));
        loop.run();
        assertTrue(head().equals(new Coord(5, 5, 1)));

        // From the high side, the snake goes down to layer 0 and lives.
        rampFrom(6, 5, 1, KeyEvent.VK_LEFT);
        loop.run();
        loop.run();
        assertTrue(head().equals(new Coord(4, 5, 1)));
        loop.run();
        assertTrue(head().equals(new Coord(3, 5, 0)));
        assertFalse(dead());

        // Moving up or down across the ramp instead of along it dies on the first step.
        rampFrom(4, 6, 0, KeyEvent.VK_UP);
        assertEquals(1, stepsToDeath());

        rampFrom(4, 4, 1, KeyEvent.VK_DOWN);
        assertEquals(1, stepsToDeath());

        rampFrom(6, 5, 1, KeyEvent.VK_DOWN);
        assertEquals(1, stepsToDeath());
    }

    @Test
    public void timeRunningOutStartsTheLevelAgain() throws Exception {
        load("timed.js8l");
        // Turns toward the middle of the 25-cell-wide board, so the steps do not hit the edge.
        press(head().getX() < 12 ? KeyEvent.VK_RIGHT : KeyEvent.VK_LEFT);
        loop.run();
        // getTime counts the steps run so far; on the second step the time runs out, and the snake
        // stops as it does on death.
        assertEquals(1, level.getTime());
        assertFalse(dead());
        loop.run();
        assertTrue(dead());
        assertEquals(2, level.getTime());
    }

    @Test
    public void menuKeyPausesAndResumes() throws Exception {
        load("timed.js8l");
        press(head().getX() < 12 ? KeyEvent.VK_RIGHT : KeyEvent.VK_LEFT);
        loop.run();
        Coord before = head();
        // Escape opens the menu, and run leaves the snake in place while the menu is open.
        press(KeyEvent.VK_ESCAPE);
        assertTrue(Globals.menuOpen);
        loop.run();
        assertTrue(head().equals(before));
        press(KeyEvent.VK_ESCAPE);
        assertFalse(Globals.menuOpen);
        loop.run();
        assertFalse(head().equals(before));
    }
}
