/*
 * Shows a Swing settings window for a Player's language, screen width, fullscreen flag and five
 * key bindings, and writes the choices back. init fills each control from the Player, lays the
 * controls out and wires the listeners. A key button starts a capture in waitForChangeKey, the
 * next key press on lKeyInput completes it in setKey, and losing focus cancels it. The bindings
 * being edited live in the five key strings until saveExit copies them into the Player and saves.
 * exit then either starts the game or ends the process, depending on goToGame.
 */
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

class Config extends JFrame {
    private Player p;
    private Language lang;
    /**
     * When true, leaving the window disposes it and starts the game instead of ending the process,
     * and the plain Exit button is not added, so only save-and-exit remains.
     */
    private boolean goToGame;

    private JLabel lLang, lRes, lFullscreen;
    private JLabel lKeyUp, lKeyDown, lKeyLeft, lKeyRight, lKeyMenu;
    private JComboBox cbLang, cbRes;
    private JCheckBox cbFullscreen;
    private JButton bKeyUp, bKeyDown, bKeyLeft, bKeyRight, bKeyMenu;
    private JLabel lKeyInput;
    private JButton bExit, bSaveExit;

    /**
     * Working copies of the bindings, each a key name from Globals.keyCodes or "UNDEFINED"; they
     * reach the Player only through saveExit.
     */
    private String keyUp, keyDown, keyLeft, keyRight, keyMenu;
    /**
     * Names the binding (up, down, left, right or menu) that is waiting for a key press; the empty
     * string means no capture is running, and every capture method checks it.
     */
    private String curSettingKey;


    public Config(Player p) {
        init(p, false);
    }

    public Config(Player p, boolean goToGame) {
        init(p, goToGame);
    }

    private void init(Player p, boolean goToGame) {
        this.goToGame = goToGame;
        this.p = p;
        curSettingKey = "";

        // Language
        lang = new Language(p.getLanguage());

        // Labels
        lLang = new JLabel(lang.translate("LANGUAGE"));
        lRes = new JLabel(lang.translate("RESOLUTION"));
        lFullscreen = new JLabel(lang.translate("FULLSCREEN"));

        lKeyUp = new JLabel(lang.translate("KEYUP"));
        lKeyDown = new JLabel(lang.translate("KEYDOWN"));
        lKeyLeft = new JLabel(lang.translate("KEYLEFT"));
        lKeyRight = new JLabel(lang.translate("KEYRIGHT"));
        lKeyMenu = new JLabel(lang.translate("KEYMENU"));

        // Comboboxes
        cbLang = new JComboBox();
        cbLang.setEditable(false);
        cbLang.addItem("English");
        cbLang.addItem("Deutsch");
        // A language other than en or de selects nothing here, so the combo box keeps its first
        // item and a later save writes en.
        if (p.getLanguage().equals("en")) cbLang.setSelectedIndex(0);
        if (p.getLanguage().equals("de")) cbLang.setSelectedIndex(1);

        cbRes = new JComboBox();
        cbRes.setEditable(false);
        cbRes.addItem("1920 x 1080");
        cbRes.addItem("1680 x 945");
        cbRes.addItem("1440 x 810");
        cbRes.addItem("1200 x 675");
        cbRes.addItem("960 x 540");
        // An unlisted stored width leaves the first row selected, so saving would store 1920.
        if (p.getScreenRes() == 1920) cbRes.setSelectedIndex(0);
        if (p.getScreenRes() == 1680) cbRes.setSelectedIndex(1);
        if (p.getScreenRes() == 1440) cbRes.setSelectedIndex(2);
        if (p.getScreenRes() == 1200) cbRes.setSelectedIndex(3);
        if (p.getScreenRes() ==  960) cbRes.setSelectedIndex(4);

        // Checkbox
        cbFullscreen = new JCheckBox("");
        cbFullscreen.setSelected(p.getFullscreen());

        // Buttons
        keyUp = p.getKey("up");
        keyDown = p.getKey("down");
        keyLeft = p.getKey("left");
        keyRight = p.getKey("right");
        keyMenu = p.getKey("menu");

        // Captions are the key names passed through Language.translate, the same way
        // retextKeyButtons refreshes them later.
        bKeyUp = new JButton(lang.translate(keyUp));
        bKeyDown = new JButton(lang.translate(keyDown));
        bKeyLeft = new JButton(lang.translate(keyLeft));
        bKeyRight = new JButton(lang.translate(keyRight));
        bKeyMenu = new JButton(lang.translate(keyMenu));

        lKeyInput = new JLabel("");

        // Exit Buttons
        bExit = new JButton(lang.translate("EXIT"));
        bSaveExit = new JButton(lang.translate("SAVEEXIT"));


        // Position Elements
        setLayout(new GridLayout(10, 2, 0, 0));
        add(lLang); add(cbLang);
        add(lRes); add(cbRes);
        add(lFullscreen); add(cbFullscreen);

        add(lKeyUp); add(bKeyUp);
        add(lKeyDown); add(bKeyDown);
        add(lKeyLeft); add(bKeyLeft);
        add(lKeyRight); add(bKeyRight);
        add(lKeyMenu); add(bKeyMenu);

        add(lKeyInput); add(new JLabel(""));
        if (!goToGame) add(bExit);
        add(bSaveExit);

        setTitle("Jippy Snake 8 - Config");
        pack();
        setVisible(true);


        // Button Actions
        bKeyUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                waitForChangeKey("up");
            }
        });
        bKeyDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                waitForChangeKey("down");
            }
        });
        bKeyLeft.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                waitForChangeKey("left");
            }
        });
        bKeyRight.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                waitForChangeKey("right");
            }
        });
        bKeyMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                waitForChangeKey("menu");
            }
        });

        // Key presses arrive here only while the label has focus, which waitForChangeKey requests;
        // setKey turns the raw code into a name.
        lKeyInput.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                setKey(evt.getKeyCode());
            }
        });
        // Moving focus away abandons a capture, so the waiting button goes back from "..." to its
        // current binding.
        lKeyInput.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                disableSetKey();
            }
        });

        bSaveExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveExit();
            }
        });
        bExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exit();
            }
        });

        // Closing goes through exit, so in game mode closing without saving still starts the game
        // with the unchanged Player.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exit();
            }
        });
    }

    /**
     * Ignored while another capture is running; otherwise it marks the chosen button with "..."
     * and moves focus to lKeyInput, so the next key press lands in setKey.
     */
    private void waitForChangeKey(String key) {
        if (!curSettingKey.equals("")) return;
        if (key.equals("up")) bKeyUp.setText("...");
        if (key.equals("down")) bKeyDown.setText("...");
        if (key.equals("left")) bKeyLeft.setText("...");
        if (key.equals("right")) bKeyRight.setText("...");
        if (key.equals("menu")) bKeyMenu.setText("...");
        curSettingKey = key;
        lKeyInput.requestFocus(true);
    }

    /**
     * A key press with no capture running is ignored. Only the binding being set is replaced, and
     * on a clash it becomes "UNDEFINED". Example: capturing up with the key already bound to down
     * makes keyUp equal keyDown, the dialog names UP and DOWN, and keyUp is reset while down keeps
     * its key. Captions are refreshed and the capture cleared in every case.
     */
    private void setKey(int keyCode) {
        if (curSettingKey.equals("")) return;
        String key = keyCodeToKey(keyCode);
        if (curSettingKey.equals("up")) {
            keyUp = key;
            if (conflictingKeys()) keyUp = "UNDEFINED";
        }
        if (curSettingKey.equals("down")) {
            keyDown = key;
            if (conflictingKeys()) keyDown = "UNDEFINED";
        }
        if (curSettingKey.equals("left")) {
            keyLeft = key;
            if (conflictingKeys()) keyLeft = "UNDEFINED";
        }
        if (curSettingKey.equals("right")) {
            keyRight = key;
            if (conflictingKeys()) keyRight = "UNDEFINED";
        }
        if (curSettingKey.equals("menu")) {
            keyMenu = key;
            if (conflictingKeys()) keyMenu = "UNDEFINED";
        }
        retextKeyButtons();
        curSettingKey = "";
    }

    /**
     * Checks all ten pairs, skipping any pair with an UNDEFINED side, so several undefined keys
     * never count as equal. When more than one pair matches, the dialog names only the last pair
     * checked. An exception from the dialog is swallowed and the result is still true.
     */
    private boolean conflictingKeys() {
        // Check for same keys
        boolean conflict = false;
        String key1 = "";
        String key2 = "";
        if (!keyUp.equals("UNDEFINED") && !keyDown.equals("UNDEFINED")) {
            if (keyUp.equals(keyDown)) {
                conflict = true;
                key1 = "UP";
                key2 = "DOWN";
            }
        }
        if (!keyUp.equals("UNDEFINED") && !keyLeft.equals("UNDEFINED")) {
            if (keyUp.equals(keyLeft)) {
                conflict = true;
                key1 = "UP";
                key2 = "LEFT";
            }
        }
        if (!keyUp.equals("UNDEFINED") && !keyRight.equals("UNDEFINED")) {
            if (keyUp.equals(keyRight)) {
                conflict = true;
                key1 = "UP";
                key2 = "RIGHT";
            }
        }
        if (!keyUp.equals("UNDEFINED") && !keyMenu.equals("UNDEFINED")) {
            if (keyUp.equals(keyMenu)) {
                conflict = true;
                key1 = "UP";
                key2 = "MENU";
            }
        }

        if (!keyDown.equals("UNDEFINED") && !keyLeft.equals("UNDEFINED")) {
            if (keyDown.equals(keyLeft)) {
                conflict = true;
                key1 = "DOWN";
                key2 = "LEFT";
            }
        }
        if (!keyDown.equals("UNDEFINED") && !keyRight.equals("UNDEFINED")) {
            if (keyDown.equals(keyRight)) {
                conflict = true;
                key1 = "DOWN";
                key2 = "RIGHT";
            }
        }
        if (!keyDown.equals("UNDEFINED") && !keyMenu.equals("UNDEFINED")) {
            if (keyDown.equals(keyMenu)) {
                conflict = true;
                key1 = "DOWN";
                key2 = "MENU";
            }
        }

        if (!keyLeft.equals("UNDEFINED") && !keyRight.equals("UNDEFINED")) {
            if (keyLeft.equals(keyRight)) {
                conflict = true;
                key1 = "LEFT";
                key2 = "RIGHT";
            }
        }
        if (!keyLeft.equals("UNDEFINED") && !keyMenu.equals("UNDEFINED")) {
            if (keyLeft.equals(keyMenu)) {
                conflict = true;
                key1 = "LEFT";
                key2 = "MENU";
            }
        }

        if (!keyRight.equals("UNDEFINED") && !keyMenu.equals("UNDEFINED")) {
            if (keyRight.equals(keyMenu)) {
                conflict = true;
                key1 = "RIGHT";
                key2 = "MENU";
            }
        }

        if (conflict == false) return false;
        try {
            JOptionPane.showMessageDialog(this, lang.translate("SAME_KEYCODE_FOR") + ": " + lang.translate(key1) + ", " + lang.translate(key2) + ".");
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Cancels a capture without changing any binding; it only restores the captions.
     */
    private void disableSetKey() {
        curSettingKey = "";
        retextKeyButtons();
    }

    private void retextKeyButtons() {
        bKeyUp.setText(lang.translate(keyUp));
        bKeyDown.setText(lang.translate(keyDown));
        bKeyLeft.setText(lang.translate(keyLeft));
        bKeyRight.setText(lang.translate(keyRight));
        bKeyMenu.setText(lang.translate(keyMenu));
    }

    /**
     * Linear search for the name whose code equals keyCode. If several names share a code, the
     * first one the map yields wins, and an unmapped key gives "UNDEFINED".
     */
    private String keyCodeToKey(int keyCode) {
        Iterator<String> it = Globals.keyCodes.keySet().iterator();
        String key;
        while (it.hasNext()) {
            key = it.next();
            if (Globals.keyCodes.get(key).intValue() == keyCode) return key;
        }
        return "UNDEFINED";
    }

    /**
     * Language, resolution and fullscreen are always written. Keys are written only when all five
     * are defined; otherwise the Player keeps all of its old bindings. The save happens before
     * exit, so the started game sees the new values.
     */
    private void saveExit() {
        // Set Language
        if (cbLang.getSelectedIndex() == 0) p.setLanguage("en");
        if (cbLang.getSelectedIndex() == 1) p.setLanguage("de");

        // Set Screen Resolution
        if (cbRes.getSelectedIndex() == 0) p.setScreenRes(1920);
        if (cbRes.getSelectedIndex() == 1) p.setScreenRes(1680);
        if (cbRes.getSelectedIndex() == 2) p.setScreenRes(1440);
        if (cbRes.getSelectedIndex() == 3) p.setScreenRes(1200);
        if (cbRes.getSelectedIndex() == 4) p.setScreenRes(960);

        // Set Fullscreen
        p.setFullscreen(cbFullscreen.isSelected());

        // Set Keys
        if (!keyUp.equals("UNDEFINED") && !keyDown.equals("UNDEFINED") && !keyLeft.equals("UNDEFINED") && !keyRight.equals("UNDEFINED") && !keyMenu.equals("UNDEFINED")) {
            p.setKey("up", keyUp);
            p.setKey("down", keyDown);
            p.setKey("left", keyLeft);
            p.setKey("right", keyRight);
            p.setKey("menu", keyMenu);
        }

        // Save and exit
        p.saveSavegame();
        exit();
    }

    /**
     * In game mode the window is released and the same Player object goes to Main.startGame;
     * otherwise System.exit(0) ends the JVM.
     */
    private void exit() {
        if (goToGame) {
            dispose();
            Main.startGame(p);
        } else System.exit(0);
    }
}
