/*
 * Starts the program the way a user would and checks the two kinds of start. A first start copies
 * the savegame and opens the settings, and saving them opens the game. A later start goes straight
 * to the game. The second test starts from a folder with a space in its path, linking the data
 * folders in and pointing user.dir there.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;

public class StartTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    @Test
    public void firstStartCopiesSavegameAndOpensSettingsThenGameLaterStartsOpenGame() throws Exception {
        TestSupport.freshHome();
        Main.main(new String[0]);
        assertTrue(new File(Globals.HOMEGAMEFOLDER + "savegame.xml").exists());
        Config config = TestSupport.window(Config.class);
        assertNotNull(config);
        // On a first start the game window stays closed until the settings are saved.
        assertNull(TestSupport.window(GameWindow.class));

        // On a first start, saving opens the game instead of ending the program.
        TestSupport.onEdt(() -> ((javax.swing.JButton) TestSupport.get(config, "bSaveExit")).doClick());
        assertNotNull(TestSupport.window(GameWindow.class));
        assertFalse(config.isDisplayable());
        TestSupport.closeAll();

        Main.main(new String[0]);
        assertFalse(Globals.firstStart);
        assertNull(TestSupport.window(Config.class));
        assertNotNull(TestSupport.window(GameWindow.class));
    }

    @Test
    public void aStartFromAFolderWithASpaceFindsItsData() throws Exception {
        TestSupport.freshHome();
        // The data folders and dSg.xml are linked into this folder, so Main finds them relative to
        // user.dir.
        File root = new File("target/with space");
        root.mkdirs();
        for (String data : new String[] {"dSg.xml", "language", "levels", "extraLevels", "graphics", "sounds"}) {
            Path link = new File(root, data).toPath();
            // Links left from an earlier run are kept.
            if (!Files.exists(link, LinkOption.NOFOLLOW_LINKS)) Files.createSymbolicLink(link, new File(data).getAbsoluteFile().toPath());
        }
        String dir = System.getProperty("user.dir");
        System.setProperty("user.dir", root.getAbsolutePath());
        try {
            Main.main(new String[0]);
        } finally {
            System.setProperty("user.dir", dir);
        }
        assertTrue(Globals.firstStart);
        assertNotNull(TestSupport.window(Config.class));
        // All 150 campaign levels load through the path with the space.
        assertEquals(150, Globals.campaignLevels.size());
    }

}
