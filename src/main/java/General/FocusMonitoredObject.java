package General;

/**
 * A compound control whose children gain and lose the focus one after another; a
 * <code>FocusMonitor</code> turns these into one focus gained and one focus lost of the whole.
 */
public interface FocusMonitoredObject {

  /** @return true while the focus is on one of the children. */
  boolean isFocused();

  /**
   * The monitor calls this on the event dispatch thread, once when it starts.
   */
  void fireFocusGained();

  /**
   * The monitor calls this on the event dispatch thread, once when it ends.
   */
  void fireFocusLost();

  /** Called by the monitor when it ends, so the next focus gain can start a new one. */
  void focusMonitorExit();
}
