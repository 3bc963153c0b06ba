/*
 * Builds the game window and its input handling. A canvas is sized to the player's resolution at a
 * 16:9 ratio, with black border canvases around it in fullscreen. Keyboard, mouse and window-close
 * events feed a game loop that a java.util.Timer runs every 250 ms. Mouse clicks only act while
 * Globals.menuOpen is set. They are scaled to a 1920x1080 layout and move a small menu state
 * (curMenu, curMenuPage, selectedLevel) until a level is loaded into the game loop.
 */
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;

import javax.swing.JFrame;

class GameWindow extends JFrame {

	private Canvas cGame = new Canvas() {
		public void paint(Graphics g) {
			drawScreen();
		}
	};
	private Timer timer;
	private Snake snake;
	private GUIUpdater guiUpdater;
	private GameLoop gameLoop;
	private Player player;
	private int screenWidth, screenHeight, xres, yres;
	private Canvas cBorderBottom, cBorderTop, cBorderLeft, cBorderRight;
	/**
	 * curMenu 0 is the main menu, and 1, 2 and 3 list campaign, own and extra levels;
	 * selectedLevel -1 marks no selection.
	 */
	private int curMenu = 0, curMenuPage = 0, curMenuMaxPage = 0, selectedLevel;
	private boolean levelLoaded = false;

	public GameWindow(Player player) {
		Dimension dim = this.getToolkit().getScreenSize();
		screenWidth = (int) dim.getWidth();
		screenHeight = (int) dim.getHeight();

		this.player = player;
		xres = player.getScreenRes();
		// Keeps 16:9, e.g. xres 1280 gives yres 720.
		yres = 9 * xres / 16;
		cGame.setSize(xres, yres);
		cGame.setBackground(new Color(0, 0, 0));

		snake = new Snake(new Coord(1, 1, 0));
		snake.setHeadTexture(1000);

		setLayout(new BorderLayout());
		if (player.getFullscreen()) {
			cBorderBottom = new Canvas();
			cBorderTop = new Canvas();
			cBorderLeft = new Canvas();
			cBorderRight = new Canvas();
			cBorderBottom.setBackground(Color.BLACK);
			cBorderTop.setBackground(Color.BLACK);
			cBorderLeft.setBackground(Color.BLACK);
			cBorderRight.setBackground(Color.BLACK);
			// Leftover screen space is split evenly, e.g. a 1920x1080 screen with a 1280x720 game
			// gives 180 px top and bottom and 320 px left and right.
			cBorderBottom.setSize(screenWidth, (screenHeight - yres) / 2);
			cBorderTop.setSize(screenWidth, (screenHeight - yres) / 2);
			cBorderLeft.setSize((screenWidth - xres) / 2, yres);
			cBorderRight.setSize((screenWidth - xres) / 2, yres);
			add(cBorderBottom, BorderLayout.SOUTH);
			add(cBorderTop, BorderLayout.NORTH);
			add(cBorderLeft, BorderLayout.WEST);
			add(cBorderRight, BorderLayout.EAST);
			setUndecorated(true);
			setAlwaysOnTop(true);
		}
		add(cGame, BorderLayout.CENTER);
		pack();
		if (player.getFullscreen()) {
			// pack() sizes the frame to the canvases, so fullscreen then stretches it to the whole
			// screen.
			setSize(screenWidth, screenHeight);
		}
		setResizable(false);
		setTitle("Jippy Snake 8");
		setVisible(true);

		guiUpdater = new GUIUpdater(cGame, player);

		cGame.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				if (ke.getKeyCode() == getKey("up")) {
					turn(0, -1);
				} else if (ke.getKeyCode() == getKey("down")) {
					turn(0, 1);
				} else if (ke.getKeyCode() == getKey("left")) {
					turn(-1, 0);
				} else if (ke.getKeyCode() == getKey("right")) {
					turn(1, 0);
				} else if (ke.getKeyCode() == getKey("menu")) {
					pause();
				}
			}
		});
		cGame.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				click(me.getX(), me.getY());
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				exit();
			}
		});

		// The first tick runs at once, then every 250 ms on the timer's own thread.
		gameLoop = new GameLoop(guiUpdater, player);
		timer = new Timer();
		timer.schedule(gameLoop, 0, 250);

		// Focus goes to the game canvas so its key listener receives the presses.
		cGame.requestFocus();

		guiUpdater.drawMenu(curMenu, curMenuPage, selectedLevel);
	}

	private void click(int mouseX, int mouseY) {
		if (!Globals.menuOpen) return;

		// map the click onto the 1920x1080 menu layout
		int xClick = (int) (1.0 * mouseX * 1920.0 / xres);
		int yClick = (int) (1.0 * mouseY * 1080.0 / yres);

		// The same column holds the exit button on the main menu and the back button, placed
		// higher, in the level lists.
		if (curMenu == 0) {
			if (xClick >= 1664 && xClick < 1856 && yClick >= 768 && yClick < 960) {
				exit();
			}
		} else {
			if (xClick >= 1664 && xClick < 1856 && yClick >= 64 && yClick < 256) {
				curMenu = 0;
				curMenuPage = 0;
				selectedLevel = -1;
			}
		}
		if (curMenu > 0) {
			if (xClick >= 448 && xClick < 512 && yClick >= 448 && yClick < 576 && curMenuPage > 0) {
				curMenuPage--;
			}
			if (xClick >= 1472 && xClick < 1536 && yClick >= 448 && yClick < 576 && curMenuPage < curMenuMaxPage) {
				curMenuPage++;
			}

			if (xClick >= 576 && xClick < 960 && yClick >= 128 && yClick < 704) {
				// Each page has two columns of nine 64 px rows starting at y 128, with even levels
				// on the left and odd ones on the right. For example, page 1 with a right-column
				// click at y 200 gives 18 + 2*(3-2) + 1 = 21.
				selectedLevel = curMenuPage * 18 + 2 * (yClick / 64 - 2);
			}
			if (xClick >= 1024 && xClick < 1408 && yClick >= 128 && yClick < 704) {
				selectedLevel = curMenuPage * 18 + 2 * (yClick / 64 - 2) + 1;
			}
			// A slot past the end of its list is turned back into no selection, so it cannot be
			// loaded.
			if (curMenu == 1 && selectedLevel >= Globals.campaignLevels.size()) selectedLevel = -1;
			if (curMenu == 2 && selectedLevel >= Globals.ownLevels.size()) selectedLevel = -1;
			if (curMenu == 3 && selectedLevel >= Globals.extraLevels.size()) selectedLevel = -1;
			// This is the play button, which only works once a level is selected.
			if (xClick >= 752 && xClick < 1296 && yClick >= 736 && yClick < 896 && selectedLevel >= 0) {
				JS8Level level;
				if (curMenu == 1) {
					level = new JS8Level(Globals.campaignLevels.elementAt(selectedLevel).getFile());
				} else if (curMenu == 2) {
					level = new JS8Level(Globals.ownLevels.elementAt(selectedLevel).getFile());
				} else {
					level = new JS8Level(Globals.extraLevels.elementAt(selectedLevel).getFile());
				}
				gameLoop.setCampaignMode(false);
				// When loadLevel returns true, the click ends without redrawing and menuOpen is
				// left as it is; when it returns false, the menu is closed.
				if (loadLevel(level)) return;
				else Globals.menuOpen = false;
			}
		}
		if (curMenu == 0) {
			if (xClick >= 576 && xClick < 928 && yClick >= 128 && yClick < 448) {
				gameLoop.setCampaignMode(true);
				// Continue loads the campaign level at the player's saved index.
				if (loadLevel(new JS8Level(Globals.campaignLevels.elementAt(player.getCampaignLevel()).getFile()))) return;
				else Globals.menuOpen = false;
			}
			if (xClick >= 1056 && xClick < 1408 && yClick >= 128 && yClick < 448) {
				curMenu = 1;
				selectedLevel = -1;
				if (player.getCampaignLevel() == 0) curMenuMaxPage = 0;
				else curMenuMaxPage = (int) Math.ceil(Math.min(player.getCampaignLevel(), 150) / 18.0) - 1;
				if (player.getCampaignDone()) curMenuMaxPage = 8;
			}
			if (xClick >= 576 && xClick < 928 && yClick >= 576 && yClick < 896) {
				curMenu = 2;
				selectedLevel = -1;
				// With no levels this is -1, so the next-page check never passes.
				curMenuMaxPage = (int) Math.ceil(Globals.ownLevels.size() / 18.0) - 1;
			}
			if (xClick >= 1056 && xClick < 1408 && yClick >= 576 && yClick < 896) {
				curMenu = 3;
				selectedLevel = -1;
				curMenuMaxPage = (int) Math.ceil(Globals.extraLevels.size() / 18.0) - 1;
			}
		}
		if (Globals.menuOpen) guiUpdater.drawMenu(curMenu, curMenuPage, selectedLevel);
	}

	/**
	 * Returns true if setLevel fails or an intro text is shown and the loop paused, and false once
	 * play can start.
	 */
	private boolean loadLevel(JS8Level level) {
		if (!gameLoop.setLevel(level)) {
			return true;
		}
		levelLoaded = true;
		// The string "NULL" marks no intro, both in the level and in the text looked up by that
		// key.
		if (!level.getIntroText().equals("NULL")) {
			String introText = Globals.getIntroText(level.getIntroText());
			if (!introText.equals("NULL")) {
				gameLoop.pause();
				guiUpdater.drawIntroText(introText);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 0 when there is no player or the bound key name has no entry in Globals.keyCodes.
	 */
	private int getKey(String name) {
		if (player == null) return 0;
		Integer code = Globals.keyCodes.get(player.getKey(name));
		if (code == null) return 0;
		else return code;
	}

	private void drawScreen() {
		// paint can run before the constructor assigns guiUpdater, so the null check is needed.
		if (guiUpdater != null) guiUpdater.showGame();
	}

	private void turn(int x, int y) {
		gameLoop.setDir(new Coord(x, y));
	}

	private void pause() {
		// The menu key is ignored until a level has been loaded.
		if (!levelLoaded) return;
		gameLoop.pause();
		if (Globals.menuOpen) guiUpdater.drawMenu(curMenu, curMenuPage, selectedLevel);
	}

	private void exit() {
		// The player is saved first, because System.exit ends the JVM, timer thread included.
		gameLoop.savePlayer();
		System.exit(0);

	}

}
