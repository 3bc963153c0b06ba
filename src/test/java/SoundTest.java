/*
 * Checks that turning, eating and dying each hand their sound to a clip, and that no sound plays
 * before its event.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.Test;

public class SoundTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    @Test
    public void turningEatingAndDyingPlayTheirSounds() throws Exception {
        TestSupport.freshHome();
        GameWindow window = TestSupport.startGame();
        GameLoop loop = TestSupport.get(window, "gameLoop");
        SoundPlayer sounds = TestSupport.get(loop, "soundPlayer");
        loop.setLevel(new JS8Level(TestSupport.level("corridor.js8l")));
        // A step straight ahead plays no turn sound.
        loop.run();
        assertFalse(TestSupport.played(sounds, "turnSound"));

        TestSupport.eatCorridorApple(window);
        assertTrue(TestSupport.played(sounds, "turnSound"));
        assertTrue(TestSupport.played(sounds, "appleSound"));
        assertFalse(TestSupport.played(sounds, "dieSound"));
        assertFalse(TestSupport.played(sounds, "levelDoneSound"));

        // Up leaves the corridor row, so the next step kills the snake.
        TestSupport.key(TestSupport.get(window, "cGame"), KeyEvent.VK_UP);
        loop.run();
        assertTrue(TestSupport.played(sounds, "dieSound"));
    }
}
