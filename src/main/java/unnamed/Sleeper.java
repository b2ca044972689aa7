/*
 * Tracks progress in value, from 0 toward plus or minus maxValue, using the wall clock; callers
 * poll update until running turns false. runUntilDone uses one to bound a polling loop that checks
 * a Condition every 10 ms.
 */
package unnamed;

/**
 * Eased progress counter that runs from 0 towards a maximum over a duration.
 */
public final class Sleeper {

  public int value = 0;

  public int maxValue = 0;

  private int direction;

  private int durationMs = 0;

  private long startTime;

  public boolean running = false;

  public Sleeper(int durationMs, int signedMaxValue) {
    this.direction = (signedMaxValue > 0) ? 1 : -1;

    this.maxValue = Math.abs(signedMaxValue);

    this.value = 0;

    this.durationMs = durationMs;

    this.startTime = System.currentTimeMillis();

    running = true;
  }

  /**
   * With durationMs 1000 and maxValue 100: at 500 ms progress 45 gives value 54; at 1000 ms
   * progress 90 eases to 82, which reaches maxValue and stops.
   */
  public final void update() {
    long elapsed = (System.currentTimeMillis() - startTime);
    double progress = 90 * elapsed / durationMs;

    if (progress <= 80)
      progress = progress; // linear

    else
      progress = 80 + ((progress - 80) / 5); // mild

    value = (int) (((progress) * maxValue) / 82L);

    if (value >= maxValue) {
      value = maxValue;
      running = false;
    }

    value = direction * value;
  }

  static public void sleep(int millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException ex) {
    }
  }

  static public void runUntilDone(
      int checkPeriod, Condition condition) {
    Sleeper s = new Sleeper(checkPeriod, 100);
    while (s.running) {
      s.update();
      if (condition.check()) {
        break;
      } else {
        sleep(10);
      }
    }

  }

}
