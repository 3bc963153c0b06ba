import static org.junit.Assert.*;

import java.io.File;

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
        assertNull(TestSupport.window(GameWindow.class));

        TestSupport.onEdt(() -> ((javax.swing.JButton) TestSupport.get(config, "bSaveExit")).doClick());
        assertNotNull(TestSupport.window(GameWindow.class));
        assertFalse(config.isDisplayable());
        TestSupport.closeAll();

        Main.main(new String[0]);
        assertFalse(Globals.firstStart);
        assertNull(TestSupport.window(Config.class));
        assertNotNull(TestSupport.window(GameWindow.class));
    }

}
