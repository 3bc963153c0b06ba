/*
 * Draws a snake level and its side display through a Renderer onto the given Canvas, using a fixed
 * layer scheme. Tiles of height z go on even layer 2*(z+1), apples and snake parts of height z on
 * odd layer 2*z+1, and the apple counters on layer 12. setLevel and drawLevel paint the static
 * layers and the counters once; draw then runs each tick, repainting only the odd layers,
 * composing all layers shifted by the head's height, then adding overlays and flushing. The
 * counter cursor fields are shared by prepareHud, draw and incPos. drawMenu and drawIntroText
 * reuse the same frame as a backdrop.
 */
import java.awt.Canvas;
import java.awt.Color;

class GUIUpdater {
  private Renderer rend;
  private JS8Level level;
  private Snake    snake;
  private Language lang;
  private Player   player;
  private boolean  drawPaused;
  /**
   * Cursor for the next counter icon: appleNr runs 1 to 7 and picks the image, drawApplesX and
   * drawApplesY give its slot in the grid.
   */
  private int      appleNr;
  private int      drawApplesX;
  private int      drawApplesY;
  /**
   * Count of eaten-apple icons already drawn; draw compares it with the snake length to add the
   * next one.
   */
  private int      curApples;
  /**
   * Tile size in pixels; with size 64, off is -1*64/4 = -16 and fak is 64/8 = 8, so counter icons
   * sit 4*fak = 32 pixels apart.
   */
  int size = 64, off = -1*size/4, fak = size/8;
  public GUIUpdater (Canvas can, Player p)
  {
    player  = p;
    drawPaused = false;
    rend = new Renderer(can, "graphics/graphics.xml", player.getLanguage());
    lang = new Language(player.getLanguage());
    rend.drawRect(0, Color.BLACK, 0, 0, 1920, 1080);
  }
  public void setLevel (JS8Level l)
  {
    level = l;
    prepareHud ();
  }
  /**
   * Rebuilds the counter column at x = 25*64 = 1600, 320 pixels wide. It first paints one icon per
   * required apple, then paints the record icons over the same slots from the first one. Finally
   * it resets the cursor, so draw lays eaten-apple icons over them from slot one. A negative
   * record draws nothing.
   */
  public synchronized void prepareHud ()
  {
    rend.drawRect(12, Color.BLACK, (25)*size, 0, 5*size, 16*size);
    curApples = 0; drawApplesX = 0; drawApplesY = 0; appleNr = 1;
    for (int i=0; i<level.getMinApples(); i++)
    {
      rend.drawImage(12, 1210+appleNr, (25)*size+drawApplesX*4*fak, drawApplesY*4*fak);
      incPos();
    }
    drawApplesX = 0; drawApplesY = 0; appleNr = 1;
    for (int i=0; i<player.getLevelRecord(level.getName()); i++)
    {
      rend.drawImage(12, 1230+appleNr, (25)*size+drawApplesX*4*fak, drawApplesY*4*fak);
      incPos();
    }
    drawApplesX = 0; drawApplesY = 0; appleNr = 1;
  }
  public void setSnake (Snake s)
  {
    snake = s;
  }
  public synchronized void draw (boolean pause)
  {
    if (snake==null)
      return;
    // While paused, only the first paused call builds a frame; later paused calls flush what is
    // already there until an unpaused call clears the flag.
    if (pause&&drawPaused)
    {
      rend.flushScreen();
      return;
    }
    if ((!pause)&&drawPaused)
      drawPaused = false;
    // At most one icon is added per call, so a length jump of several is caught up over the next
    // calls.
    if (snake.getLength()>curApples)
    {
      curApples++;
      rend.drawImage(12, 1220+appleNr, (25)*size+drawApplesX*4*fak, drawApplesY*4*fak);
      incPos();
    }
    // clear the odd layers, which hold snake and apples
    for (int i=0; i<5; i++)
      rend.reNewLayer (2*i+1);
    // Snake parts must be on their layers before preRender composes them, and the overlays come
    // after composition so they stay on top and unshifted.
    drawSnake ();
    preRender (snake.getHeadPos().getZ());
    drawTimeBarAndBlind ();
    if (pause)
      drawPaused = true;
    
    showGame ();
  }
  /**
   * Clears every layer, so the counters on layer 12 must be rebuilt afterwards by prepareHud.
   * Tiles with id 1 are left blank.
   */
  public synchronized void drawLevel ()
  {
    if (level==null)
      return;
    rend.reNewAllLayers ();
    for (Coord current : Coord.range(new Coord(0, 0, -1), new Coord(24, 15, 4)))
    {
      int x = current.getX();
      int y = current.getY();
      int z = current.getZ();
      // Height z from -1 upward maps to layers 0, 2, 4 and so on, for example z = 4 goes to layer
      // 10.
      int v = z+1;
      if (level.getTile(current, true)!=1)
        rend.drawImage (2*v, level.getTile(current, true), size*x, size*y);
    }
    // Black strip 30*64 = 1920 pixels wide and 7*fak = 56 high under the 16 tile rows, where the
    // time bar goes.
    rend.drawRect(0, Color.BLACK, 0*size, (16)*size, size*30, 7*fak);
    prepareHud ();
  }
  /**
   * Apples are drawn before the snake, so a snake part drawn later on the same layer and spot
   * covers the apple.
   */
  private synchronized void drawSnake ()
  {
    if (snake==null)
      return;
    if (level==null)
      return;
    for (Coord current : Coord.range(Coord.getZeroCoord(), new Coord(24, 15, 4)))
    {
      int x = current.getX();
      int y = current.getY();
      int z = current.getZ();
      if (level.isAppleAt(current))
        rend.drawImage(2*z+1, 1210, size*x, size*y);
    }
    int x = snake.getHeadPos().getX();
    int y = snake.getHeadPos().getY();
    int z = snake.getHeadPos().getZ();
    rend.drawImage (2*z+1, snake.getHeadTexture(), size*x, size*y);
    for (SnakeElement s: snake.getBodyElements())
    {
      x = s.getPos().getX();
      y = s.getPos().getY();
      z = s.getPos().getZ();
      rend.drawImage(2*z+1, s.getTexture(), size*x, size*y);
    }
  }
  /**
   * Paints straight to the screen after composition: in blind levels a view of 9 by 9 tiles around
   * the head, then the time bar.
   */
  private synchronized void drawTimeBarAndBlind ()
  {
    if (level==null)
      return;
    if (snake==null)
      return;
    if (level.isBlind())
    {
      Coord headPos = snake.getHeadPos();
      // Corner of the view, four tiles up and left of the head; head at (10, 6) gives (384, 128),
      // and the view ends at (960, 704).
      int midX = size*(headPos.getX()-4);
      int midY = size*(headPos.getY()-4);
      int sizeX = 9*size;
      int sizeY = 9*size;
      int sizeX2 = midX+sizeX;
      int sizeY2 = midY+sizeY;
      rend.drawImageOnScreen(1201, midX, midY);
      // Four black bands cover everything above, below, left and right of the view, each
      // overlapping its edge by one pixel.
      rend.drawRectOnScreen(Color.BLACK, 0, 0, 100*16, midY+1);
      rend.drawRectOnScreen(Color.BLACK, 0, sizeY2-1, 100*16, 1026-sizeY2);
      rend.drawRectOnScreen(Color.BLACK, 0, midY, midX+1, sizeY);
      rend.drawRectOnScreen(Color.BLACK, sizeX2-1, midY, 100*16+2-sizeX2, sizeY); 
    }
    rend.drawRectOnScreen(Color.BLACK, 0, 1024, 1920, 56);
    if (level.getLevelTime()>=0)
    {
      // Bar length is the share of time left over the full 1920 pixels, drawn only when the level
      // time is not negative.
      int length = (int)(1.0*1920*(1.0*level.getTime()/(1.0*level.getLevelTime())));
      int halfLength = 1920/2;
      int r = 0,g = 0,b=0;

      // The colour fades from red at empty through yellow at half to green at full; 960 pixels
      // left gives r = 255, g = 255.
      if (length<=halfLength)
        {g = (int) (255.0*length/halfLength); r = 255;}
      else
        {g = 255; r = (int)(255.0*(-1.0*length+1920)/halfLength);}
      rend.drawRectOnScreen(new Color(r, g, b), 0, 1024, length, 56);  
    }
    rend.renderExtraLayer();
  }
  private synchronized void drawText (String text, int x, int y)
  {
    int posX = 0, posY = 0;
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c=='\n')
      {
        posX = 0;
        posY++;
      }
      else
      {
        rend.drawSubImageOnScreen(1200, Globals.charMap.get(c+""), x+17*posX, y+32*posY);
        posX++;
      }
    }
  }
  /**
   * The snake must already be set. The %MENU marker is replaced by the translated name of the menu
   * key, then the text is drawn over the current game frame dimmed by black at alpha 128.
   */
  public synchronized void drawIntroText (String introText)
  {
    String text = introText.replaceAll("%MENU", lang.translate(player.getKey("menu")));
    preRender (snake.getHeadPos().getZ());
    drawTimeBarAndBlind ();
    rend.drawRectOnScreen(new Color(0, 0, 0, 128), 0, 0, 1920, 1080);
    drawText (text, 8*16, 8*16);
    showGame ();
  }
  /**
   * The snake must already be set. Menu 0 shows fixed screens; 1 to 3 list campaign, own and extra
   * levels. Page shows 18 levels in two columns of nine, with entry pos/posY at (576 + 448*pos,
   * 128 + 64*posY). A selected index of 0 or more shows that level's details; it indexes the whole
   * list, not the page.
   */
  public synchronized void drawMenu (int menu, int page, int selected)
  {
    preRender (snake.getHeadPos().getZ());
    drawTimeBarAndBlind ();
    rend.drawImageOnScreen (1100, 0, 0);
    if (menu>0)
      rend.drawImageOnScreen(1101, 26*64, 64);
    else
      rend.drawImageOnScreen(1102, 26*64, 12*64);    
    if (menu==0)
    {
      rend.drawImageOnScreen(1105, 9*64, 8*16);
      rend.drawImageOnScreen(1107, 9*64, 9*64);
      rend.drawImageOnScreen(1106, 9*64+480, 8*16);
      rend.drawImageOnScreen(1108, 9*64+480, 578);
    }
    else if  (menu>0)
    {
      int maxLevels = 0;
      if (menu==1)
      {
        // Only unlocked campaign levels are listed until the campaign is done, then all 150.
        maxLevels = player.getCampaignLevel();
        if (player.getCampaignDone())
          maxLevels = 150;
      }
      else if (menu==2)
        maxLevels = Globals.ownLevels.size ();
      else if (menu==3)
        maxLevels = Globals.extraLevels.size ();
      rend.drawImageOnScreen(1110+menu, 9*64, 0*64);
      int pos = 0;
      int posY = 0;
      for (int i=0+18*page;i<Math.min(maxLevels, 0+18*page+18);i++)
      {
        String levelName = "";
        rend.drawImageOnScreen(1109, 9*64+7*64*pos, 8*16+4*16*posY);
        if (menu==1)
          levelName  = Globals.campaignLevels.elementAt(i).getName();
        if (menu==2)
          levelName  = Globals.ownLevels.elementAt(i).getName();
        if (menu==3)
          levelName  = Globals.extraLevels.elementAt(i).getName();
        // Names longer than 20 are cut to 17 characters plus "...", keeping them at 20.
        if (levelName.length()>20)
          levelName = levelName.substring(0, 17)+"...";
        drawText(levelName, 9*64+16+7*64*pos, 9*16+4*16*posY);
        pos++;
        if (pos>1)
        {
          pos = 0;
          posY++;
        }
      }
      if (page>0)
        rend.drawImageOnScreen(1103, 14*32, 28*16);
      // Next-page arrow when later pages exist; 40 levels give ceil(40/18) = 3 pages, so the arrow
      // shows on pages 0 and 1.
      if (page<(int) Math.ceil(maxLevels/18.0)-1)
        rend.drawImageOnScreen(1104, 14*32+16*64, 28*16);
      // Any menu number other than 1 or 2 takes its details from the extra levels.
      if (selected>=0)
      {
        LevelInfo levelInfo;
        if (menu==1)
          levelInfo = Globals.campaignLevels.elementAt(selected);
        else if (menu==2)
          levelInfo = Globals.ownLevels.elementAt(selected);
        else
          levelInfo = Globals.extraLevels.elementAt(selected);
        // draw attributes
        rend.drawImageOnScreen(1110, 752, 736);
        String name   = levelInfo.getName();
        String author = levelInfo.getAuthor ();
        if (name.equals(""))
          name = "NONAME";
        if (author.equals(""))
          author = "UNKNOWN";
        if (name.length()>28)
          name =  name.substring(0, 25)+"...";
        if (author.length()>27)
          author =  author.substring(0, 24)+"...";
        drawText(lang.translate("NAME")+": "+lang.translate(name), 768, 752);
        drawText(lang.translate("AUTHOR")+": "+lang.translate(author), 768, 784);
        // A negative record means never played; the filled line is only shown once the level has a
        // record.
        int record = player.getLevelRecord(levelInfo.getName());
        if (record<0)
          drawText(lang.translate("NEVERPLAYED"), 768, 816);
        else 
          drawText(lang.translate("RECORD")+": "+player.getLevelRecord(levelInfo.getName()), 768, 816);
        if (record>=0)
        {
          if (player.getLevelFilled(levelInfo.getName()))
            drawText(lang.translate("FILLED")+": "+lang.translate("YES"), 768, 848);
          else
            drawText(lang.translate("FILLED")+": "+lang.translate("NO"), 768, 848);
        }
      }
    }
    showGame ();
  }
  /**
   * Layers pair up as 2k and 2k+1, each pair shifted by 16*(headZ - k) pixels vertically. The pair
   * of the head's own height is unshifted: with headZ = 2, layers 4 and 5 get -32 + 32 = 0. Odd
   * layer 2k+1 holds the snake at height k, which moves with the tiles one height lower.
   */
  private void preRender (int headZ)
  {
    rend.drawRectOnScreen(Color.BLACK, 0, 0, 1920, 1080);
    rend.preRenderLayer(0, 0+headZ*16); rend.preRenderLayer(1, 0+headZ*16);
    rend.preRenderLayer(2, -16+headZ*16); rend.preRenderLayer(3, -16+headZ*16);
    rend.preRenderLayer(4, -32+headZ*16); rend.preRenderLayer(5, -32+headZ*16);
    rend.preRenderLayer(6, -48+headZ*16); rend.preRenderLayer(7, -48+headZ*16);
    rend.preRenderLayer(8, -64+headZ*16); rend.preRenderLayer(9, -64+headZ*16);
    rend.preRenderLayer(10, -80+headZ*16); rend.preRenderLayer(11, -80+headZ*16);
  }
  public synchronized void showGame ()
  {
    rend.flushScreen();    
  }
  /**
   * After seven icons the image number wraps to 1 and the column advances; after ten columns the
   * row advances. So icon 71 starts row two at y = 32.
   */
  private synchronized void incPos ()
  {
    appleNr++;
    if (appleNr==8)
    {
      appleNr=1;
      drawApplesX++;
    }
    if (drawApplesX==10)
    {
      drawApplesX=0;
      drawApplesY++;
    }
  }
}
