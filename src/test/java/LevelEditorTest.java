/*
 * Takes the level editor through a full cycle. It paints tiles, fills in name, author, apple
 * terms, time and the blind flag, then saves and answers the overwrite question. It then loads the
 * file into a new editor and compares the result. Finally it checks that a failing write and an
 * empty name leave no stray file. Clicks go to the palette and work canvases at scaled points, and
 * fields are reached through reflection.
 */
import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class LevelEditorTest {

    private LevelEditor editor;

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    private LevelEditor open() throws Exception {
        Main.main(new String[] {"le"});
        return editor = TestSupport.window(LevelEditor.class);
    }

    /** Picks the palette's tile in the given column and row (80 x 80 each on the 1920 layout, 40 x 40 here). */
    private void pick(int column, int row) throws Exception {
        // Column 1, row 0 is clicked at (60,20), the middle of its 40-pixel cell.
        TestSupport.click(TestSupport.get(editor, "cTiles"), column * 40 + 20, row * 40 + 20, MouseEvent.BUTTON1);
    }

    private void paint(int x, int y, int button) throws Exception {
        // Work cells are 32 pixels wide, and the 5-pixel offset keeps the click inside the cell,
        // so (3,2) is hit at (101,69).
        TestSupport.click(TestSupport.<Canvas>get(editor, "work"), x * 32 + 5, y * 32 + 5, button);
    }

    private void text(String field, String value) throws Exception {
        TestSupport.onEdt(() -> TestSupport.<JTextField>get(editor, field).setText(value));
    }

    private void spin(String spinner, int value) throws Exception {
        TestSupport.onEdt(() -> TestSupport.<JSpinner>get(editor, spinner).setValue(value));
    }

    private void save() throws Exception {
        TestSupport.onEdt(() -> TestSupport.<JButton>get(editor, "bSave").doClick());
    }

    private void answerOverwrite(int answer) throws Exception {
        // Saving under a name that exists opens a modal question. The click is therefore sent
        // without waiting, and the dialog is fetched afterwards.
        JDialog ask = TestSupport.openingDialog(() -> TestSupport.<JButton>get(editor, "bSave").doClick());
        // Setting the option pane's value answers the question as a button would. The sleep lets
        // the save finish.
        TestSupport.onEdt(() -> ((JOptionPane) ask.getContentPane().getComponent(0)).setValue(answer));
        Thread.sleep(300);
    }

    @Test
    public void paintSaveAskBeforeOverwritingLoadBackAndRefuseANamelessLevel() throws Exception {
        TestSupport.freshHome();
        open();
        pick(0, 0);
        // The middle button fills the whole current layer. The later check reads this first fill
        // as tile 6 at (24,15,-1).
        paint(0, 0, MouseEvent.BUTTON2);
        spin("spCurLayer", 0);
        pick(0, 1);
        paint(0, 0, MouseEvent.BUTTON2);
        pick(1, 0);
        // The left button paints one cell: (3,2,0) becomes 12, while (4,2,0) keeps the fill value
        // 1.
        paint(3, 2, MouseEvent.BUTTON1);
        text("tfName", "Test Level");
        text("tfAuthor", "Tester");
        spin("spStartNewApples", 2);
        text("tfFuncNewApples", "prev+1");
        spin("spTime", 300);
        TestSupport.onEdt(() -> TestSupport.<JCheckBox>get(editor, "cbBlind").setSelected(true));
        save();

        File saved = new File(Globals.OWNLEVELFOLDER + "Test Level.js8l");
        JS8Level level = new JS8Level(saved);
        assertEquals(6, level.getTile(new Coord(24, 15, -1), true));
        assertEquals(12, level.getTile(new Coord(3, 2, 0), true));
        assertEquals(1, level.getTile(new Coord(4, 2, 0), true));
        assertEquals(0, level.getTile(new Coord(3, 2, 1), true));

        // This changes only the editor; the file keeps 1 at (4,2,0) until the overwrite is
        // confirmed.
        paint(4, 2, MouseEvent.BUTTON1);
        answerOverwrite(JOptionPane.NO_OPTION);
        assertEquals(1, new JS8Level(saved).getTile(new Coord(4, 2, 0), true));
        answerOverwrite(JOptionPane.YES_OPTION);
        assertEquals(12, new JS8Level(saved).getTile(new Coord(4, 2, 0), true));

        // Keeps the painted grid, to compare it with what a fresh editor loads from disk.
        int[][][] painted = TestSupport.get(editor, "tiles");
        TestSupport.closeAll();
        open();
        // The file chooser is modal, so it is opened without waiting and then driven on the event
        // thread.
        JDialog chooser = TestSupport.openingDialog(() -> TestSupport.<JButton>get(editor, "bLoad").doClick());
        TestSupport.onEdt(() -> {
            JFileChooser fc = (JFileChooser) chooser.getContentPane().getComponent(0);
            fc.setSelectedFile(saved);
            fc.approveSelection();
        });
        Thread.sleep(300);
        assertTrue(Arrays.deepEquals(painted, TestSupport.get(editor, "tiles")));
        assertEquals("Test Level", TestSupport.<JTextField>get(editor, "tfName").getText());
        assertEquals("Tester", TestSupport.<JTextField>get(editor, "tfAuthor").getText());
        assertEquals(2, TestSupport.<JSpinner>get(editor, "spStartNewApples").getValue());
        assertEquals("prev+1", TestSupport.<JTextField>get(editor, "tfFuncNewApples").getText());
        assertEquals(300, TestSupport.<JSpinner>get(editor, "spTime").getValue());
        assertTrue(TestSupport.<JCheckBox>get(editor, "cbBlind").isSelected());

        // a save that fails is told and leaves no half-written file
        File full = new File(Globals.OWNLEVELFOLDER + "Full.js8l");
        // The link to /dev/full makes the write fail for lack of space. Because a file of that
        // name already exists, the save first asks to overwrite. Afterwards even the link must be
        // gone.
        Files.createSymbolicLink(full.toPath(), Paths.get("/dev/full"));
        text("tfName", "Full");
        answerOverwrite(JOptionPane.YES_OPTION);
        JDialog error = TestSupport.window(JDialog.class);
        assertNotNull(error);
        JOptionPane message = (JOptionPane) error.getContentPane().getComponent(0);
        assertEquals(JOptionPane.ERROR_MESSAGE, message.getMessageType());
        TestSupport.onEdt(() -> message.setValue(JOptionPane.OK_OPTION));
        assertFalse(Files.exists(full.toPath(), LinkOption.NOFOLLOW_LINKS));

        text("tfName", "");
        save();
        // The nameless save is refused, so only Test Level.js8l is in the folder.
        assertEquals(1, new File(Globals.OWNLEVELFOLDER).list().length);

        // init reads the own-level folder into Globals.ownLevels again.
        Globals.init();
        assertEquals("Test Level", Globals.ownLevels.get(0).getName());
    }
}
