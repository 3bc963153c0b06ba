/*
 * Holds the game's shared static state and loads it in one pass. init sets the board size, derives
 * the game root from the working directory and creates the per-user game folder with its
 * own-levels subfolder. It then seeds a savegame from the bundled default on first run, builds the
 * glyph and key-name lookup tables, scans three folders for level files and sorts each list. Last,
 * it loads the player and the level intro texts for that player's language. Every field is null,
 * false or zero until init has run, so init must be called first, and getIntroText reads the
 * parsed text list that init leaves behind.
 */
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Der Globals-Container enthaelt alle globalen Variablen und Konstanten.
 */

class Globals {

    /**
     * Breite und Hoehe des Spielfeldes.
     */
    static int SIZE_X;

    static int SIZE_Y;

    /**
     * Forward-slash path of the working directory with a trailing slash, set by getGameRoot; the
     * bundled default savegame, the language files and the campaign and extra level folders are
     * all resolved relative to it.
     */
    static String GAMEROOT;

    /**
     * Per-user folder below the platform's default directory; init creates it if absent and keeps
     * savegame.xml there.
     */
    static String HOMEGAMEFOLDER;

    /**
     * Subfolder of the user folder whose level files feed ownLevels.
     */
    static String OWNLEVELFOLDER;

    /**
     * Maps a one-character string to the 17 by 32 pixel cell of that glyph in a character sheet,
     * filled by fillCharMap; characters without an entry have no mapping.
     */
    static HashMap<String, Rectangle> charMap;

    /**
     * Maps a key name, which is the KeyEvent constant name without its VK_ prefix, to its key
     * code, so keys can be looked up from text.
     */
    static HashMap<String, Integer> keyCodes;

    /**
     * Level lists filled by getLevels and then sorted; only files ending in .js8l that LevelInfo
     * accepts end up here.
     */
    static Vector<LevelInfo> campaignLevels;

    static Vector<LevelInfo> ownLevels;

    static Vector<LevelInfo> extraLevels;

    static boolean menuOpen;

    /**
     * True only when init copied the default savegame because none existed and the copy finished
     * without an exception.
     */
    static boolean firstStart;

    /**
     * Every "text" element of the language file parsed in init; null if no parse has succeeded
     * yet. getIntroText searches it.
     */
    private static NodeList texts;
    
    /**
     * Initialisiert die allgemeinen Ressourcen (Ordner, Spielstand, Level,
     * Texte) und liefert den geladenen Spieler zurueck.
     */

    public static Player init() {

        // Reset on each call, so firstStart reflects only the current init.
        menuOpen = true;
        firstStart = false;
        SIZE_X = 25;
        SIZE_Y = 16;
        // GAMEROOT must be set here, because the savegame copy, the level scans and the text file
        // path all build on it.
        getGameRoot();
        File defaultDirectory = FileSystemView.getFileSystemView().getDefaultDirectory();
        // Both paths end in a slash so file names can be appended directly.
        HOMEGAMEFOLDER = defaultDirectory.getAbsolutePath()+"/.jippysnake8/";
        OWNLEVELFOLDER = defaultDirectory.getAbsolutePath()+"/.jippysnake8/ownLevels/";
        // mkdir creates only one level, so the game folder has to exist before the own-levels
        // subfolder below it is made.
        if(!new File(HOMEGAMEFOLDER).exists()){
            new File(HOMEGAMEFOLDER).mkdir();
        }
        if(!new File(OWNLEVELFOLDER).exists()){
            new File(OWNLEVELFOLDER).mkdir();
        }
        try{
            File file = new File(HOMEGAMEFOLDER+"savegame.xml");
            // On the first run the bundled default savegame is copied character by character while
            // the reader reports it is ready; an existing savegame is never overwritten.
            if(!file.exists()){
                FileReader fileReader = new FileReader(GAMEROOT+"dSg.xml");
                FileWriter fileWriter = new FileWriter(file);
                while(fileReader.ready()){
                    fileWriter.write(fileReader.read());
                }
                fileReader.close();
                fileWriter.flush();
                fileWriter.close();
                // Set only after the copy has closed without throwing, so a failed copy leaves
                // firstStart false.
                firstStart = true;
            }
        }catch(Exception e){
            // Any failure here is only printed; init continues and the Player is still built from
            // the same path.
            System.out.println("Globals: ");
            e.printStackTrace();
        }

        // The tables are rebuilt on each init, so repeated calls do not keep entries from an
        // earlier run.
        charMap = new HashMap<String, Rectangle>();
        keyCodes = new HashMap<String, Integer>();
        fillCharMap();
        fillKeyCodes();
        campaignLevels = new Vector<LevelInfo>();
        ownLevels = new Vector<LevelInfo>();
        extraLevels = new Vector<LevelInfo>();

        // Campaign and extra levels come from the game root, own levels from the user folder.
        getLevels(GAMEROOT+"levels/", campaignLevels);
        getLevels(GAMEROOT+"extraLevels/", extraLevels);
        getLevels(OWNLEVELFOLDER, ownLevels);

        sort(campaignLevels);
        sort(ownLevels);
        sort(extraLevels);
        
        // The Player is read after the savegame copy, so a first run finds the default file in
        // place.
        Player currentPlayer = new Player(HOMEGAMEFOLDER+"savegame.xml");

        try{
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         // Externe Entitaeten beim Einlesen der Texte nicht aufloesen
         dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
         dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         DocumentBuilder   db = dbf.newDocumentBuilder();
               // The file name carries the player's language, so for a language value of en the
               // path is GAMEROOT/language/levelTexts_en.xml; the player must therefore be loaded
               // before this line.
               Document doc = db.parse(new File(Globals.GAMEROOT+"language/"+"levelTexts_"+currentPlayer.getLanguage()+".xml"));

                texts = doc.getElementsByTagName("text");
        }catch (Throwable th) {
            // Any failure, including a missing language file, leaves texts unchanged, which is
            // null on a first call, and getIntroText then answers "NULL" for every level.
            th.printStackTrace();
        }


        return currentPlayer;
    }

    /**
     * Returns the intro text of the first text element whose name attribute equals levelName, with
     * each %br turned into a line break; for example a body Hello%brWorld becomes Hello, a
     * newline, then World. It returns the string "NULL" instead of null when the texts are not
     * loaded, no element matches, or the element's first child is not a text node.
     */
    public static String getIntroText(String levelName){
		if(texts==null)
			return "NULL";

		Node textNode =null;
		// Linear search that stops at the first match, so duplicate names resolve to the earliest
		// element in document order.
		for(int i=0; i<texts.getLength();i++){
			Node node = texts.item(i);
			// Only element nodes carry the name attribute; getAttribute returns an empty string
			// when it is absent, so such elements never match a non-empty name.
			if(node.getNodeType()==Node.ELEMENT_NODE){
			Element element = (Element)node;
			if(element.getAttribute("name").equals(levelName)){
				textNode=node;
				break;
			}
			}
		}

		if(textNode==null)
			return "NULL";

		// Only the first child is read; an element that starts with a comment or a child element
		// yields "NULL" even if text follows.
		Node text = textNode.getFirstChild();

		if(text==null || text.getNodeType()!= Node.TEXT_NODE)
			return "NULL";

		// getWholeText joins this node with adjacent text nodes, so text split across several DOM
		// text nodes comes back in one piece.
		String output = ((Text)text).getWholeText();
		// replaceAll takes a regular expression, but %br holds no special characters, so it
		// matches literally.
		output = output.replaceAll("%br", "\n");

		return output;

    }

    /**
     * Sorts a level list in place by LIComparator: it copies the elements into an array, sorts
     * that with Arrays.sort, then clears the vector and refills it in the new order. Lists with
     * fewer than two entries are left untouched.
     */
    private static void sort(Vector<LevelInfo> levelInfo){
        if(levelInfo.size()<2)return;
        LIComparator liComparator = new LIComparator();
        LevelInfo[] data = new LevelInfo[levelInfo.size()];
        
        for(int i=0;i<data.length;i++){
            data[i] = levelInfo.elementAt(i);
        }
        Arrays.sort(data,liComparator);
        // The vector is cleared only after the array holds every element, so nothing is lost while
        // refilling.
        levelInfo.removeAllElements();
        for(int i=0;i<data.length;i++){
            levelInfo.add(data[i]);
        }

    }

    /**
     * Appends to outInfos a LevelInfo for each file in path whose name ends in .js8l and whose
     * LevelInfo reports correct(); other files, and level files that fail that check, are skipped.
     * The false argument to getFiles turns off file hiding, so hidden files are listed too.
     */
    private static void getLevels(String path,Vector<LevelInfo> outInfos){
        FileSystemView fileSystemView = FileSystemView.getFileSystemView();
        File[] levels = fileSystemView.getFiles(new File(path), false);
        for(File levelFile:levels){
            // The check is case sensitive, so a name ending in .JS8L is not picked up.
            if(levelFile.getAbsolutePath().endsWith(".js8l")){
                LevelInfo newLevelInfo = new LevelInfo(levelFile);
                if(newLevelInfo.correct()){
                    outInfos.add(newLevelInfo);
                }
            }

        }
    }


      /**
       * Glyphs lie in a grid of cells 17 pixels wide and 32 high, 28 cells per row, with x running
       * from 0 to 459 before wrapping to the next row 32 pixels lower; for example O starts the
       * second row at (0,32) and the backslash starts the fourth at (0,96).
       */
      private static void fillCharMap(){
        charMap.put("A", new Rectangle(0,0,17,32));
        charMap.put("a", new Rectangle(17,0,17,32));
        charMap.put("B", new Rectangle(34,0,17,32));
        charMap.put("b", new Rectangle(51,0,17,32));
        charMap.put("C", new Rectangle(68,0,17,32));
        charMap.put("c", new Rectangle(85,0,17,32));
        charMap.put("D", new Rectangle(102,0,17,32));
        charMap.put("d", new Rectangle(119,0,17,32));
        charMap.put("E", new Rectangle(136,0,17,32));
        charMap.put("e", new Rectangle(153,0,17,32));
        charMap.put("F", new Rectangle(170,0,17,32));
        charMap.put("f", new Rectangle(187,0,17,32));
        charMap.put("G", new Rectangle(204,0,17,32));
        charMap.put("g", new Rectangle(221,0,17,32));
        charMap.put("H", new Rectangle(238,0,17,32));
        charMap.put("h", new Rectangle(255,0,17,32));
        charMap.put("I", new Rectangle(272,0,17,32));
        charMap.put("i", new Rectangle(289,0,17,32));
        charMap.put("J", new Rectangle(306,0,17,32));
        charMap.put("j", new Rectangle(323,0,17,32));
        charMap.put("K", new Rectangle(340,0,17,32));
        charMap.put("k", new Rectangle(357,0,17,32));
        charMap.put("L", new Rectangle(374,0,17,32));
        charMap.put("l", new Rectangle(391,0,17,32));
        charMap.put("M", new Rectangle(408,0,17,32));
        charMap.put("m", new Rectangle(425,0,17,32));
        charMap.put("N", new Rectangle(442,0,17,32));
        charMap.put("n", new Rectangle(459,0,17,32));
        charMap.put("O", new Rectangle(0,32,17,32));
        charMap.put("o", new Rectangle(17,32,17,32));
        charMap.put("P", new Rectangle(34,32,17,32));
        charMap.put("p", new Rectangle(51,32,17,32));
        charMap.put("Q", new Rectangle(68,32,17,32));
        charMap.put("q", new Rectangle(85,32,17,32));
        charMap.put("R", new Rectangle(102,32,17,32));
        charMap.put("r", new Rectangle(119,32,17,32));
        charMap.put("S", new Rectangle(136,32,17,32));
        charMap.put("s", new Rectangle(153,32,17,32));
        charMap.put("T", new Rectangle(170,32,17,32));
        charMap.put("t", new Rectangle(187,32,17,32));
        charMap.put("U", new Rectangle(204,32,17,32));
        charMap.put("u", new Rectangle(221,32,17,32));
        charMap.put("V", new Rectangle(238,32,17,32));
        charMap.put("v", new Rectangle(255,32,17,32));
        charMap.put("W", new Rectangle(272,32,17,32));
        charMap.put("w", new Rectangle(289,32,17,32));
        charMap.put("X", new Rectangle(306,32,17,32));
        charMap.put("x", new Rectangle(323,32,17,32));
        charMap.put("Y", new Rectangle(340,32,17,32));
        charMap.put("y", new Rectangle(357,32,17,32));
        charMap.put("Z", new Rectangle(374,32,17,32));
        charMap.put("z", new Rectangle(391,32,17,32));
        charMap.put("Ä", new Rectangle(408,32,17,32));
        charMap.put("ä", new Rectangle(425,32,17,32));
        charMap.put("Ö", new Rectangle(442,32,17,32));
        charMap.put("ö", new Rectangle(459,32,17,32));
        charMap.put("Ü", new Rectangle(0,64,17,32));
        charMap.put("ü", new Rectangle(17,64,17,32));
        charMap.put("0", new Rectangle(34,64,17,32));
        charMap.put("1", new Rectangle(51,64,17,32));
        charMap.put("2", new Rectangle(68,64,17,32));
        charMap.put("3", new Rectangle(85,64,17,32));
        charMap.put("4", new Rectangle(102,64,17,32));
        charMap.put("5", new Rectangle(119,64,17,32));
        charMap.put("6", new Rectangle(136,64,17,32));
        charMap.put("7", new Rectangle(153,64,17,32));
        charMap.put("8", new Rectangle(170,64,17,32));
        charMap.put("9", new Rectangle(187,64,17,32));
        charMap.put(";", new Rectangle(204,64,17,32));
        charMap.put(",", new Rectangle(221,64,17,32));
        charMap.put(":", new Rectangle(238,64,17,32));
        charMap.put(".", new Rectangle(255,64,17,32));
        charMap.put("_", new Rectangle(272,64,17,32));
        charMap.put("-", new Rectangle(289,64,17,32));
        charMap.put(" ", new Rectangle(306,64,17,32));
        charMap.put("^", new Rectangle(323,64,17,32));
        charMap.put("!", new Rectangle(340,64,17,32));
        charMap.put("$", new Rectangle(357,64,17,32));
        charMap.put("/", new Rectangle(374,64,17,32));
        charMap.put("(", new Rectangle(391,64,17,32));
        charMap.put("[", new Rectangle(408,64,17,32));
        charMap.put(")", new Rectangle(425,64,17,32));
        charMap.put("]", new Rectangle(442,64,17,32));
        charMap.put("=", new Rectangle(459,64,17,32));
        charMap.put("\\", new Rectangle(0,96,17,32));
        charMap.put("'", new Rectangle(17,96,17,32));
        charMap.put("@", new Rectangle(34,96,17,32));
        charMap.put("€", new Rectangle(51,96,17,32));
        charMap.put("<", new Rectangle(68,96,17,32));
        charMap.put(">", new Rectangle(85,96,17,32));
        charMap.put("+", new Rectangle(102,96,17,32));
        charMap.put("*", new Rectangle(119,96,17,32));
        charMap.put("#", new Rectangle(136,96,17,32));
        charMap.put("ß", new Rectangle(170,96,17,32));
    }

    /**
     * Each entry maps a KeyEvent constant's name minus the VK_ prefix to that constant, so a key
     * stored as text, for example "LEFT", resolves to KeyEvent.VK_LEFT. Names not listed, such as
     * lower-case letters, return null from the map.
     */
    private static void fillKeyCodes(){
        keyCodes.put("0",KeyEvent.VK_0);
        keyCodes.put("1",KeyEvent.VK_1);
        keyCodes.put("2",KeyEvent.VK_2);
        keyCodes.put("3",KeyEvent.VK_3);
        keyCodes.put("4",KeyEvent.VK_4);
        keyCodes.put("5",KeyEvent.VK_5);
        keyCodes.put("6",KeyEvent.VK_6);
        keyCodes.put("7",KeyEvent.VK_7);
        keyCodes.put("8",KeyEvent.VK_8);
        keyCodes.put("9",KeyEvent.VK_9);
        keyCodes.put("A",KeyEvent.VK_A);
        keyCodes.put("ACCEPT",KeyEvent.VK_ACCEPT);
        keyCodes.put("ADD",KeyEvent.VK_ADD);
        keyCodes.put("AGAIN",KeyEvent.VK_AGAIN);
        keyCodes.put("ALL_CANDIDATES",KeyEvent.VK_ALL_CANDIDATES);
        keyCodes.put("ALPHANUMERIC",KeyEvent.VK_ALPHANUMERIC);
        keyCodes.put("ALT",KeyEvent.VK_ALT);
        keyCodes.put("ALT_GRAPH",KeyEvent.VK_ALT_GRAPH);
        keyCodes.put("AMPERSAND",KeyEvent.VK_AMPERSAND);
        keyCodes.put("ASTERISK",KeyEvent.VK_ASTERISK);
        keyCodes.put("AT",KeyEvent.VK_AT);
        keyCodes.put("B",KeyEvent.VK_B);
        keyCodes.put("BACK_QUOTE",KeyEvent.VK_BACK_QUOTE);
        keyCodes.put("BACK_SLASH",KeyEvent.VK_BACK_SLASH);
        keyCodes.put("BACK_SPACE",KeyEvent.VK_BACK_SPACE);
        keyCodes.put("BEGIN",KeyEvent.VK_BEGIN);
        keyCodes.put("BRACELEFT",KeyEvent.VK_BRACELEFT);
        keyCodes.put("BRACERIGHT",KeyEvent.VK_BRACERIGHT);
        keyCodes.put("C",KeyEvent.VK_C);
        keyCodes.put("CANCEL",KeyEvent.VK_CANCEL);
        keyCodes.put("CAPS_LOCK",KeyEvent.VK_CAPS_LOCK);
        keyCodes.put("CIRCUMFLEX",KeyEvent.VK_CIRCUMFLEX);
        keyCodes.put("CLEAR",KeyEvent.VK_CLEAR);
        keyCodes.put("CLOSE_BRACKET",KeyEvent.VK_CLOSE_BRACKET);
        keyCodes.put("CODE_INPUT",KeyEvent.VK_CODE_INPUT);
        keyCodes.put("COLON",KeyEvent.VK_COLON);
        keyCodes.put("COMMA",KeyEvent.VK_COMMA);
        keyCodes.put("COMPOSE",KeyEvent.VK_COMPOSE);
        keyCodes.put("CONTEXT_MENU",KeyEvent.VK_CONTEXT_MENU);
        keyCodes.put("CONTROL",KeyEvent.VK_CONTROL);
        keyCodes.put("CONVERT",KeyEvent.VK_CONVERT);
        keyCodes.put("COPY",KeyEvent.VK_COPY);
        keyCodes.put("CUT",KeyEvent.VK_CUT);
        keyCodes.put("D",KeyEvent.VK_D);
        keyCodes.put("DEAD_ABOVEDOT",KeyEvent.VK_DEAD_ABOVEDOT);
        keyCodes.put("DEAD_ABOVERING",KeyEvent.VK_DEAD_ABOVERING);
        keyCodes.put("DEAD_ACUTE",KeyEvent.VK_DEAD_ACUTE);
        keyCodes.put("DEAD_BREVE",KeyEvent.VK_DEAD_BREVE);
        keyCodes.put("DEAD_CARON",KeyEvent.VK_DEAD_CARON);
        keyCodes.put("DEAD_CEDILLA",KeyEvent.VK_DEAD_CEDILLA);
        keyCodes.put("DEAD_CIRCUMFLEX",KeyEvent.VK_DEAD_CIRCUMFLEX);
        keyCodes.put("DEAD_DIAERESIS",KeyEvent.VK_DEAD_DIAERESIS);
        keyCodes.put("DEAD_DOUBLEACUTE",KeyEvent.VK_DEAD_DOUBLEACUTE);
        keyCodes.put("DEAD_GRAVE",KeyEvent.VK_DEAD_GRAVE);
        keyCodes.put("DEAD_IOTA",KeyEvent.VK_DEAD_IOTA);
        keyCodes.put("DEAD_MACRON",KeyEvent.VK_DEAD_MACRON);
        keyCodes.put("DEAD_OGONEK",KeyEvent.VK_DEAD_OGONEK);
        keyCodes.put("DEAD_SEMIVOICED_SOUND",KeyEvent.VK_DEAD_SEMIVOICED_SOUND);
        keyCodes.put("DEAD_TILDE",KeyEvent.VK_DEAD_TILDE);
        keyCodes.put("DEAD_VOICED_SOUND",KeyEvent.VK_DEAD_VOICED_SOUND);
        keyCodes.put("DECIMAL",KeyEvent.VK_DECIMAL);
        keyCodes.put("DELETE",KeyEvent.VK_DELETE);
        keyCodes.put("DIVIDE",KeyEvent.VK_DIVIDE);
        keyCodes.put("DOLLAR",KeyEvent.VK_DOLLAR);
        keyCodes.put("DOWN",KeyEvent.VK_DOWN);
        keyCodes.put("E",KeyEvent.VK_E);
        keyCodes.put("END",KeyEvent.VK_END);
        keyCodes.put("ENTER",KeyEvent.VK_ENTER);
        keyCodes.put("EQUALS",KeyEvent.VK_EQUALS);
        keyCodes.put("ESCAPE",KeyEvent.VK_ESCAPE);
        keyCodes.put("EURO_SIGN",KeyEvent.VK_EURO_SIGN);
        keyCodes.put("EXCLAMATION_MARK",KeyEvent.VK_EXCLAMATION_MARK);
        keyCodes.put("F",KeyEvent.VK_F);
        keyCodes.put("F1",KeyEvent.VK_F1);
        keyCodes.put("F10",KeyEvent.VK_F10);
        keyCodes.put("F11",KeyEvent.VK_F11);
        keyCodes.put("F12",KeyEvent.VK_F12);
        keyCodes.put("F13",KeyEvent.VK_F13);
        keyCodes.put("F14",KeyEvent.VK_F14);
        keyCodes.put("F15",KeyEvent.VK_F15);
        keyCodes.put("F16",KeyEvent.VK_F16);
        keyCodes.put("F17",KeyEvent.VK_F17);
        keyCodes.put("F18",KeyEvent.VK_F18);
        keyCodes.put("F19",KeyEvent.VK_F19);
        keyCodes.put("F2",KeyEvent.VK_F2);
        keyCodes.put("F20",KeyEvent.VK_F20);
        keyCodes.put("F21",KeyEvent.VK_F21);
        keyCodes.put("F22",KeyEvent.VK_F22);
        keyCodes.put("F23",KeyEvent.VK_F23);
        keyCodes.put("F24",KeyEvent.VK_F24);
        keyCodes.put("F3",KeyEvent.VK_F3);
        keyCodes.put("F4",KeyEvent.VK_F4);
        keyCodes.put("F5",KeyEvent.VK_F5);
        keyCodes.put("F6",KeyEvent.VK_F6);
        keyCodes.put("F7",KeyEvent.VK_F7);
        keyCodes.put("F8",KeyEvent.VK_F8);
        keyCodes.put("F9",KeyEvent.VK_F9);
        keyCodes.put("FINAL",KeyEvent.VK_FINAL);
        keyCodes.put("FIND",KeyEvent.VK_FIND);
        keyCodes.put("FULL_WIDTH",KeyEvent.VK_FULL_WIDTH);
        keyCodes.put("G",KeyEvent.VK_G);
        keyCodes.put("GREATER",KeyEvent.VK_GREATER);
        keyCodes.put("H",KeyEvent.VK_H);
        keyCodes.put("HALF_WIDTH",KeyEvent.VK_HALF_WIDTH);
        keyCodes.put("HELP",KeyEvent.VK_HELP);
        keyCodes.put("HIRAGANA",KeyEvent.VK_HIRAGANA);
        keyCodes.put("HOME",KeyEvent.VK_HOME);
        keyCodes.put("I",KeyEvent.VK_I);
        keyCodes.put("INPUT_METHOD_ON_OFF",KeyEvent.VK_INPUT_METHOD_ON_OFF);
        keyCodes.put("INSERT",KeyEvent.VK_INSERT);
        keyCodes.put("INVERTED_EXCLAMATION_MARK",KeyEvent.VK_INVERTED_EXCLAMATION_MARK);
        keyCodes.put("J",KeyEvent.VK_J);
        keyCodes.put("JAPANESE_HIRAGANA",KeyEvent.VK_JAPANESE_HIRAGANA);
        keyCodes.put("JAPANESE_KATAKANA",KeyEvent.VK_JAPANESE_KATAKANA);
        keyCodes.put("JAPANESE_ROMAN",KeyEvent.VK_JAPANESE_ROMAN);
        keyCodes.put("K",KeyEvent.VK_K);
        keyCodes.put("KANA",KeyEvent.VK_KANA);
        keyCodes.put("KANA_LOCK",KeyEvent.VK_KANA_LOCK);
        keyCodes.put("KANJI",KeyEvent.VK_KANJI);
        keyCodes.put("KATAKANA",KeyEvent.VK_KATAKANA);
        keyCodes.put("KP_DOWN",KeyEvent.VK_KP_DOWN);
        keyCodes.put("KP_LEFT",KeyEvent.VK_KP_LEFT);
        keyCodes.put("KP_RIGHT",KeyEvent.VK_KP_RIGHT);
        keyCodes.put("KP_UP",KeyEvent.VK_KP_UP);
        keyCodes.put("L",KeyEvent.VK_L);
        keyCodes.put("LEFT",KeyEvent.VK_LEFT);
        keyCodes.put("LEFT_PARENTHESIS",KeyEvent.VK_LEFT_PARENTHESIS);
        keyCodes.put("LESS",KeyEvent.VK_LESS);
        keyCodes.put("M",KeyEvent.VK_M);
        keyCodes.put("META",KeyEvent.VK_META);
        keyCodes.put("MINUS",KeyEvent.VK_MINUS);
        keyCodes.put("MODECHANGE",KeyEvent.VK_MODECHANGE);
        keyCodes.put("MULTIPLY",KeyEvent.VK_MULTIPLY);
        keyCodes.put("N",KeyEvent.VK_N);
        keyCodes.put("NONCONVERT",KeyEvent.VK_NONCONVERT);
        keyCodes.put("NUM_LOCK",KeyEvent.VK_NUM_LOCK);
        keyCodes.put("NUMBER_SIGN",KeyEvent.VK_NUMBER_SIGN);
        keyCodes.put("NUMPAD0",KeyEvent.VK_NUMPAD0);
        keyCodes.put("NUMPAD1",KeyEvent.VK_NUMPAD1);
        keyCodes.put("NUMPAD2",KeyEvent.VK_NUMPAD2);
        keyCodes.put("NUMPAD3",KeyEvent.VK_NUMPAD3);
        keyCodes.put("NUMPAD4",KeyEvent.VK_NUMPAD4);
        keyCodes.put("NUMPAD5",KeyEvent.VK_NUMPAD5);
        keyCodes.put("NUMPAD6",KeyEvent.VK_NUMPAD6);
        keyCodes.put("NUMPAD7",KeyEvent.VK_NUMPAD7);
        keyCodes.put("NUMPAD8",KeyEvent.VK_NUMPAD8);
        keyCodes.put("NUMPAD9",KeyEvent.VK_NUMPAD9);
        keyCodes.put("O",KeyEvent.VK_O);
        keyCodes.put("OPEN_BRACKET",KeyEvent.VK_OPEN_BRACKET);
        keyCodes.put("P",KeyEvent.VK_P);
        keyCodes.put("PAGE_DOWN",KeyEvent.VK_PAGE_DOWN);
        keyCodes.put("PAGE_UP",KeyEvent.VK_PAGE_UP);
        keyCodes.put("PASTE",KeyEvent.VK_PASTE);
        keyCodes.put("PAUSE",KeyEvent.VK_PAUSE);
        keyCodes.put("PERIOD",KeyEvent.VK_PERIOD);
        keyCodes.put("PLUS",KeyEvent.VK_PLUS);
        keyCodes.put("PREVIOUS_CANDIDATE",KeyEvent.VK_PREVIOUS_CANDIDATE);
        keyCodes.put("PRINTSCREEN",KeyEvent.VK_PRINTSCREEN);
        keyCodes.put("PROPS",KeyEvent.VK_PROPS);

        keyCodes.put("Q",KeyEvent.VK_Q);
        keyCodes.put("QUOTE",KeyEvent.VK_QUOTE);
        keyCodes.put("QUOTEDBL",KeyEvent.VK_QUOTEDBL);
        keyCodes.put("R",KeyEvent.VK_R);
        keyCodes.put("RIGHT",KeyEvent.VK_RIGHT);
        keyCodes.put("RIGHT_PARENTHESIS",KeyEvent.VK_RIGHT_PARENTHESIS);
        keyCodes.put("ROMAN_CHARACTERS",KeyEvent.VK_ROMAN_CHARACTERS);
        keyCodes.put("S",KeyEvent.VK_S);
        keyCodes.put("SCROLL_LOCK",KeyEvent.VK_SCROLL_LOCK);
        keyCodes.put("SEMICOLON",KeyEvent.VK_SEMICOLON);
        keyCodes.put("SEPARATOR",KeyEvent.VK_SEPARATOR);
        keyCodes.put("SHIFT",KeyEvent.VK_SHIFT);
        keyCodes.put("SLASH",KeyEvent.VK_SLASH);
        keyCodes.put("SPACE",KeyEvent.VK_SPACE);
        keyCodes.put("STOP",KeyEvent.VK_STOP);
        keyCodes.put("SUBTRACT",KeyEvent.VK_SUBTRACT);
        keyCodes.put("T",KeyEvent.VK_T);
        keyCodes.put("TAB",KeyEvent.VK_TAB);
        keyCodes.put("U",KeyEvent.VK_U);
        keyCodes.put("UNDEFINED",KeyEvent.VK_UNDEFINED);
        keyCodes.put("UNDERSCORE",KeyEvent.VK_UNDERSCORE);
        keyCodes.put("UNDO",KeyEvent.VK_UNDO);
        keyCodes.put("UP",KeyEvent.VK_UP);
        keyCodes.put("V",KeyEvent.VK_V);
        keyCodes.put("W",KeyEvent.VK_W);
        keyCodes.put("WINDOWS",KeyEvent.VK_WINDOWS);
        keyCodes.put("X",KeyEvent.VK_X);
        keyCodes.put("Y",KeyEvent.VK_Y);
        keyCodes.put("Z",KeyEvent.VK_Z);

    }

    /**
     * Sets GAMEROOT from the user.dir system property, so resources are found relative to the
     * directory the game was started from. The classpath loop only prints the folder of any entry
     * ending in Main.class and does not affect GAMEROOT.
     */
    private static void getGameRoot(){
        String pathString="Main.class";
        String pathSeparator  = System.getProperties().getProperty("path.separator");
        String[] classpath = System.getProperties().getProperty("java.class.path").split(pathSeparator);
        for(String s:classpath){
            if(s.endsWith(pathString)){
                System.out.println(s.substring(0, s.length()-pathString.length()));
            }
        }
        // A slash is put in front and the file separator appended; for a working directory
        // /home/u/game this gives //home/u/game/, which the next two lines turn into
        // /home/u/game/.
        GAMEROOT = "/"+System.getProperties().getProperty("user.dir")+System.getProperties().getProperty("file.separator");
        // On Windows a directory C:\game first becomes /C:\game\ and then /C:/game/ here, so later
        // concatenation can use forward slashes throughout.
        GAMEROOT = GAMEROOT.replace('\\', '/');
        // Only the first double slash is collapsed, which removes the one created where user.dir
        // already begins with a slash.
        GAMEROOT = GAMEROOT.replaceFirst("//", "/");


    }

}
