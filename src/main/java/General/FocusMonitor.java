package General;

import java.awt.EventQueue;

/**
 * Runs while the focus stays inside a <code>FocusMonitoredObject</code>: it fires the focus gained
 * of the object once on start and its focus lost once, when the object has stayed unfocused for two
 * polls in a row (so that a focus move from one child to another is no loss).
 */
public class FocusMonitor implements Runnable {

  private static final long POLL_MS = 100;

  private FocusMonitoredObject object;

  public FocusMonitor(FocusMonitoredObject object) {
    this.object = object;
  }

  public void run() {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        object.fireFocusGained();
      }
    });
    int unfocusedPolls = 0;
    try {
      // Ends after two unfocused polls in a row, about 200 ms; any focused poll resets the count
      // to 0.
      while (unfocusedPolls < 2) {
        Thread.sleep(POLL_MS);
        if (object.isFocused()) unfocusedPolls = 0;
        else unfocusedPolls++;
      }
    }
    catch (InterruptedException ex) {
      // the focus loss is still reported below
    }
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        object.fireFocusLost();
      }
    });
    // Called last, after the loss is queued, so the gain of a monitor started now is queued after
    // this loss.
    object.focusMonitorExit();
  }
}
