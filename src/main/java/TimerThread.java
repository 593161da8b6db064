/**
 * Calls setLoopState on the Manage object repeatedly, sleeping wait milliseconds between calls,
 * until an interrupt ends the thread.
 */
class TimerThread extends Thread {

  Manage man;
  long wait;

  TimerThread (Manage manage, long time) {
    super ("TimerThread");

    man = manage;
    wait = time;
  }  /* TimerThread */

  public void run() {
    while (true) {
      man.setLoopState();
      try {
        // The sleep starts after setLoopState returns, so each cycle lasts wait plus that call's
        // run time.
        Thread.sleep(wait);
      }
      catch (InterruptedException e) {
        System.err.println("killing thread ...");
	return;
      }
    }
  }  /* run */
} /* class TimerThread */
