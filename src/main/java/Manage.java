/*
 * Runs the game's state machine through title, playing and paused, and tracks ships, score, scene
 * and the transitions queued after a ship loss or a cleared scene. A loop thread calls
 * getLoopState and then mainLoop once per frame. setLoopState grants each frame by setting go, and
 * the key handlers wait in isLoopDone while go is set before they change state. In mainLoop a
 * nonzero delay_count counts down each frame. When it reaches 1 with no pipe enemies left, the
 * queued retry and next scene are applied and play restarts.
 */
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Manage implements GlobalDefines
{
  final static int  TITLE = 0;
  final static int  PLAYING = 1;
  final static int  PAUSED = 2;

  final static int GIGA = 1000000000;
  static String HighScore;
  /**
   * Runs when Manage is first loaded, so JKoboInterjeux.Context must already hold a context with a
   * resource bundle.
   */
  static
  {
    // リソースからロケールに合ったメッセージを取得・取得できなかったら"high score : {0}"とする
    ResourceBundle rb = JKoboInterjeux.Context.getResourceBundle();
    try
    {
      HighScore = rb.getString("ManageHighScore.message");
    }
    catch (MissingResourceException mre)
    {
      HighScore = "high score : {0}";
    }
  }

  int state;
  /**
   * Set to 1 by lostMyShip; mainLoop acts on it, and on next_state_next, once delay_count runs
   * down.
   */
  int next_state_out;
  int next_state_next;
  int highscore;
  int last_scene;
  int scene_num;
  int ships;
  int level;
  int count;
  int score;
  /**
   * Frames left before a queued transition is checked; 0 means none is pending.
   */
  int delay_count;
  /**
   * Cores left in the scene, counted by Space.prepare; when the last goes, the next scene is
   * queued.
   */
  int rest_cores;
  int return_value = 0;
  /**
   * Frame handshake flag, guarded by this object's monitor: setLoopState sets it and getLoopState
   * clears it.
   */
  boolean go;

  void gameStart()
  {
    ships = 5;
    level = 0;
    score = 0;
    // Play starts from the scene picked on the title screen with plusKey and minusKey.
    JKoboInterjeux.Context.getSpace().initScene(scene_num);
    initResourcesToPlay();
    go = false;
  }

  void nextScene()
  {
    scene_num++;
    // 面数が上限に達したらカンストする
    if (scene_num >= (GIGA - 1)) scene_num = GIGA - 2;
    JKoboInterjeux.Context.getSpace().initScene(scene_num);
    JKoboInterjeux.Context.getPlayWin().toggleInfoUpdate();
  }

  void retry()
  {
    boolean cheatMode = JKoboInterjeux.Context.getCheatMode();
    // In cheat mode no ship is taken away, and at game over the score is neither recorded nor
    // taken as the high score.
    if (!cheatMode) ships--;
    if(ships <= 0){             // GAME OVER
      // last_scene caps how far plusKey can raise the starting scene on the title screen.
      if(last_scene < scene_num){
        last_scene = scene_num;
      }
      if(!cheatMode && highscore < score){
        highscore = score;
      }
      if(!cheatMode) JKoboInterjeux.Context.getScore().record(score, scene_num);
      ships = 0;
      initResourcesTitle();
    }
  }

  void initResourcesToPlay()
  {
    // Clears any queued loss or scene change, so a fresh scene or retry starts with nothing
    // pending.
    next_state_next
    = next_state_out
    = delay_count = count = 0;
    PlayWin playWin = JKoboInterjeux.Context.getPlayWin();
    MyShip myShip = JKoboInterjeux.Context.getMyShip();
    Space space = JKoboInterjeux.Context.getSpace();
    JKoboInterjeux.Context.getEnemies().init();

    myShip.init();
    // Space.prepare returns the number of cores in the scene; destroyedACore counts them down.
    rest_cores = space.prepare();
    space.generateFixedEnemies();

    // The view is centred on the ship's start position.
    playWin.setXOffset(myShip.getVirtX());
    playWin.setYOffset(myShip.getVirtY());
    playWin.toggleInfoUpdate();

    state = PLAYING;
  }

  void initResourcesTitle()
  {
    state = TITLE;
    JKoboInterjeux.Context.getSpace().initScene(-1);
    JKoboInterjeux.Context.getPlayWin().toggleInfoUpdate();
    JKoboInterjeux.Context.getPlayWin().updateAll();
  }

  void init()
  {
    // o starts as {0, 1} and is passed to Score.init; the values read back from it become the high
    // score and the last scene.
    int o[] = new int[2];
    o[0] = 0;
    o[1] = 1;

    JKoboInterjeux.Context.getPlayWin().init();
    JKoboInterjeux.Context.getScore().init(o);

    // The player's best record gives the high score and the furthest scene; with none, both are 0.
    highscore = o[0];
    last_scene = o[1];
    delay_count = level = ships = count = 0;
    // The title screen offers the furthest scene reached as the starting scene.
    scene_num = last_scene;
    JKoboInterjeux.Context.getSpace().init();

    initResourcesTitle();
  }

  void mainLoop()
  {
    Enemies enemies = JKoboInterjeux.Context.getEnemies();
    MyShip myShip = JKoboInterjeux.Context.getMyShip();

    // On the title and pause screens the frame does nothing, though getLoopState has already taken
    // it.
    if (state != PLAYING)
      return;

    count++;
    if(delay_count > 0){
      delay_count--;
    }
    // After lostMyShip sets 20, the count reaches 1 on the 19th frame. If pipe enemies remain it
    // is put back to 2, so the check comes again on the next frame.
    if(delay_count == 1){
      if(enemies.existPipe() == 0){
        if(next_state_out != 0){
          retry();
          // At game over retry has already switched to the title, so the play reset is skipped.
          if(ships <= 0) return; // GAME OVER
        }
        // Both flags can be set at once, so a lost ship and a cleared scene lead to a retry
        // followed by the next scene.
        if(next_state_next != 0){
          nextScene();
        }
        initResourcesToPlay();
        return;
      }
      else
        delay_count = 2;
    }
    // Per frame the ship moves first, then the enemies. Then ship-to-structure hits are checked,
    // the radar follows the ship and the window is redrawn.
    myShip.move();
    enemies.move();

    myShip.hitStructure();

    JKoboInterjeux.Context.getRadar().traceMyShip();
    JKoboInterjeux.Context.getPlayWin().updateAll();
  }

  /**
   * Waits until getLoopState has taken the previous frame, then grants the next one, so at most
   * one frame is pending at a time.
   */
  final synchronized void setLoopState()
  {
    while (go)
    {
      try
      {
        wait();
      }
      catch (InterruptedException ie)
      {
      }
    }
    go = true;
    notifyAll();
  }

  /**
   * Interrupts while waiting are ignored, and it never returns false, so LoopThread's loop has no
   * exit.
   */
  final synchronized boolean getLoopState()
  {
    while (!go)
    {
      try
      {
        wait();
      }
      catch (InterruptedException ie)
      {
      }
    }
    go = false;
    notifyAll();
    return true;
  }

  /**
   * Returns once go is false, after the loop thread has taken the pending frame; go itself is left
   * as it is.
   */
  final synchronized void isLoopDone()
  {
    while (go)
    {
      try
      {
        wait();
      }
      catch (InterruptedException ie)
      {
      }
    }
    notifyAll();
  }

  void lostMyShip()
  {
    // A further loss during the countdown keeps the remaining delay rather than restarting it.
    if(delay_count == 0){
      delay_count = 20;
    }
    next_state_out = 1;
    JKoboInterjeux.Context.getPlayWin().toggleInfoUpdate();
  }

  void destroyedACore()
  {
    rest_cores--;
    if(rest_cores == 0){
      next_state_next = 1;
      // Clearing the last core always sets a 50-frame delay, replacing any countdown from a ship
      // loss.
      delay_count = 50;
    }
    // Space.generateFixedEnemies runs again for each core destroyed.
    JKoboInterjeux.Context.getSpace().generateFixedEnemies();
  }

  void startKey()
  {
    isLoopDone();
    switch (state)
    {
      case TITLE:
        gameStart();
        break;
      case PLAYING:
        state = PAUSED;
        break;
      case PAUSED:
        state = PLAYING;
        break;
      default:
        break;
    }
    JKoboInterjeux.Context.getPlayWin().updateAll();
  }

  void exitKey()
  {
  }

  void plusKey()
  {
    isLoopDone();
    if (state == TITLE)
    {
      // Outside cheat mode the starting scene can't go past the furthest scene reached.
      if (scene_num < last_scene || JKoboInterjeux.Context.getCheatMode())
        scene_num++;
      PlayWin playWin = JKoboInterjeux.Context.getPlayWin();
      playWin.toggleInfoUpdate();
      playWin.updateAll();
    }
  }

  void minusKey()
  {
    isLoopDone();
    if (state == TITLE)
    {
      scene_num--;
      if(scene_num <= 0) scene_num = 0;
      PlayWin playWin = JKoboInterjeux.Context.getPlayWin();
      playWin.toggleInfoUpdate();
      playWin.updateAll();
    }
  }

  void addScore(int s)
  {
    score += s;
    // スコアは9桁までカンストする
    if(score >= GIGA) score = GIGA - 1;
    JKoboInterjeux.Context.getPlayWin().toggleInfoUpdate();
  }

  String getHighScore()
  {
    Object[] o = new Object[1];
    // MessageFormat puts the number in place of {0} in the pattern, using its own number
    // formatting.
    o[0] = new Integer(highscore);
    return MessageFormat.format(HighScore, o);
  }

  boolean statePlaying()
  {
    if (state == PLAYING) return true;
    return false;
  }

  final int getState() { return state; }
  final int getScore() { return score; }
  final int getSceneNum() { return scene_num; }
  final int getShips() { return ships; }
}
