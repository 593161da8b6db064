/*
 * Applet entry point for the game. init reads the scale, language, country, variant and wait
 * parameters, with wait held to at least 30 ms. It then builds the shared KoboInterjeux context in
 * the static Context field and initialises its game manager. start runs a LoopThread on that
 * manager together with a TimerThread given the wait time, and stop interrupts the timer.
 */
import java.applet.Applet;

/**
 * アプレット起動クラス
 */
public class JKoboInterjeux extends Applet
implements ErrorDefines
{
  static final String NAME = "JKobo";
  static final String VERSION = "Version 1.6.1";
  static final String DATE = "1995-2002";

  static final int WAIT_MSEC = 30;
  /**
   * Other classes reach the game context through this static field. It must be set before Manage
   * is first loaded, because Manage's static initialiser reads the resource bundle from it.
   */
  static KoboInterjeux Context;
  TimerThread timer;

  public void init()
  {
    super.init();

    long wait = WAIT_MSEC;      // ループ待ち時間
    final boolean cheatMode = false; // チートモード
    String locale[] = new String[3];

    int scale = Integer.parseInt(getParameter("scale")); // 画面縮尺
    locale[0] = getParameter("language"); // ロケールの言語
    locale[1] = getParameter("country"); // ロケールの国名
    locale[2] = getParameter("variant"); // バリアント文字列
    wait = Long.parseLong(getParameter("wait")); // 待ち時間

    // 待ち時間（ミリ秒）の下限を設ける
    if (wait < WAIT_MSEC) wait = WAIT_MSEC;

    // コンテキストを初期化
    try
    {
      Context = new KoboInterjeux(locale);
      Context.setCheatMode(cheatMode);
      // Scale is handed over as a log2 factor; other classes shift pixel sizes left by it.
      Context.setScaleLog2(scale);
      Context.setWaitTime(wait);
      // The context gets the applet first; Manage.init then uses the context's play window, score
      // and space, so it has to come after.
      Context.init(this);

      Context.getManage().init();
    }
    catch (KoboException e)
    {
      // A KoboException is only written to standard error, and init returns normally.
      System.err.println(e.getMessage());
      System.err.flush();
    }
  }

  /**
   * Starts the loop thread and the timer that grants it a frame every wait time.
   */
  public void start()
  {
    Manage manage = Context.getManage();
    new LoopThread(manage).start();
    timer = new TimerThread(manage, Context.getWaitTime());
    timer.start();
  }

  public void stop()
  {
    // Only the timer thread is interrupted; nothing here stops the loop thread.
    timer.interrupt();
  }
}
