/*
 * Draws frames by painting scaled textures and rectangles into thirteen off-screen ARGB layers,
 * compositing them onto one canvas-sized image and copying that image to an AWT Canvas. Positions
 * and sizes are given for a 1920-pixel-wide design and multiplied by scale, which initRenderer
 * derives from the canvas width. The constructor first loads textures by SAX-parsing a texture XML
 * file with this object as handler, storing each image under its tile number. Callers fill layers,
 * call drawScreen (or preRender then flushScreen), and clear layers with reNewLayer or
 * reNewAllLayers.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class Renderer extends DefaultHandler{

	private Graphics2D canvasGr;
	private BufferedImage canvasImg;
	private BufferStrategy buffStrat;
	private Canvas canvas;
	private HashMap<RenderingHints.Key, Object> rendHints;
	/**
	 * Layers 0 to 12; preRender composites the first numLayers, leaving layer 12 by default to
	 * renderExtraLayer.
	 */
	private BufferedImage buffImg[];
	private Graphics2D buffImgGr[];
	public BufferedImage texture[];

	private String gameRoot;
	private String lang;
	private int numLayers;
	private int textSize;
	private int offSize;
	private int picSizeX;
	private int picSizeY;
	private float scale = 1;
	/**
	 * Set from the texture file's prefix info entry and placed between gameRoot and each tile's
	 * file name.
	 */
	private String textPrefix;

	public Renderer(Canvas c, String textureXML, String language){
		lang = language;
		numLayers = 12;
		buffImg = new BufferedImage[13];
		buffImgGr = new Graphics2D[13];
		rendHints = new HashMap<RenderingHints.Key, Object>();
		rendHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
		// Spaces become %20 because the path is used inside a file: URL.
		gameRoot = Globals.GAMEROOT.replaceAll(" ", "%20");
		texture = new BufferedImage[2000];
		// lang and gameRoot are assigned first since parseTile reads them during parsing.
		loadTextures(textureXML);
		initRenderer(c);
		
	}

	private void initRenderer(Canvas c){

		canvas = c;
		picSizeX = canvas.getWidth();
		picSizeY = canvas.getHeight();
		canvasImg = new BufferedImage(picSizeX, picSizeY, BufferedImage.TYPE_INT_ARGB);
		canvasGr = canvasImg.createGraphics();
		canvasGr.addRenderingHints(rendHints);
		// A 960-pixel-wide canvas gives scale 0.5, so design x 200 lands at pixel 100.
		scale = (float)(picSizeX/1920.0);

		for (int i=0; i < (buffImg.length); i++){
			buffImg[i] = new BufferedImage(picSizeX, picSizeY, BufferedImage.TYPE_INT_ARGB);
			buffImgGr[i] = buffImg[i].createGraphics();
		}

	}


	public void setScale(float s){
		if(s<=0) return;
		scale = s;
	}

	public void setNumLayers(int num) {
		if(num <= 0)
			return;
		// Accepts 1 to 13; with 13, preRender also composites layer 12.
		if ( num > (buffImg.length) )
			return;
		numLayers = num;
	}

	public void drawRect(int layer, Color color, int x, int y, int width, int height){
		if(!isLayer(layer)) return;
		if(color == null) return;
		buffImgGr[layer].setColor(color);
		buffImgGr[layer].fillRect((int)(scale*x), (int)(scale*y), (int)(scale*width), (int)(scale*height));
	}

	public void drawRectOnScreen(Color color, int x, int y, int width, int height){
		if(color == null) return;
		canvasGr.setColor(color);
		canvasGr.fillRect((int)(scale*x), (int)(scale*y), (int)(scale*width), (int)(scale*height));
	}

	public void reNewLayer(int layer){
		if(!isLayer(layer)) return;
		// A new ARGB image is fully transparent, so this clears the layer.
		buffImg[layer] = new BufferedImage(picSizeX, picSizeY, BufferedImage.TYPE_INT_ARGB);
		buffImgGr[layer] = buffImg[layer].createGraphics();

	}
	public void reNewAllLayers(){
		for (int i=0; i < (buffImg.length); i++){
			buffImg[i] = new BufferedImage(picSizeX, picSizeY, BufferedImage.TYPE_INT_ARGB);
			buffImgGr[i] = buffImg[i].createGraphics();
		}
	}

	public synchronized void drawScreen(){
		preRender();
		flushScreen();
	}

	public void flushScreen(){
		try{
			Graphics g = canvas.getGraphics();
			// Any failure here is swallowed and that frame simply is not shown.
			g.drawImage(canvasImg, 0, 0, canvas);
			g.dispose();
		}
		catch(Exception e){ }
	}

	public void preRender(){

		AffineTransform trans = new AffineTransform(	1, 0, 0, 1, 0, 0 );

		// Later layers are drawn over earlier ones, so higher indices appear on top.
		for (int i=0; i < numLayers; i++) {
			canvasGr.drawImage(buffImg[i], trans, canvas);
		}
	}

	public void preRenderLayer(int layer, int offset){


		// Only translates, by offset scaled in both axes: offset 10 at scale 0.5 shifts the layer
		// 5 pixels right and down.
		AffineTransform trans = new AffineTransform(	1, 0, 0, 1, offset*scale, offset*scale );

		canvasGr.drawImage(buffImg[layer], trans, canvas);

	}

	public void renderExtraLayer(){
		AffineTransform trans = new AffineTransform(	1, 0, 0, 1, 0, 0 );

		canvasGr.drawImage(buffImg[12], trans, canvas);
	}

	public void drawImageOnScreen(int texnum, int x, int y){

		if(!isTexture(texnum)) return;
		try{
			// Size and position are both scaled: at 0.5, x 200 and y 100 draw a half-size image at
			// (100, 50).
			AffineTransform trans = new AffineTransform(	scale, 0, 0, scale, scale*x, scale*y );
			canvasGr.drawImage(texture[texnum], trans, canvas);
		}
		catch(Exception e){System.out.println("Error: " + e.getMessage());}
	}

	public void drawSubImageOnScreen(int texnum, Rectangle r, int x, int y){

		if(!isTexture(texnum)) return;
		if(r == null) return;
		try{
			AffineTransform trans = new AffineTransform(	scale, 0, 0, scale, scale*x, scale*y );
			// r is in the texture's own pixels and is cut out before scaling; a rectangle outside
			// the texture throws and is printed below.
			canvasGr.drawImage(texture[texnum].getSubimage(r.x, r.y, r.width, r.height), trans, canvas);
		}
		catch(Exception e){
			System.out.println(r);
			e.printStackTrace();
		}
	}

	public void drawImage(int layer, int texnum, int x, int y) {
		if(!isValid(layer, texnum)) return;
		
		AffineTransform trans = new AffineTransform(	scale, 0, 0, scale, x*scale, y*scale );
		
		try{
			buffImgGr[layer].drawImage(texture[texnum], trans, canvas);
		}
		catch(IndexOutOfBoundsException e){
			System.out.println("Error: " + e.getMessage());
		}
		catch(Exception e){
			System.out.println("Error: " + e.getMessage());
		}
	}

	public boolean isTexture(int texnum){
		if(texnum < 0) return false;
		if(texnum >= texture.length) return false;
		if(texture[texnum] == null) return false;
		return true;
	}

	public boolean isLayer(int layer){
		if(layer < 0) return false;
		if(layer >= buffImg.length) return false;
		return true;
	}

	public boolean isValid(int layer, int texnum){
		if(!isTexture(texnum)) return false;
		if(!isLayer(layer)) return false;
		return true;

	}




	//XML-Laden
	private void loadTextures(String texFile){

		try{
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// external entities and DTDs are not resolved
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			spf.newSAXParser().parse(new File(texFile), this);
		} catch (Throwable t) {t.printStackTrace();}

	}

	@Override
	public void startDocument() throws SAXException{}
	@Override
	public void endDocument() throws SAXException{}
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException{}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException{
		if(qName.equals("info")) parseInfo(attributes);
		else if(qName.equals("tile")) parseTile(attributes);
	}


	private void parseInfo(Attributes attributes){
		// Tiles use textPrefix as it stands when they are parsed, so this info element must
		// precede them.
		if(attributes.getValue("type").equals("prefix")) textPrefix = attributes.getValue("content");
	}

	private void parseTile(Attributes attributes){
		int val;
		
		// A missing or non-numeric number is outside the try and ends the whole parse in
		// loadTextures; a number outside 0 to 1999 fails inside and only that tile is reported.
		val = Integer.parseInt(attributes.getValue("number"));
		
		try{
			// LANG in the path becomes the language code, e.g. LANG/a.png with en becomes
			// en/a.png.
			String url = ("file:" + gameRoot + textPrefix + attributes.getValue("file")).replaceAll("LANG", lang);
			texture[val] = ImageIO.read(new URL(url));
		}
		catch(Exception e){
			System.out.println("Renderer: \n");
			System.out.println("could not load: " + gameRoot + textPrefix + attributes.getValue("file"));
		}
	}

}
