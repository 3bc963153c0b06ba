/*
 * Reads a savegame with no elements and checks the defaults Player returns. It then sets values,
 * reloads the file and checks which values were stored and which were refused.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class PlayerTest {

    @Test
    public void aSavegameWithoutElementsGivesTheDefaultsAndRefusesValuesOutOfRange() throws Exception {
        File file = File.createTempFile("savegame", ".xml");
        Files.write(file.toPath(), "<savegame/>".getBytes());
        Player p = new Player(file.getPath());
        assertEquals("UP", p.getKey("up"));
        assertEquals("ESCAPE", p.getKey("menu"));
        // An unknown action has the empty string as its key.
        assertEquals("", p.getKey("jump"));
        assertEquals("de", p.getLanguage());
        assertEquals(960, p.getScreenRes());
        assertTrue(p.getFullscreen());
        assertEquals(0, p.getCampaignLevel());
        assertFalse(p.getCampaignDone());
        assertEquals(-1, p.getLevelRecord("Level 001"));
        assertFalse(p.getLevelFilled("Level 001"));

        // A resolution of 2560, the language fr and campaign level -1 are not taken, so the reload
        // shows the defaults again.
        p.setScreenRes(2560);
        p.setLanguage("fr");
        p.setCampaignLevel(-1);
        p.setLevelRecord("Level 001", 3, true);
        // The lower record 2 with filled false replaces neither 3 nor true.
        p.setLevelRecord("Level 001", 2, false);
        p = new Player(file.getPath());
        assertEquals(960, p.getScreenRes());
        assertEquals("de", p.getLanguage());
        assertEquals(0, p.getCampaignLevel());
        assertEquals(3, p.getLevelRecord("Level 001"));
        assertTrue(p.getLevelFilled("Level 001"));
        file.delete();
    }
}
