/*
 * Clicks through the main menu on the default 960 x 540 canvas and checks the chosen menu, page
 * and selected level through the window's fields. It also checks which level each play button
 * starts. The test reads one pixel of the info box before and after a record is set, and covers
 * the campaign, own-level and extra-level lists.
 */
import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class MenuTest {

    private GameWindow window;

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    /** A click on the main menu's 1920 x 1080 layout, on the 960 x 540 canvas of the default resolution. */
    private void click(int x, int y) throws Exception {
        // Halving maps, for example, the campaign button at (700,300) to the canvas point
        // (350,150).
        TestSupport.click(TestSupport.get(window, "cGame"), x / 2, y / 2, MouseEvent.BUTTON1);
    }

    private int menu(String name) {
        return TestSupport.<Integer>get(window, name);
    }

    private String playing() {
        return TestSupport.<JS8Level>get(TestSupport.get(window, "gameLoop"), "level").getName();
    }

    private int infoBoxFilledLine() {
        BufferedImage screen = TestSupport.screen(window);
        // The colour here changes once the selected level has a record, as the checks in the test
        // show.
        return screen.getRGB(386, 430) & 0xFFFFFF;
    }

    @Test
    public void campaignButtonListsPagesSelectionInfoBoxBackAndPlay() throws Exception {
        TestSupport.freshHome();
        Globals.init();
        // Campaign index 20 is started as Level 021.
        TestSupport.savedPlayer().setCampaignLevel(20);
        Files.copy(TestSupport.level("corridor.js8l").toPath(), new java.io.File(Globals.OWNLEVELFOLDER + "corridor.js8l").toPath());
        window = TestSupport.startGame();
        Canvas canvas = TestSupport.get(window, "cGame");

        click(700, 300);
        assertEquals("Level 021", playing());
        assertFalse(Globals.menuOpen);
        TestSupport.key(canvas, KeyEvent.VK_ESCAPE);
        assertTrue(Globals.menuOpen);

        click(1200, 300);
        assertEquals(1, menu("curMenu"));
        // Menu 1 is the campaign list, and curMenuMaxPage 1 means it has a second page.
        assertEquals(1, menu("curMenuMaxPage"));
        click(1500, 500);
        assertEquals(1, menu("curMenuPage"));
        click(700, 150);
        // The first entry on page 1 is index 18, which is played as Level 019.
        assertEquals(18, menu("selectedLevel"));
        assertEquals(0x505050, infoBoxFilledLine());
        // The record goes into the window's own Player, and the second click on the same entry
        // redraws the info box with it.
        TestSupport.<Player>get(window, "player").setLevelRecord("Level 019", 7, false);
        click(700, 150);
        assertEquals(0xFFFFFF, infoBoxFilledLine());
        click(1000, 800);
        assertEquals("Level 019", playing());
        assertFalse(Globals.menuOpen);

        TestSupport.key(canvas, KeyEvent.VK_ESCAPE);
        // (1700,100) is the back button, which leads to menu 0.
        click(1700, 100);
        assertEquals(0, menu("curMenu"));
        // Menu 2 lists own levels, including the copied corridor level.
        click(700, 700);
        assertEquals(2, menu("curMenu"));
        click(700, 150);
        click(1000, 800);
        assertEquals("Corridor", playing());

        TestSupport.key(canvas, KeyEvent.VK_ESCAPE);
        click(1700, 100);
        // Menu 3 lists the extra levels.
        click(1200, 700);
        assertEquals(3, menu("curMenu"));
        click(1200, 150);
        click(1000, 800);
        assertEquals("Extra: Tower", playing());
    }
}
