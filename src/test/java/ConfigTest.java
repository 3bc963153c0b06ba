/*
 * Drives the settings window that the "config" argument opens. The tests pick language,
 * resolution, fullscreen and key bindings through the window's controls, then save and read the
 * result back from the saved game. They also check that one key cannot serve two actions. Saving
 * ends the program, so exit is blocked around the save, and the thrown SecurityException shows
 * that the exit was reached.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConfigTest {

    private Config config;

    @Before
    public void openSettings() throws Exception {
        TestSupport.freshHome();
        Main.main(new String[] {"config"});
        config = TestSupport.window(Config.class);
    }

    @After
    public void tearDown() {
        // Removes the security manager that saveAndExit installs, so later tests can exit
        // normally.
        TestSupport.allowExit();
        TestSupport.closeAll();
    }

    private void press(String button) throws Exception {
        // doClick runs through invokeAndWait, so an exception thrown inside it comes back wrapped
        // in an InvocationTargetException.
        TestSupport.onEdt(() -> ((JButton) TestSupport.get(config, button)).doClick());
    }

    private void setKey(String button, int keyCode) throws Exception {
        // After a key button is pressed, the next key pressed on lKeyInput becomes that action's
        // binding.
        press(button);
        TestSupport.key(TestSupport.get(config, "lKeyInput"), keyCode);
    }

    private void saveAndExit() throws Exception {
        TestSupport.blockExit();
        try {
            press("bSaveExit");
            fail("saving the settings ends the program");
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof SecurityException);
        }
    }

    @Test
    public void settingsAreSavedAndReadBack() throws Exception {
        // The saved values read back below show index 0 of cbLang as en and index 2 of cbRes as
        // 1440.
        TestSupport.onEdt(() -> {
            ((JComboBox) TestSupport.get(config, "cbLang")).setSelectedIndex(0);
            ((JComboBox) TestSupport.get(config, "cbRes")).setSelectedIndex(2);
            ((JCheckBox) TestSupport.get(config, "cbFullscreen")).setSelected(false);
        });
        setKey("bKeyUp", KeyEvent.VK_W);
        setKey("bKeyDown", KeyEvent.VK_S);
        setKey("bKeyLeft", KeyEvent.VK_A);
        setKey("bKeyRight", KeyEvent.VK_D);
        setKey("bKeyMenu", KeyEvent.VK_P);
        assertEquals("W", ((JButton) TestSupport.get(config, "bKeyUp")).getText());
        saveAndExit();

        Player p = TestSupport.savedPlayer();
        assertEquals("en", p.getLanguage());
        assertEquals(1440, p.getScreenRes());
        assertFalse(p.getFullscreen());
        assertEquals("W", p.getKey("up"));
        assertEquals("S", p.getKey("down"));
        assertEquals("A", p.getKey("left"));
        assertEquals("D", p.getKey("right"));
        assertEquals("P", p.getKey("menu"));
    }

    @Test
    public void oneKeyForTwoActionsIsRefusedAndNoKeyIsSavedWhileOneIsUndefined() throws Exception {
        setKey("bKeyUp", KeyEvent.VK_W);
        // Clicked directly rather than through setKey, because the duplicate key has to go through
        // openingDialog: the warning is modal and would block invokeAndWait.
        TestSupport.onEdt(() -> ((JButton) TestSupport.get(config, "bKeyDown")).doClick());
        JLabel input = TestSupport.get(config, "lKeyInput");
        JDialog warning = TestSupport.openingDialog(() -> input.dispatchEvent(
                new KeyEvent(input, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_W, KeyEvent.CHAR_UNDEFINED)));
        assertNotNull(warning);
        String message = (String) ((JOptionPane) warning.getContentPane().getComponent(0)).getMessage();
        assertEquals("Dieselbe Taste ist belegt für: Hoch, Runter.", message);
        TestSupport.onEdt(warning::dispose);
        // Gives the event thread time to finish handling the refused key after the warning closes.
        Thread.sleep(200);
        assertEquals("UNDEFINED", ((JButton) TestSupport.get(config, "bKeyDown")).getText());
        // While down is undefined, the save keeps none of the new keys, so up stays UP as well.
        saveAndExit();

        Player p = TestSupport.savedPlayer();
        assertEquals("UP", p.getKey("up"));
        assertEquals("DOWN", p.getKey("down"));
    }
}
