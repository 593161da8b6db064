//******************************************************************************
//
// スレッドクラス定義
//
//******************************************************************************
class LoopThread extends Thread
{
  Manage man;

  LoopThread(Manage m)
  {
    super("LoopThread");
    man = m;
  }

  /**
   * Each getLoopState call blocks until go is set and then clears it, so mainLoop runs once per
   * granted frame; it always returns true.
   */
  public void run()
  {
    while(man.getLoopState()){
      man.mainLoop();
    }
  }
}
