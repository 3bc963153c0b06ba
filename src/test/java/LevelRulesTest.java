/*
 * Checks how a level file fills its layers, that cells off the board read as void, and how a snake
 * on a cell changes what getTile reports. It also checks what a step does when the board has no
 * free cell left.
 */
import static org.junit.Assert.*;

import java.awt.Canvas;

import org.junit.Test;

public class LevelRulesTest {

    @Test
    public void quadsAndCellsFillTheLayersAndAllOffTheBoardIsVoid() {
        JS8Level level = new JS8Level(TestSupport.level("rounds.js8l"));
        assertEquals(6, level.getTile(new Coord(24, 15, -1), true));
        assertEquals(1, level.getTile(new Coord(3, 4, 0), true));
        assertEquals(12, level.getTile(new Coord(3, 4, 1), true));
        assertEquals(1, level.getTile(new Coord(5, 4, 1), true));
        assertEquals(3, level.getTile(new Coord(7, 8, 1), true));
        assertEquals(0, level.getTile(new Coord(3, 4, 2), true));
        // Points off the board, such as x -1 or y 16, read as tile 0.
        assertEquals(0, level.getTile(new Coord(-1, 4, 0), true));
        assertEquals(0, level.getTile(new Coord(3, 16, 0), true));

        Coord c = new Coord(10, 10, 0);
        // With the snake on the cell, getTile with false gives 0, while true still gives the
        // layer's tile 1.
        level.setSnake(c, true);
        assertEquals(0, level.getTile(c, false));
        assertEquals(1, level.getTile(c, true));
    }

    @Test
    public void aFullBoardLeavesNoStartAndCountsTheLevelAsFilled() throws Exception {
        TestSupport.freshHome();
        Player player = Globals.init();
        Canvas canvas = new Canvas();
        canvas.setSize(960, 540);
        GameLoop loop = new GameLoop(new GUIUpdater(canvas, player), player);
        // two free cells: the apple on one, the snake on the other; after it the round needs two new apples
        JS8Level level = new JS8Level(TestSupport.level("twoCells.js8l"));
        assertTrue(loop.setLevel(level));
        Coord head = TestSupport.<Snake>get(loop, "snake").getHeadPos();
        // The two free cells mirror each other, so the apple's x is 7 minus the head's x; for
        // example, a head at 3 puts the apple at 4.
        Coord apple = new Coord(7 - head.getX(), 2, 0);
        assertTrue(level.isAppleAt(apple));

        loop.setDir(apple.sub(head));
        // One step eats the apple. With no free cell for the two new apples, the level counts as
        // filled and has no start position left.
        loop.run();
        assertTrue(TestSupport.savedPlayer().getLevelFilled("Two cells"));
        assertNull(level.getStartPos());

        // the next level starts unfilled
        assertTrue(loop.setLevel(new JS8Level(TestSupport.level("corridor.js8l"))));
        // savePlayer writes the loop's state, and the new level is not marked filled.
        loop.savePlayer();
        assertFalse(TestSupport.savedPlayer().getLevelFilled("Corridor"));
    }
}
