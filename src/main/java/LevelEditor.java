/*
 * Provides a Swing window for editing a tile level of up to seven layers of 25 by 16 cells, with
 * tabs for the level view, a texture palette and the level info fields. Clicks on the palette
 * canvas choose a texture code. Clicks or mouse moves on the level canvas write that code into the
 * shared tiles array at the layer picked by a spinner, then redraw it through a Renderer. Both
 * canvases work in a logical 1600 by 1024 space that scale maps to screen pixels. Loading fills
 * tiles and the form from a JS8Level; saving writes the form and tiles as XML info elements and
 * merged boxes.
 */
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LevelEditor extends JFrame{
	
	/**
	 * Level last opened by loadLevel; writeLevel works from tiles and the form fields, not from
	 * this object.
	 */
	private JS8Level level;
	
	/**
	 * Texture code per cell as [layer + 1][row][column]: index 0 holds layer -1 and index 6 holds
	 * layer 5, with rows 0..15 and columns 0..24.
	 */
	private int[][][]
			tiles;
	
	private Language 
			lang;
	
	private Renderer
			wRend,
			tRend;
	
	/**
	 * Maps a palette slot (20 * row + column) to the texture code shown there; it is filled once
	 * in the constructor.
	 */
	private HashMap<Integer, Integer> 
			textureCodes;
	
	/**
	 * Texture code that level clicks write; -1 stops painting, and it starts at 0 as an unset int
	 * field.
	 */
	private int 
			curTileNum;
	
	/**
	 * Logical pixels per screen pixel, 1920 / resolution; e.g. 2.0 at resolution 960.
	 */
	private float
			scale;
	
	/**
	 * Toggled by the right mouse button; while true, moving over the level canvas paints as a left
	 * click would.
	 */
	private boolean
			moveFill;
	
	/**
	 * Paint only re-shows the renderer's finished screen; tiles are redrawn by drawLevel and
	 * showLevel.
	 */
	private Canvas
			work = new Canvas() {public void paint(Graphics graphics) {flushLevel();}};
	
	private JLabel
			lMaxLayer,
			lCurLayer;
	
	private JSpinner
			spMaxLayer,
			spCurLayer;
	
	private Canvas
			cTiles = new Canvas() {public void paint(Graphics graphics) {drawTiles();}};
	
	private JLabel
			lName,
			lAuthor,
			lStartNewApples,
			lFuncNewApples,
			lStartApplesTillNew,
			lFuncApplesTillNew,
			lBlind,
			lTime;
	
	private JTextField
			tfName,
			tfAuthor,
			tfFuncNewApples,
			tfFuncApplesTillNew;
	
	private JSpinner
			spStartNewApples,
			spStartApplesTillNew,
			spTime;
	
	private JCheckBox
			cbBlind;
	
	private JButton
			bLoad,
			bSave,
			bExit;
	
	public LevelEditor(Language lang, int resolution) {
		
		JTabbedPane
				tpTabs;
		
		JPanel
				pTabLevel,
				pTabTiles,
				pTabInfo,
				pTabInfoInterior,
				pSidebar,
				pLayerTools,
				pButtons;
		
		this.lang = lang;
		
		textureCodes = new HashMap<Integer, Integer>();
		
		tiles = new int[7][16][25];
		
		// With resolution 960, scale is 2.0 and each canvas is 25 * 960 / 30 = 800 by 512 screen
		// pixels, which scale maps back to 1600 by 1024, or 25 by 16 cells of 64.
		scale = (float) 1920 / (float) resolution;
		
		work.setSize((int) (25 * (double) resolution / 30), (int) (16 * (double) resolution / 30));
		cTiles.setSize((int) (25 * (double) resolution / 30), (int) (16 * (double) resolution / 30));
		
		tpTabs = new JTabbedPane();
		
		lMaxLayer = new JLabel(this.lang.translate("MAXLAYER"));
		// The renderer gets max + 2 layers, so indices 0 .. max + 1 hold tile layers -1 .. max.
		spMaxLayer = new JSpinner(new SpinnerNumberModel(4,0,4,1));
		lCurLayer = new JLabel(this.lang.translate("CURLAYER"));
		// Layer being edited, -1..4; its tiles index is value + 1. changeMaxLayer keeps its
		// maximum equal to spMaxLayer.
		spCurLayer = new JSpinner(new SpinnerNumberModel(-1,-1,4,1));
		
		pTabLevel = new JPanel();
		pTabLevel.setLayout(new BorderLayout());
		pTabLevel.add(work, BorderLayout.CENTER);
		pLayerTools = new JPanel();
		pLayerTools.setLayout(new GridLayout(4,1));
		pLayerTools.add(lMaxLayer);
		pLayerTools.add(spMaxLayer);
		pLayerTools.add(lCurLayer);
		pLayerTools.add(spCurLayer);
		bLoad = new JButton(this.lang.translate("LOAD"));
		bSave = new JButton(this.lang.translate("SAVE"));
		bExit = new JButton(this.lang.translate("EXIT"));
		pButtons = new JPanel();
		pButtons.setLayout(new GridLayout(3,1));
		pButtons.add(bLoad);
		pButtons.add(bSave);
		pButtons.add(bExit);
		pSidebar = new JPanel();
		pSidebar.setLayout(new BorderLayout());
		pSidebar.add(pLayerTools, BorderLayout.NORTH);
		pSidebar.add(pButtons, BorderLayout.SOUTH);
		pTabLevel.add(pSidebar, BorderLayout.EAST);
		tpTabs.addTab(this.lang.translate("LEVEL"), pTabLevel);
		
		pTabTiles = new JPanel();
		pTabTiles.setLayout(new BorderLayout());
		pTabTiles.add(cTiles, BorderLayout.CENTER);
		
		tpTabs.addTab(this.lang.translate("TILES"), pTabTiles);
		
		lName = new JLabel(this.lang.translate("NAME"));
		lAuthor = new JLabel(this.lang.translate("AUTHOR"));
		lStartNewApples = new JLabel(this.lang.translate("STARTNEWAPPLES"));
		lFuncNewApples = new JLabel(this.lang.translate("FUNCNEWAPPLES"));
		lStartApplesTillNew = new JLabel(this.lang.translate("STARTAPPLESTILLNEW"));
		lFuncApplesTillNew = new JLabel(this.lang.translate("FUNCAPPLESTILLNEW"));
		lBlind = new JLabel(this.lang.translate("BLIND"));
		lTime = new JLabel(this.lang.translate("TIME"));
		
		tfName = new JTextField();
		tfAuthor = new JTextField();
		spStartNewApples = new JSpinner(new SpinnerNumberModel(1,1,100,1));
		tfFuncNewApples = new JTextField();
		spStartApplesTillNew = new JSpinner(new SpinnerNumberModel(1,1,100,1));
		tfFuncApplesTillNew = new JTextField();
		cbBlind = new JCheckBox();
		spTime = new JSpinner(new SpinnerNumberModel(-1,-1,100000,1));
		
		pTabInfo = new JPanel();
		pTabInfo.setLayout(new BorderLayout());
		
		pTabInfoInterior = new JPanel();
		pTabInfoInterior.setLayout(new GridLayout(8, 2));
		
		pTabInfoInterior.add(lName);
		pTabInfoInterior.add(tfName);
		pTabInfoInterior.add(lAuthor);
		pTabInfoInterior.add(tfAuthor);
		pTabInfoInterior.add(lStartNewApples);
		pTabInfoInterior.add(spStartNewApples);
		pTabInfoInterior.add(lFuncNewApples);
		pTabInfoInterior.add(tfFuncNewApples);
		pTabInfoInterior.add(lStartApplesTillNew);
		pTabInfoInterior.add(spStartApplesTillNew);
		pTabInfoInterior.add(lFuncApplesTillNew);
		pTabInfoInterior.add(tfFuncApplesTillNew);
		pTabInfoInterior.add(lBlind);
		pTabInfoInterior.add(cbBlind);
		pTabInfoInterior.add(lTime);
		pTabInfoInterior.add(spTime);
		
		pTabInfo.add(pTabInfoInterior, BorderLayout.NORTH);
		tpTabs.addTab(this.lang.translate("LEVELINFO"), pTabInfo);
		
		this.setLayout(new GridLayout(1,1));
		this.add(tpTabs);
		
		this.setTitle("Jippy Snake 8 - Leveleditor");
		// The window is shown before the renderers are created, so paints arriving in between hit
		// the null checks in drawTiles, drawLevel and flushLevel.
		this.pack();
		this.setVisible(true);
		
		wRend = new Renderer(work, "graphics/legraphics.xml", "");
		tRend = new Renderer(cTiles, "graphics/legraphics.xml", "");
		
		// Renderers take logical coordinates and shrink them by 1 / scale to canvas pixels.
		wRend.setScale((float) 1 / scale);
		tRend.setScale((float) 1 / scale);
		
		// Lay out available textures 20 per row, each of the 6 residue classes starting a new row
		for(int i = 0, j = 0, k = 0;i<6;i++) {
			
			// Codes i, i + 6, i + 12 and so on below 1000 are probed; e.g. if 0, 6 and 12 are
			// textures they take slots 0, 1 and 2, and the next residue class starts on a fresh
			// row such as slot 20.
			for(int l = 0; l+i < 1000; l+=6) {
				
				if(tRend.isTexture(l+i)) {
					textureCodes.put(20 * k + j, l+i);
					
					j++;
				}
				
				// Wraps after 20 columns; if a class ends right after such a wrap, the k++ below
				// leaves an empty row.
				if(j == 20) {
					
					j = 0;
					k++;
				}
				
			}
			
			k++;
			j = 0;
		}
			
		
		// First draw, now that both renderers and the palette map exist.
		this.drawTiles();
		this.renderLevel();
		
		// Switching tabs redraws both canvases.
		tpTabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
                
				drawTiles();
				renderLevel();
            }
        });
		
		bExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exitLE();
			}
		});
		
		bSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				writeLevel();
			}
		});
		
		bLoad.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				loadLevel();
			}
		});
		
		spMaxLayer.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
                
				changeMaxLayer();
            }
        });
		
		spCurLayer.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
                
				showLevel();
            }
        });
		
		work.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent ev){
				
				// Left paints one cell, middle fills the whole current layer, right toggles
				// painting on move.
				if(ev.getButton() == MouseEvent.BUTTON1)
					wClick(ev.getX(), ev.getY());
				
				else if (ev.getButton() == MouseEvent.BUTTON2)
					fillLayer();
				
				else if (ev.getButton() == MouseEvent.BUTTON3)
					setMoveFill();
			}
		});
		
		work.addMouseMotionListener(new MouseAdapter() {
			public void mouseMoved(MouseEvent ev){
				
				wMove(ev.getX(), ev.getY());
			}
		});
		
		cTiles.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent ev){
				tClick(ev.getX(), ev.getY());
			}
		});
		
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitLE();
			}
		});
		
	}
	
	private void setMoveFill() {
		
		moveFill = !moveFill;
	}
	
	private void renderLevel() {
		
		// Resizes the renderer to the current layer count before drawing, since drawLevel and
		// showLevel address layers up to max + 1.
		wRend.setNumLayers((Integer) spMaxLayer.getValue() + 2);
		
		drawLevel();
		
	}
	
	private void changeMaxLayer() {
		
		// Clamps the current layer before lowering its maximum; this setValue fires spCurLayer's
		// listener, which runs showLevel. E.g. current 3 with max lowered to 1 gives current 1.
		spCurLayer.setValue(Math.min((Integer) spCurLayer.getValue(),(Integer) spMaxLayer.getValue()));
		((SpinnerNumberModel) spCurLayer.getModel()).setMaximum((Integer) spMaxLayer.getValue());
		
		renderLevel();
		
	}
	
	private void tClick(int x, int y) {

		setTileNum((int) (x * scale), (int) (y * scale));
	}
	
	private void wClick(int x, int y) {
		
		// Converts screen to logical pixels before the cell lookup in drawTile.
		drawTile((int) (x * scale), (int) (y * scale));
	}
	
	private void wMove(int x, int y) {
		
		if(!moveFill)
			return;
		
		drawTile((int) (x * scale), (int) (y * scale));
	}
	
	private void drawTile(int x, int y) {
		
		int
				xTile,
				yTile;
		
		if(curTileNum == -1)
			return;
		
		// 64 logical pixels per cell; e.g. logical (200, 100) is column 3, row 1. Points past the
		// 25 by 16 grid are dropped below.
		xTile = x/64;
		yTile = y/64;
		
		if(xTile > 24)
			return;
		if(yTile > 15)
			return;
		
		tiles[(Integer) spCurLayer.getValue() + 1][yTile][xTile] = curTileNum;
		
		// Only the edited layer is rebuilt; showLevel then composites all layers.
		drawLevelLayer((Integer) spCurLayer.getValue() + 1);
		
		showLevel();
		
	}
	
	private void fillLayer() {
		
		if(curTileNum == -1)
			return;
		
		// Overwrites all 400 cells of the current layer with the selected code.
		for(int i=0;i<25;i++)
			for(int j=0;j<16;j++)
				tiles[(Integer) spCurLayer.getValue() + 1][j][i] = curTileNum;
						
		drawLevelLayer((Integer) spCurLayer.getValue() + 1);
		
		showLevel();
		
	}
	
	private void setTileNum(int x, int y) {
		
		int 
				xTile,
				yTile;
		
		Integer
				tmp;
		
		// Palette cells are 80 logical pixels in a 20 by 12 grid; e.g. screen (90, 40) at scale 2
		// is logical (180, 80), column 2, row 1, slot 22.
		xTile = x/80;
		yTile = y/80;
		
		if(xTile > 19)
			return;
		if(yTile > 11)
			return;
		
		// Empty slots leave the selection unchanged.
		tmp = textureCodes.get(20 * yTile + xTile);
		
		if(tmp == null)
			return;
		else
			curTileNum = tmp;
		
		// Palette layer 1 is cleared and gets code 1000 over the chosen cell, while layer 0 keeps
		// the textures.
		tRend.reNewLayer(1);
		
		tRend.drawImage(1,1000,80*xTile,80*yTile);
		
		
		tRend.drawScreen();
		
	}
	
	private void drawTiles() {
		
		int
				xTile,
				yTile;
		
		Integer
				tmp;
		
		if(tRend == null)
			return;
		
		// Layer 0 gets a light background over the full 1600 by 1024 area, then each mapped slot
		// is drawn at 80 * (slot % 20), 80 * (slot / 20).
		tRend.drawRect(0, new Color(192,192,255), 0, 0, 1600, 1024);
		
		for(int i=0;i<1000;i++){
			
			tmp = textureCodes.get(i); 
			
			if(tmp == null)
				continue;
			else
			{
				xTile = i % 20;
				yTile = i / 20;
				
				tRend.drawImage(0, tmp, 80 * xTile, 80 * yTile);
			}
		}
		
		tRend.drawScreen();
	}
	
	private void drawLevel() {
		
		if(wRend == null)
			return;
		
		wRend.drawRect(0, Color.BLACK, 0, 0, 1600, 1024);
		
		// Draws indices 0 .. max + 1, i.e. tile layers -1 .. max; higher layers stay in tiles but
		// are not drawn.
		for(int lev = 0; lev < (Integer) spMaxLayer.getValue() + 2; lev++)
		{
			drawLevelLayer(lev);
		}
		showLevel();
	}
	
	private void drawLevelLayer(int layer) {
		
		// Renderer layer 0 is painted black instead of renewed, then drawn over; every cell is
		// drawn, including code 0.
		if(layer > 0)
			wRend.reNewLayer(layer);
		else
			wRend.drawRect(0, Color.BLACK, 0, 0, 1600, 1024);
		
		for(int x = 0; x < 25; x++)
			for(int y = 0; y < 16; y++)
				wRend.drawImage(layer, tiles[layer][y][x], 64 * x, 64 * y);
	}
	
	private void showLevel() {
		
		wRend.drawRectOnScreen(Color.BLACK, 0, 0, 1600, 1024);
		
		for(int lev = 0; lev < (Integer) spMaxLayer.getValue() + 2; lev++)
		{
			// Each layer is offset by 16 per step from the current one: with current layer 1
			// (index 2), index 0 gets 32, index 2 gets 0 and index 4 gets -32.
			wRend.preRenderLayer(lev, -16 * lev + ((int) spCurLayer.getValue() + 1) * 16);
		}
		
		wRend.flushScreen();
	}
	
	private void loadLevel() {
		int 
				state = 999,
				maxLayer = 0;
		
		JFileChooser
				fc = new JFileChooser();
		
		fc.setCurrentDirectory(new File(Globals.OWNLEVELFOLDER));
		
		try {
			state = fc.showOpenDialog(this);
		} catch (Exception ex) {}
		
		if(state != JFileChooser.APPROVE_OPTION) {
			return;
		}
		
		level = new JS8Level(fc.getSelectedFile());
		
		// An invalid file returns before any tile changes, though level already refers to it.
		if(!level.isValid())
			return;
				
		// Layer z is stored at index z + 1; maxLayer becomes the highest layer holding a nonzero
		// tile, and is at least 0.
		for(Coord c : Coord.range(new Coord(0,0,-1),new Coord(24,15,5))){
			tiles[c.getZ() + 1][c.getY()][c.getX()] = level.getTile(c, true);
			
			if(tiles[c.getZ() + 1][c.getY()][c.getX()] != 0 && c.getZ() > maxLayer)
				maxLayer = c.getZ();
				 
		}
		
		tfName.setText(level.getName());
		tfAuthor.setText(level.getAuthor());
		((SpinnerNumberModel) spStartNewApples.getModel()).setValue(level.getNewApples());
		tfFuncNewApples.setText(level.getFuncNewApples());
		((SpinnerNumberModel) spStartApplesTillNew.getModel()).setValue(level.getApplesTillNew());
		tfFuncApplesTillNew.setText(level.getFuncApplesTillNew());
		cbBlind.setSelected(level.isBlind());
		((SpinnerNumberModel) spTime.getModel()).setValue(level.getLevelTime());
		((SpinnerNumberModel) spMaxLayer.getModel()).setValue(maxLayer);
		// Called directly because the spinner's listener fires only when the value changes, yet
		// the loaded tiles must be redrawn either way.
		this.changeMaxLayer();
	}
	
	public void writeLevel() {
		
		String
				fileName,
				fileEncoding;
		
		boolean
				okay,
				result[][][] = new boolean[7][16][25];
		
		File
				target;
		
		BufferedWriter 
				output = null;
		
		FileWriter
				filewriter;

		// No name means no file name, so nothing is saved.
		if (tfName.getText().equals(""))
			return;
		// Empty formulas become "prev", and the form shows the change too.
		if (tfFuncNewApples.getText().equals(""))
			tfFuncNewApples.setText("prev");
		if (tfFuncApplesTillNew.getText().equals(""))
			tfFuncApplesTillNew.setText("prev");

		okay = true;

		fileName = tfName.getText() + ".js8l";
		// E.g. the name "a/b" gives the file "ab.js8l" in the own-level folder.
		fileName = fileName.replaceAll("/", "");

		target = new File(Globals.OWNLEVELFOLDER + fileName);

		// Any answer but Yes, or a dialog that throws, cancels the save.
		if (target.exists()) {
			okay = false;
			try {
				if (((JOptionPane.showConfirmDialog(this, lang.translate("FILEEXISTS") + ". " + lang.translate("OVERWRITE") + "?", lang.translate("OVERWRITE") +"?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION))){
					okay = true;
				}
			} catch (Exception ex) {}
		}

		if (okay == false)
			return;

		try{

			filewriter = new FileWriter(target);
			output = new BufferedWriter(filewriter);

			// The XML declaration names the writer's own encoding, so the prolog matches the bytes
			// written.
			fileEncoding = filewriter.getEncoding();
			output.write("<?xml version=\"1.0\" encoding=\"" + fileEncoding + "\"?>\n\n<js8level>\n");

			// The author element is left out when empty; the name is always written.
			if (tfAuthor.getText().equals("")==false)
				output.write("<info type=\"author\" content=\"" + maskXMLChars(tfAuthor.getText()) + "\" />\n");

			output.write("<info type=\"name\" content=\"" + maskXMLChars(tfName.getText().replaceAll("/", "")) + "\" />\n");
			output.write("<info type=\"startNewApples\" content=\"" + spStartNewApples.getValue() + "\" />\n");
			output.write("<info type=\"funcNewApples\" content=\"" + maskXMLChars(tfFuncNewApples.getText()) + "\" />\n");
			output.write("<info type=\"startApplesTillNew\" content=\"" + spStartApplesTillNew.getValue() + "\" />\n");
			output.write("<info type=\"funcApplesTillNew\" content=\"" + maskXMLChars(tfFuncApplesTillNew.getText()) + "\" />\n");
			output.write("<info type=\"blind\" content=\"" + cbBlind.isSelected() + "\" />\n");
			output.write("<info type=\"time\" content=\"" + spTime.getValue() + "\" />\n");
			
			// Greedily merge equal tiles into boxes, growing along x, then y, then layer
			for (int lev = 0; lev < 7; lev++)
				for (int j = 0; j < 16; j++)
					for (int i = 0; i < 25; i++) {
						// result marks cells that an already written quad covers.
						if (result[lev][j][i] == true)
							continue;

						// E.g. if row 0 of index 1 reads 3, 3, 3, 5 and no further row or layer
						// matches, the box is sx 0 ex 2, sy 0 ey 0, sz 0 ez 0, fill 3.
						int maxX = i, maxY = j, maxLay = lev;

						// Growth checks tiles, not result, so a box may reach over covered cells;
						// any overlap holds the same fill.
						for (int xi = i; xi < 24; xi++)
							if (tiles[lev][j][i] == tiles[lev][j][xi + 1]) {
								maxX = xi + 1;
							} else
								break;

						// A next row joins only if its whole span i..maxX matches; next layers
						// likewise need the whole rectangle.
						for (int yi = j; yi < 15; yi++)
							if (checkQuad(tiles[lev][j][i], i, yi + 1, lev, maxX, yi + 1, lev)) {
								maxY = yi + 1;
							} else
								break;

						for (int li = lev; li < 6; li++)
							if (checkQuad(tiles[lev][j][i], i, j, li + 1, maxX, maxY, li + 1)) {
								maxLay = li + 1;
							} else
								break;

						// sz and ez subtract 1 to turn array indices back into layers -1..5; all
						// bounds are inclusive.
						output.write("<quad sx=\"" + i + "\" sy=\"" + j + "\" sz=\"" + (lev - 1) + "\" ex=\"" + maxX + "\" ey=\"" + maxY + "\" ez=\"" + (maxLay - 1) + "\" fill=\"" + tiles[lev][j][i] + "\" />\n");

						for (int k = lev; k <= maxLay; k++)
							for (int l = j; l <= maxY; l++)
								for (int m = i; m <= maxX; m++)
									result[k][l][m] = true;

					}
			output.write("</js8level>");

			output.flush();
			output.close();

		} 
		catch (Exception ex) {
			// The partial file is deleted only if the writer was opened; when FileWriter fails,
			// output stays null and nothing is deleted.
			System.out.println(ex.getMessage());
			// a level that was not written whole is not kept
			if (output != null) {
				try { output.close(); } catch (Exception e) {}
				target.delete();
			}
			JOptionPane.showMessageDialog(this, ex.getMessage(), lang.translate("SAVE"), JOptionPane.ERROR_MESSAGE);
		}
	}	

	/**
	 * Replaces five characters with numeric references, & first so the & of later references is
	 * not escaped again; e.g. a<b becomes a&#60;b. Null passes through unchanged.
	 */
	private String maskXMLChars(String s) {
		if (s == null)
			return null;

		s = s.replaceAll("&", "&#38;");
		s = s.replaceAll("<", "&#60;");
		s = s.replaceAll(">", "&#62;");
		s = s.replaceAll("=", "&#61;");
		s = s.replaceAll("\"", "&#34;");

		return s;
	}

	/**
	 * True when every cell in the inclusive box from min to max, given as array indices and not
	 * layers, equals num.
	 */
	private boolean checkQuad(int num, int minX, int minY, int minL, int maxX, int maxY, int maxL) {
		boolean result = true;
		for (int l = minL; l <= maxL; l++) {
			for (int j = minY; j <= maxY; j++) {
				for (int i = minX; i <= maxX; i++) {
					if (tiles[l][j][i] != num) {
						result = false;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Repaints of the level canvas only re-show the renderer's buffered screen.
	 */
	private void flushLevel() {
		
		if(wRend == null)
			return;
		
		wRend.flushScreen();
	}	
	
	private void showTiles() {
		
		if(tRend == null)
			return;
		
		tRend.flushScreen();
	}
	
	/**
	 * Both the exit button and closing the window end the whole JVM without asking to save.
	 */
	private void exitLE() {
	
		System.exit(0);
	}
	
}
