import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import javax.sound.sampled.Clip;

import org.junit.After;
import org.junit.Test;

public class SoundTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    /** Whether the sound has been handed to a clip, waiting up to two seconds for the player's thread. */
    private static boolean played(SoundPlayer player, String sound) throws Exception {
        Clip[] clips = TestSupport.get(TestSupport.get(player, sound), "clip");
        for (int i = 0; i < 40 && clips[0] == null; i++) Thread.sleep(50);
        return clips[0] != null;
    }

    @Test
    public void turningEatingAndDyingPlayTheirSounds() throws Exception {
        TestSupport.freshHome();
        GameWindow window = TestSupport.startGame();
        GameLoop loop = TestSupport.get(window, "gameLoop");
        SoundPlayer sounds = TestSupport.get(loop, "soundPlayer");
        loop.setLevel(new JS8Level(TestSupport.level("corridor.js8l")));
        loop.run();
        assertFalse(played(sounds, "turnSound"));

        TestSupport.eatCorridorApple(window);
        assertTrue(played(sounds, "turnSound"));
        assertTrue(played(sounds, "appleSound"));
        assertFalse(played(sounds, "dieSound"));

        TestSupport.key(TestSupport.get(window, "cGame"), KeyEvent.VK_UP);
        loop.run();
        assertTrue(played(sounds, "dieSound"));
    }
}
