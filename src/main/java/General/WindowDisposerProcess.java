package General;

import java.awt.Window;

/**
 * Thread that hides and disposes a window after the given number of seconds unless it is stopped
 * first. The window is hidden from this thread, so the window can tell an automatic close by the
 * name of the current thread.
 */
public class WindowDisposerProcess extends Thread {

  private Window window;
  private int durationSec;
  private volatile boolean stopped = false;

  public WindowDisposerProcess(Window window, int durationSec) {
    this.window = window;
    this.durationSec = durationSec;
    // A daemon thread, so a pending close does not keep the application running.
    setDaemon(true);
  }

  public void run() {
    try {
      // Long arithmetic keeps large durations from overflowing int.
      Thread.sleep(durationSec * 1000L);
    }
    catch (InterruptedException ex) {
      // An interrupt, as from stopIt, ends the thread without closing the window.
      return;
    }
    // The flag covers a stopIt that comes after the sleep has already ended.
    if (!stopped && window.isVisible()) {
      window.setVisible(false);
      window.dispose();
    }
  }

  public void stopIt() {
    stopped = true;
    interrupt();
  }
}
