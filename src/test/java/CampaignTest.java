/*
 * Plays the last step of a campaign level and checks what follows: the next level, the level-done
 * sound, and the campaign progress in the saved game. When the last level is finished, the
 * campaign is marked done, play wraps to the first level, the menu opens and the finish text is
 * drawn. Each test swaps the corridor level into the campaign list, so one eaten apple finishes
 * the level.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

public class CampaignTest {

    private GameWindow window;

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    /** Starts the campaign at the given level, which is played as the corridor level (one apple needed). */
    private GameLoop playCampaignAt(int index) throws Exception {
        TestSupport.freshHome();
        // Globals.init runs before savedPlayer, which builds its path from Globals.HOMEGAMEFOLDER.
        Globals.init();
        TestSupport.savedPlayer().setCampaignLevel(index);
        window = TestSupport.startGame();
        // The swap comes after startGame because startGame calls Globals.init again, which would
        // reload the campaign list.
        Globals.campaignLevels.set(index, new LevelInfo(TestSupport.level("corridor.js8l")));
        // (350,150) is the campaign play button on the 960 x 540 canvas.
        TestSupport.click(TestSupport.get(window, "cGame"), 350, 150, MouseEvent.BUTTON1);
        GameLoop loop = TestSupport.get(window, "gameLoop");
        assertEquals("Corridor", TestSupport.<JS8Level>get(loop, "level").getName());
        TestSupport.eatCorridorApple(window);
        return loop;
    }

    @Test
    public void neededApplesOpenTheNextLevelAndSaveProgress() throws Exception {
        GameLoop loop = playCampaignAt(0);
        assertEquals("Level 002", TestSupport.<JS8Level>get(loop, "level").getName());
        assertTrue(TestSupport.played(TestSupport.get(loop, "soundPlayer"), "levelDoneSound"));
        assertEquals(1, TestSupport.savedPlayer().getCampaignLevel());
        assertFalse(TestSupport.savedPlayer().getCampaignDone());
    }

    @Test
    public void afterTheLastLevelTheCampaignIsDoneAndTheFirstComesWithTheFinishText() throws Exception {
        // 149 is the last index, since StartTest counts 150 campaign levels.
        GameLoop loop = playCampaignAt(149);
        assertEquals("Level 001", TestSupport.<JS8Level>get(loop, "level").getName());
        assertEquals(0, TestSupport.savedPlayer().getCampaignLevel());
        assertTrue(TestSupport.savedPlayer().getCampaignDone());
        // Finishing the campaign returns to the menu.
        assertTrue(Globals.menuOpen);
        // "Glückwunsch." is shorter than the first level's own text: its 21st character is not drawn
        BufferedImage screen = TestSupport.screen(window);
        assertEquals(0xFFFFFF, screen.getRGB(66, 72) & 0xFFFFFF);
        assertNotEquals(0xFFFFFF, screen.getRGB(234, 72) & 0xFFFFFF);
    }
}
