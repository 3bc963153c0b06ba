/*
 * Runs one game tick per timer call, and also takes direction input and level changes from other
 * threads; the public mutating methods are synchronized on the loop. A tick takes the next queued
 * turn, moves the snake, and applies height rules from the tile under the head and the one below
 * it. It then kills or lifts the snake, picks textures from the move, eats apples, advances the
 * campaign, counts down time and asks GUIUpdater to redraw. Globals.menuOpen is the shared pause
 * flag: run and setDir do nothing while it is set. setLevel must succeed before ticks have any
 * effect.
 */
import java.util.LinkedList;
import java.util.TimerTask;

class GameLoop extends TimerTask
{
  private JS8Level      level;
  private Snake         snake;
  private Player        player;
  /**
   * dir is the current step vector; prevDir, nextDir and prevHeadPos start empty.
   */
  private Coord         dir, prevDir, nextDir;
  private boolean       movedWithNewDir;
  private GUIUpdater    updater;
  private boolean       appleEaten;
  private int           runs;
  private int textGr, subGr, textDir;
  private int           apples;
  private boolean       filled;
  /**
   * Direction number (as from getDirNum) whose step lowers the head one height on the next tick; 4
   * means none.
   */
  private int           moveDown;
  private boolean       movedUp;
  private boolean       firstMoved;
  private boolean       campaign;
  private Coord         zero, headPos, prevHeadPos, nextBodyPos, prevBodyPos;
  /**
   * Pending turns from setDir, at most two, consumed one per tick.
   */
  private LinkedList<Coord> newDirs;
  private SoundPlayer   soundPlayer;
  
  public GameLoop (GUIUpdater updater, Player player)
  {
    this.snake = new Snake (Coord.getZeroCoord ());
    this.updater = updater;
    this.updater.setSnake(snake);
    this.player = player;
    dir = Coord.getZeroCoord();
    zero = Coord.getZeroCoord();
    moveDown = 4;
    prevHeadPos = null;
    nextDir = null; prevDir = null;
    movedWithNewDir = true;
    appleEaten = false;
    filled = false;
    apples = 0;
    newDirs = new LinkedList<Coord>();
    soundPlayer = new SoundPlayer(true);
    runs = 0;
    firstMoved = false;
  }
  /**
   * Rejects null or invalid levels and levels without a start position, leaving the current state
   * untouched. Before switching, it stores the apples of the old level as its record with the
   * filled flag false. The updater must get the level before drawLevel, which does nothing without
   * one. Ends by resetting counters and clearing the pause flag.
   */
  public synchronized boolean setLevel (JS8Level l)
  {
    if (l==null)
      return false;
    if (!l.isValid())
      return false;
    if (level!=null)
      player.setLevelRecord(level.getName(), apples, false); 
    Coord startPos = l.getStartPos();
    if (startPos==null)
      return false;
    dir = Coord.getZeroCoord();
    snake.clear();
    level = l;
    updater.setLevel(level);
    updater.drawLevel();
    snake.setHeadPos (startPos);
    updater.prepareHud();
    updater.draw(Globals.menuOpen);
    runs = 0; apples = 0; filled = false;
    firstMoved = false; Globals.menuOpen = false;
    return true;
  }
  public synchronized void run ()
  {
    if (level==null)
      return;
    if (Globals.menuOpen)
      return; 
    if (!(newDirs.isEmpty()))
    {
      soundPlayer.playSound(soundPlayer.turnSound);
      dir = newDirs.remove();
    }
    else
      movedWithNewDir = true;
    movedUp = false;
    // After an apple the snake grows and keeps the occupied cell; otherwise the cell from
    // getBodyPos is released before moving. With no apples the head cell is released as well.
    if (!appleEaten)
      level.setSnake (snake.getBodyPos(), false);
    if (apples==0)
      level.setSnake (snake.getHeadPos(), false);
    appleEaten = false;
    prevHeadPos = snake.getHeadPos();
    snake.move (dir);
    headPos = snake.getHeadPos();
    // Descends when the previous tick left a pending descent and the snake now moves that way
    // above ground. For example, after a type 4 tile (moveDown 0), moving right drops the head a
    // level.
    if (moveDown<4&&!dir.equals(zero)&&headPos.getZ()>0&&moveDown==getDirNum(dir))
    {
      snake.setHeadPos(headPos.add(new Coord(0,0,-1)));
      headPos = snake.getHeadPos();
    }
    moveDown = 4;
    boolean die = false;
    // Tile types 2 to 5 are entered only moving right, down, left or up respectively, which lifts
    // the head; any other nonzero move onto them dies, and type 0 always dies.
    int headTileType = level.getTile(headPos, false)%6;
    if (headTileType==0)
      die = true;
    else if (headTileType==2)
    {
      if (dir.isRightOf(zero))
        moveUp ();
      else if (!dir.equals(zero))
        die = true;
    }
    else if (headTileType==3)
    {
      if (dir.isDownOf(zero))
        moveUp ();
      else if (!dir.equals(zero))
        die = true;
    }
    else if (headTileType==4)
    {
      if (dir.isLeftOf(zero))
        moveUp ();
      else if (!dir.equals(zero))
        die = true;
    }
    else if (headTileType==5)
    {
      if (dir.isUpOf(zero))
        moveUp ();
      else if (!dir.equals(zero))
        die = true;
    } 
    // Rules then compare the tile below the previous head with the tile below the new one; type 1
    // counts as type 0.
    int headLowTile = level.getTile(headPos.getLow(), false)%6;
    int prevLowTile = level.getTile(prevHeadPos.getLow (), false)%6; 
    // tile type 1 is treated like type 0 below
    if (headLowTile==1)
      headLowTile = 0;
    if (prevLowTile==1)
      prevLowTile = 0;
    // From low ground onto a directional tile, its climbing direction needs a lift this tick. A
    // move whose scaleProd with the tile's axis is zero dies.
    if (prevLowTile==0&&headLowTile==2)
    {
        if (dir.isRightOf(zero))
        {
          if (!movedUp)
            die = true;
        }
        else if (dir.scaleProd(new Coord(1,0))==0)
          die = true;
    }  
    if (prevLowTile==0&&headLowTile==3)
    {
      if (dir.isDownOf(zero))
      {
        if (!movedUp)
          die = true;
      }
      else if (dir.scaleProd(new Coord(0,1))==0)
        die = true;
    }  
    if (prevLowTile==0&&headLowTile==4)
    {
      if (dir.isLeftOf(zero))
      {
        if (!movedUp)
          die = true;
      }
      else if (dir.scaleProd(new Coord(1,0))==0)
        die = true;
    }  
    if (prevLowTile==0&&headLowTile==5)
    {
      if (dir.isUpOf(zero))
      {
        if (!movedUp)
          die = true;
      }
      else if (dir.scaleProd(new Coord(0,1))==0)
        die = true;
    }                  
    // Between two directional tiles, different axes always die. On the same axis, a move whose
    // scaleProd with that axis is zero dies. Repeating the climbing direction needs a lift.
    // Leaving onto low ground only checks the axis.
    if (prevLowTile==2&&headLowTile==0&&dir.scaleProd(new Coord(1,0))==0)
      die = true;
    if (prevLowTile==2&&headLowTile==2&&dir.isRightOf(zero)&&!movedUp)
      die = true;
    if (prevLowTile==2&&headLowTile==3)
      die = true;
    if (prevLowTile==2&&headLowTile==4&&dir.scaleProd(new Coord(1,0))==0)
      die = true;
    if (prevLowTile==2&&headLowTile==5)
      die = true;
    if (prevLowTile==3&&headLowTile==0&&dir.scaleProd(new Coord(0,1))==0)
      die = true;
    if (prevLowTile==3&&headLowTile==2)
      die = true;
    if (prevLowTile==3&&headLowTile==3&&dir.isDownOf(zero)&&!movedUp)
      die = true;
    if (prevLowTile==3&&headLowTile==4)
      die = true;
    if (prevLowTile==3&&headLowTile==5&&dir.scaleProd(new Coord(0,1))==0)
      die = true;          
    if (prevLowTile==4&&headLowTile==0&&dir.scaleProd(new Coord(1,0))==0)
      die = true;
    if (prevLowTile==4&&headLowTile==2&&dir.scaleProd(new Coord(1,0))==0)
      die = true;
    if (prevLowTile==4&&headLowTile==3)
      die = true;
    if (prevLowTile==4&&headLowTile==4&&dir.isLeftOf(zero)&&!movedUp)
      die = true;
    if (prevLowTile==4&&headLowTile==5)
      die = true;
    if (prevLowTile==5&&headLowTile==0&&dir.scaleProd(new Coord(0,1))==0)
      die = true;
    if (prevLowTile==5&&headLowTile==2)
      die = true;
    if (prevLowTile==5&&headLowTile==3&&dir.scaleProd(new Coord(0,1))==0)
      die = true;
    if (prevLowTile==5&&headLowTile==4)
      die = true;
    if (prevLowTile==5&&headLowTile==5&&dir.isUpOf(zero)&&!movedUp)
      die = true;
    if (die)
    {
      soundPlayer.playSound(soundPlayer.dieSound);
      die ();
      return;  
    } 
    if (headLowTile==1)
      headLowTile = 0;
    // Records the direction that leads back down from the tile now under the head, opposite its
    // climbing direction: type 2 (climbed moving right) stores 2, moving left.
    if (headLowTile==2)
      moveDown = 2;
    else if (headLowTile==3)
      moveDown = 3;
    else if (headLowTile==4)
      moveDown = 0;
    else if (headLowTile==5)
      moveDown = 1;
    else
      moveDown = 4;
    level.setSnake(headPos, true);
    // head texture
    textGr = getTextureGroup(headPos);
    textDir = getDirNum (dir);
    subGr = 0;
    // Texture id is 1000 + 20*group + 4*part + direction, with part 0 for the head; a head on flat
    // ground moving down gets 1000 + 0 + 0 + 1 = 1001.
    snake.setHeadTexture(20*textGr+4*subGr+textDir+1000);
    // body texture
    if (apples>0)
    {
      // Part 4 faces toward the next segment, or toward the head when only one apple was eaten.
      textGr = getTextureGroup(snake.getBodyPos());
      subGr = 4;
      if (apples>1)
        textDir = getDirNum (snake.getNextBodyPos().sub(snake.getBodyPos()));
      else if (apples==1)
        textDir = getDirNum (snake.getHeadPos().sub(snake.getBodyPos()));
      snake.setBodyTexture(20*textGr+4*subGr+textDir+1000);
    }
    // pre-body texture 
    if (apples>1)
    {
      textGr = getTextureGroup(prevHeadPos);
      prevBodyPos = snake.getPrevPrevBodyPos();
      Coord move1 = headPos.sub(prevHeadPos);
      Coord move2 = prevHeadPos.sub(prevBodyPos);
      subGr = 2;
      // Part 2 is straight, 1 and 3 are opposite-hand turns. Moving right after moving up gives
      // move1 (1,0) and move2 (0,-1), which match the second test, so part 3.
      if (move1.getX()==move2.getY()&&move1.getY()==-1*move2.getX())
        subGr = 1;
      if (move1.getX()==-1*move2.getY()&&move1.getY()==move2.getX())
        subGr = 3;
      textDir = getDirNum (move1);
      snake.setPrevBodyTexture (20*textGr+4*subGr+textDir+1000);
    }
    if (level.isAppleAt(headPos))
    {
      soundPlayer.playSound(soundPlayer.appleSound);
      // A false result from removeApple leads to a single record save with the filled flag set.
      if (!level.removeApple (headPos))
       if (!filled)
      {
        player.setLevelRecord(level.getName(), apples, true);
        filled = true;
      }
      appleEaten = true;
      snake.grow(headPos);
      apples++;
    }
    // In campaign mode, reaching the level's required apples loads the next campaign level. After
    // index 149 it wraps to 0 and marks the campaign done. The tick returns early, skipping the
    // time step and redraw.
    if (campaign&&apples==level.getMinApples())
    {
      soundPlayer.playSound(soundPlayer.levelDoneSound);
      int nextLevel = player.getCampaignLevel()+1;
      if (nextLevel>149)
      {
        nextLevel = 0;
        player.setCampaignDone(true);
      }
      player.setCampaignLevel(nextLevel);
      setLevel (new JS8Level (Globals.campaignLevels.elementAt(nextLevel).getFile()));
      dir = zero;
      // "NULL" marks a missing intro. The wrap to level 0 shows the "finish" text instead. pause
      // toggles the flag that setLevel just cleared, and it is then set again explicitly.
      if (!level.getIntroText().equals("NULL"))
      {
        String introText;
        if (nextLevel==0)
          introText = Globals.getIntroText("finish");
        else
          introText = Globals.getIntroText(level.getIntroText());
        if (!introText.equals("NULL"))
        {
          pause ();
          updater.drawIntroText(introText);
          Globals.menuOpen = true;
        }
      }              
      return;
    }
    
    // Time only runs once the player has pressed a direction; reaching zero restarts the level.
    if (firstMoved)
      level.decrTime ();
    if (level.getTime()==0)
      die ();
    updater.draw(Globals.menuOpen); 
    runs++;
  }
  /**
   * Raises the head one height up to 4; movedUp is set even at the cap, so the climb rules still
   * pass.
   */
  private void moveUp ()
  {
    if (headPos.getZ()<4)
    {
      snake.setHeadPos(headPos.add(new Coord(0,0,1)));
      headPos = snake.getHeadPos();
    }
    movedUp = true;
  }
  /**
   * Texture group from the tile one height below: types 0 and 1 give 0, types 2 to 5 give 1 to 4.
   */
  private int getTextureGroup (Coord pos)
  {
    int lower = level.getTile(pos.add(new Coord (0,0,-1)), false)%6;
    if (lower>0)
      lower--;
    return lower;
  }      
  /**
   * Maps (1,0), (0,1), (-1,0), (0,-1) to 0 to 3; any other vector, including zero, gives 0.
   */
  private int getDirNum (Coord vec)
  {
    if (vec.getX()==1&&vec.getY()==0)
      return 0;
    if (vec.getX()==0&&vec.getY()==1)
      return 1;
    if (vec.getX()==-1&&vec.getY()==0)
      return 2;
    if (vec.getX()==0&&vec.getY()==-1)
      return 3;
    return 0;
  }
  /**
   * Saves the record, then restores the level and puts a one-cell snake at the start, standing
   * still with the timer stopped and the pause flag cleared.
   */
  private synchronized void die ()
  {
    savePlayer ();
    dir = Coord.getZeroCoord();
    snake.clear();
    level.reInit();
    snake.setHeadPos (level.getStartPos());
    updater.prepareHud();
    updater.draw(Globals.menuOpen);
    runs = 0; apples = 0; filled = false;
    firstMoved = false; Globals.menuOpen = false;
    moveDown = 4;
  }
  public synchronized void savePlayer ()
  {
    if (level==null)
      return;
    if (player==null)
      return;
    player.setLevelRecord(level.getName(), apples, filled);
  }
  /**
   * Any press starts the timer, even if the turn is dropped. A turn is queued only if fewer than
   * two are waiting. Its scaleProd with the last queued direction, or the current one, must be
   * zero, so from rest any direction is taken.
   */
  public synchronized void setDir (Coord newD)
  {
    if (Globals.menuOpen)
      return;
    firstMoved = true;
    if (newDirs.size()>1)
      return;
    Coord prevD;
    if (newDirs.size()>0)
      prevD = newDirs.getLast();
    else
      prevD = dir;
    if (prevD.scaleProd(newD)==0)
      newDirs.addLast(newD); 
  }
  public void setCampaignMode (boolean b)
  {
    campaign = b;
  }
  public synchronized void pause ()
  {
    // Toggles the shared flag read by run, setDir and the updater's draw.
    Globals.menuOpen = !Globals.menuOpen;
  }
  public boolean getPaused ()
  {
    return Globals.menuOpen;
  }
}
