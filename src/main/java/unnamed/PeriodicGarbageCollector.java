package unnamed;

public final class PeriodicGarbageCollector implements Runnable {
  public boolean stopRequested = false;
  private static Thread runner = null;

  /**
   * Run in a separate thread and invoke the garbage
   * collector every 14 secs. This gets called by start. Setting
   * stopRequested true causes the thread to terminate.
   */

  public final void run() {
    runner = Thread.currentThread();

    while (true) {

      try {

        // Each new thread overwrites the static runner, so older loops exit at their next pass and
        // only the latest keeps collecting.
        if (runner != Thread.currentThread())
          break;

        System.gc();
        Thread.sleep(14 * 1000);

        if (stopRequested)
          break;

      } catch (InterruptedException e) {
        // keep running after an interrupt
        e.printStackTrace();
      }
    }

  }

  public final void start() {
    // A loop started after a hide must not stop at its first pass.
    stopRequested = false;
    Thread t = new Thread(this);
    t.start();
  }
}
