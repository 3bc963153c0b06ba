import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Timer;

import javax.sound.sampled.Clip;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Helpers for the tests: a fresh home folder, the program's windows and their private parts,
 * and input events delivered to the components the way AWT delivers them.
 */
class TestSupport {

    /** Removes the game's folder from the test home (user.home is set by the build). */
    static void freshHome() {
        File home = new File(System.getProperty("user.home"));
        delete(new File(home, ".jippysnake8"));
        home.mkdirs();
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        // listFiles gives null for a plain or missing file; children go first, because a folder
        // that is not empty is not deleted.
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    static File level(String name) {
        return new File("src/test/resources/" + name);
    }

    static Player savedPlayer() {
        return new Player(Globals.HOMEGAMEFOLDER + "savegame.xml");
    }

    /** System.exit, which Config and GameWindow end with, throws instead while this is installed. */
    static void blockExit() {
        // Every other permission is allowed, including allowExit setting the security manager back
        // to null.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {}
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
    }

    static void allowExit() {
        System.setSecurityManager(null);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) {
        try {
            // Only fields declared on the owner's own class are found, not those of superclasses.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The newest shown window of the given class, waiting for it up to two seconds. */
    static <T extends Window> T window(Class<T> type) throws Exception {
        // 40 tries of 50 ms make the two seconds; the search runs from the end for the newest
        // window.
        for (int i = 0; i < 40; i++) {
            Window[] all = Window.getWindows();
            for (int w = all.length - 1; w >= 0; w--)
                if (type.isInstance(all[w]) && all[w].isShowing()) return type.cast(all[w]);
            Thread.sleep(50);
        }
        return null;
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Runs r on the event thread without waiting: for actions that open a modal dialog. */
    static JDialog openingDialog(Runnable r) throws Exception {
        // invokeAndWait would block until the modal dialog closes.
        SwingUtilities.invokeLater(r);
        return window(JDialog.class);
    }

    static void key(Component c, int keyCode) throws Exception {
        onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED)));
    }

    static void click(Component c, int x, int y, int button) throws Exception {
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false, button)));
    }

    /** Starts the game window as Main does on a later start and stops its timer, so that the test drives the game loop. */
    static GameWindow startGame() throws Exception {
        Globals.init();
        Main.main(new String[0]);
        GameWindow gw = window(GameWindow.class);
        ((Timer) get(gw, "timer")).cancel();
        Thread.sleep(300);
        return gw;
    }

    /** What the game window's renderer last drew, on the canvas's scale. */
    static BufferedImage screen(GameWindow window) {
        return get(get(get(window, "guiUpdater"), "rend"), "canvasImg");
    }

    /** Steers the snake of the corridor level (cells 0..4 of row 5) onto its apple. */
    static void eatCorridorApple(GameWindow window) throws Exception {
        GameLoop loop = get(window, "gameLoop");
        JS8Level level = get(loop, "level");
        int head = TestSupport.<Snake>get(loop, "snake").getHeadPos().getX();
        int apple = 0;
        while (!level.isAppleAt(new Coord(apple, 5, 0))) apple++;
        key(get(window, "cGame"), apple > head ? KeyEvent.VK_RIGHT : KeyEvent.VK_LEFT);
        // One step per cell between head and apple, so the last step eats it.
        for (int i = 0; i < Math.abs(apple - head); i++) loop.run();
    }

    /** Whether the sound has been handed to a clip, waiting up to two seconds for the sound player's thread. */
    static boolean played(SoundPlayer player, String sound) throws Exception {
        Clip[] clips = get(get(player, sound), "clip");
        // The sound player's thread fills the clip, so it is polled up to 40 times 50 ms.
        for (int i = 0; i < 40 && clips[0] == null; i++) Thread.sleep(50);
        return clips[0] != null;
    }

    static void closeAll() {
        for (Frame f : Frame.getFrames()) f.dispose();
    }
}
