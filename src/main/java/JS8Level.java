/*
 * Loads a snake-game level from an XML file into three layered grids (tile values, apples, snake
 * occupancy) and then runs the apple cycle during play. init resets every field, lets the SAX
 * callbacks below fill the tiles and settings, and then places the first batch of apples. Every
 * public accessor adds one to z, so caller layers -1..5 map to array layers 0..6. removeApple
 * counts eaten apples and, once a round's quota is met, recomputes the batch size and quota
 * through funcs and places the next batch.
 */
import java.io.File;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class JS8Level extends DefaultHandler {
	/**
	 * Indexed [z][y][x] as 7 layers, 16 rows and 25 columns; the three grids share this shape and
	 * the same +1 z offset.
	 */
	private int tiles[][][] = new int[7][16][25];
	private boolean apples[][][] = new boolean[7][16][25];
	private boolean snake[][][] = new boolean[7][16][25];
	private Functions funcs;
	/**
	 * Term strings as read from the level file; the getters report them, while calculation goes
	 * through the entries registered in funcs.
	 */
	private String funcNewApples;
	private String funcApplesTillNew;
	private int newApples;
	private int applesTillNew;
	/**
	 * Apples eaten since the current batch was placed; placeApples resets it to 0.
	 */
	private int applesThisRound;
	/**
	 * Total apples eaten since init, passed to the round functions.
	 */
	private int numApples;
	private int rnd;
	private boolean blind;
	private int neededApples;
	/**
	 * time counts down through decrTime, while levelTime keeps the value read from the file; both
	 * stay -1 when the file sets none.
	 */
	private int time;
	private int levelTime;
	private String	author, name, introText;
	private File lvlFile;
	/**
	 * False once parsing threw; init still places apples afterwards on whatever had been loaded.
	 */
	private boolean isValid;
	
	public JS8Level(String lvl) {
		init(new File(lvl));
	}
	
	public JS8Level(File lvl) {
		init(lvl);
	}
	
	/**
	 * Also called again through reInit; all state, funcs included, is rebuilt, so nothing carries
	 * over between runs.
	 */
	public void init(File lvl) {
		for(Coord pos: Coord.range(new Coord(0,0,0), new Coord(24,15,6))) {
			tiles[pos.getZ()][pos.getY()][pos.getX()] = 0;
			apples[pos.getZ()][pos.getY()][pos.getX()] = false;
			snake[pos.getZ()][pos.getY()][pos.getX()] = false;
		}
		funcs = new Functions();
		// Registers a fallback entry; the keys used by calcNewApples and calcApplesTillNew are
		// registered only when the file provides them.
		funcs.add("const", "prev");
		funcNewApples = "const";
		funcApplesTillNew = "const";
		newApples = 1;
		applesTillNew = 1;
		applesThisRound = 0;
		numApples = 0;
		rnd = 0;
		blind = false;
		neededApples = 0;
		time = -1;
		levelTime = -1;
		author = "";
		name = "";
		introText = "NULL";
		lvlFile = lvl;
		isValid = true;
		//=== PARSER
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// External entities are disabled so parsing reads only the level file itself.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = spf.newSAXParser();
			parser.parse(lvl, this);
		} catch (Throwable ex) {
			isValid = false;
			ex.printStackTrace();
		}
		// This head lies outside the grid, while candidate cells have only non-negative
		// coordinates.
		placeApples(new Coord(-1, -1, -1));
	}
	
	public void reInit() {
		init(lvlFile);
	}
	
	public boolean isValid() {
		return isValid;
	}
	
	public String getName() {return name;}
	public String getAuthor() {return author;}
	public String getIntroText() {return introText;}
	public int getNewApples() {return newApples;}
	public int getApplesTillNew() {return applesTillNew;}
	public String getFuncNewApples() {return funcNewApples;}
	public String getFuncApplesTillNew() {return funcApplesTillNew;}
	public int getMinApples() {return neededApples;}
	public boolean isBlind() {return blind;}
	public int getLevelTime() {return levelTime;}
	
	/**
	 * Bounds are checked only for x and y, giving 0 outside 0..24 and 0..15; z must already be in
	 * -1..5 or the array access throws. With everything false, a cell holding the snake also reads
	 * as 0.
	 */
	public int getTile(Coord pos, boolean everything) {
		Coord o = pos.add(new Coord(0, 0, 1)); 
		if(o.getX() < 0) return 0;
		if(o.getY() < 0) return 0;
		if(o.getX() > 24) return 0;
		if(o.getY() > 15) return 0;
		if(!everything && getSnake(o)) return 0;
		return tiles[o.getZ()][o.getY()][o.getX()];
	}
	public int getTime() {return time;}
	/**
	 * No bounds check here: pos must lie inside the grid after the z shift.
	 */
	public boolean isAppleAt(Coord pos) {
		pos = pos.add(new Coord(0, 0, 1));
		return apples[pos.getZ()][pos.getY()][pos.getX()];
	}
	private boolean getSnake(Coord pos) {
		return snake[pos.getZ()][pos.getY()][pos.getX()];
	}
	public void decrTime() {time--;}
	/**
	 * head is the cell being eaten. Example: with applesTillNew 3, the first two calls return true
	 * at once, and the third sets applesThisRound to 3, advances rnd, recomputes both values and
	 * places a new batch. Returns false only when that batch could not be placed.
	 */
	public boolean removeApple(Coord head) {
		Coord apple = head.add(new Coord(0, 0, 1));
		apples[apple.getZ()][apple.getY()][apple.getX()] = false;
		applesThisRound++;
		numApples++;
		if(applesThisRound == applesTillNew) {
			rnd++; // next round
			// newApples is recomputed before placeApples so the next batch already uses the new
			// size.
			calcNewApples();
			calcApplesTillNew();
			return placeApples(head);
		}
		return true;
	}

	/**
	 * Null positions and positions off the 25x16 plane are ignored; z is not checked.
	 */
	public void setSnake(Coord pos, boolean v) {
		if(pos == null) return;
		pos = pos.add(new Coord(0, 0, 1));
		if(pos.getX() < 0) return;
		if(pos.getY() < 0) return;
		if(pos.getX() > 24) return;
		if(pos.getY() > 15) return;
		snake[pos.getZ()][pos.getY()][pos.getX()] = v;
	}

	public Coord getStartPos() {
		int i = 0;
		// Draws z from 0..4, that is array layers 1..5, and redraws until the tile value modulo 6
		// equals 1, with no snake and no apple on the cell; after 100000 redraws it gives up and
		// returns null.
		Coord newPos = new Coord((int)(25 * Math.random()), (int)(16 * Math.random()), (int)(5 * Math.random()));
		while( (getTile(newPos, false) % 6 != 1                     // wall
				|| isAppleAt(newPos)                            // apple
			) && i++ < 100000) newPos = new Coord((int)(25 * Math.random()), (int)(16 * Math.random()), (int)(5 * Math.random()));
		if(i >= 100000) {
			System.out.println("Level '" + getName() + "' has no place for snake!");
			return null;
		}
		return newPos;
	}

	/**
	 * The retry counter i is shared by the whole batch, so 100000 failed draws in total abort it;
	 * apples placed before that stay set and applesThisRound is not reset. A candidate must pass
	 * the same tile rule as getStartPos, hold no apple and differ from head.
	 */
	private boolean placeApples(Coord head) {
		int i = 0;
		for(int a = 0; a < newApples; a++) {
			Coord newPos = new Coord((int)(25 * Math.random()), (int)(16 * Math.random()), (int)(5 * Math.random()));
			while( ( isAppleAt(newPos)                              // apple
					|| getTile(newPos, false) % 6 != 1                  // wall
					|| head.equals(newPos, "xyz")
				) && i++ < 100000) newPos = new Coord((int)(25 * Math.random()), (int)(16 * Math.random()), (int)(5 * Math.random()));
			if(i >= 100000) return false;
			// The candidate was checked through the shifted accessors, so the shift is applied
			// once here before writing the array directly.
			newPos = newPos.add(new Coord(0, 0, 1));
			apples[newPos.getZ()][newPos.getY()][newPos.getX()] = true;
		}
		applesThisRound = 0;
		return true;
	}

	private void calcNewApples() {
		// Passes the previous value, the total of eaten apples and the round number to the entry
		// registered under this key.
		newApples = funcs.calc("funcNewApples", newApples, numApples, rnd);
	}
	private void calcApplesTillNew() {
		applesTillNew = funcs.calc("funcApplesTillNew", applesTillNew, numApples, rnd);
	}

	//=== PARSER FUNCTIONS ===
	
	@Override
	public void startDocument() throws SAXException {}
	@Override
	public void endDocument() throws SAXException {}
	@Override
	public void characters(char ch[], int start, int length) throws SAXException {}
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (qName.equals("info")) {
			parseInfo(atts);
		} else if (qName.equals("func")) {
			funcs.add(atts.getValue("name"), atts.getValue("term"));
		} else if(qName.equals("quad")) {
			parseQuad(atts);
		} else if(qName.equals("cell")) {
			int value = Integer.parseInt(atts.getValue("fill"));
			// Same +1 z offset as the accessors; x, y and z are not range-checked here.
			int z = Integer.parseInt(atts.getValue("z")) + 1;
			int y = Integer.parseInt(atts.getValue("y"));
			int x = Integer.parseInt(atts.getValue("x"));
			tiles[z][y][x] = value;
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {}
	
	//=== PARSER FUNCTIONS END ===
	

	private void parseInfo(Attributes atts) {
		// A missing type attribute makes equals throw. Each type is tested on its own, but as the
		// names differ at most one branch matches per element.
		if(atts.getValue("type").equals("author")) author = atts.getValue("content");
		if(atts.getValue("type").equals("name")) name = atts.getValue("content");
		if(atts.getValue("type").equals("startNewApples")) newApples = Integer.parseInt(atts.getValue("content"));
		// Stored both as text for the getter and under a fixed key in funcs for calcNewApples.
		if(atts.getValue("type").equals("funcNewApples")) { funcNewApples = atts.getValue("content"); funcs.add("funcNewApples", atts.getValue("content"));}
		if(atts.getValue("type").equals("startApplesTillNew")) applesTillNew = Integer.parseInt(atts.getValue("content"));
		if(atts.getValue("type").equals("funcApplesTillNew")) { funcApplesTillNew = atts.getValue("content"); funcs.add("funcApplesTillNew", atts.getValue("content"));}
		if(atts.getValue("type").equals("neededApples")) neededApples = Integer.parseInt(atts.getValue("content"));
		if(atts.getValue("type").equals("time")) {
			time = Integer.parseInt(atts.getValue("content"));
			levelTime = time;
		}
		if(atts.getValue("type").equals("blind")) {
			// Only the exact string true enables blind mode; any other content disables it.
			if(atts.getValue("content").equals("true")) blind = true;
			else blind = false;
		}
		if(atts.getValue("type").equals("introText")) introText = atts.getValue("content");
	}

	/**
	 * Sets every coordinate Coord.range yields between the start and end corners to one tile
	 * value, with z shifted by one as for a cell element.
	 */
	private void parseQuad(Attributes atts) {
		int v = Integer.parseInt(atts.getValue("fill"));
		for(Coord pos: Coord.range(new Coord(Integer.parseInt(atts.getValue("sx")),
											 Integer.parseInt(atts.getValue("sy")),
											 Integer.parseInt(atts.getValue("sz")) + 1),
								   new Coord(Integer.parseInt(atts.getValue("ex")),
											 Integer.parseInt(atts.getValue("ey")),
											 Integer.parseInt(atts.getValue("ez")) + 1))) {
			tiles[pos.getZ()][pos.getY()][pos.getX()] = v;
		}
	}

}
