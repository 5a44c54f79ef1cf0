package General;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.Closeable;

import javax.swing.JPanel;

/**
 * Panel that reports the changes of its controls to its own action listeners ("SET" events) and
 * the focus of its controls as one focus gained / focus lost of the whole panel (through a
 * <code>FocusMonitor</code>). Its window passes the key events to it.
 */
public class EventEnabledPanel extends JPanel
                               implements FocusMonitoredObject, KeyPressedAware, Closeable {

  /** The event sent by fireActionPerformed; subclasses set it with the modifier of the control. */
  protected ActionEvent actionEvent = null;
  /** Set by the subclasses' focus handlers while one of the controls has the focus. */
  protected boolean isFocused = false;
  /**
   * Reused while the kind (gained or lost) stays the same.
   */
  private FocusEvent focusEvent = null;
  private FocusMonitor focusMonitor = null;


  public EventEnabledPanel() {
    super();
  }


  /**
   * Kept in the listenerList of JComponent under ActionListener.class.
   */
  public void addActionListener(ActionListener l) {
    listenerList.add(ActionListener.class, l);
  }

  public void removeActionListener(ActionListener l) {
    listenerList.remove(ActionListener.class, l);
  }

  /**
   * Sends actionEvent (a "SET" event of this panel when none was set) to the listeners, last
   * added first.
   */
  protected void fireActionPerformed() {
    Object[] listeners = listenerList.getListenerList();
    // listenerList holds (class, listener) pairs, so stepping back by two from the end goes last
    // added first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ActionListener.class) {
        // Once made, the same event goes to all listeners and is kept for the next calls.
        if (actionEvent == null)
          actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SET");
        ((ActionListener)listeners[i + 1]).actionPerformed(actionEvent);
      }
    }
  }

  /**
   * A control of the panel was changed: the listeners of the panel get a "SET" event.
   */
  protected void generateExternal_actionPerformed(ActionEvent e) {
    // Replaces any event a subclass set, so this path always sends a plain "SET" with no
    // modifiers.
    actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SET");
    fireActionPerformed();
  }

  /**
   * Focus listeners are kept in listenerList instead of the AWT list, so they hear only
   * fireFocusGained and fireFocusLost, not the focus of the panel component itself.
   */
  public void addFocusListener(FocusListener l) {
    listenerList.add(FocusListener.class, l);
  }

  public void removeFocusListener(FocusListener l) {
    listenerList.remove(FocusListener.class, l);
  }

  public void fireFocusGained() {
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == FocusListener.class) {
        // A new event is made only when the kind changes from the last one sent.
        if (focusEvent == null || focusEvent.getID() != FocusEvent.FOCUS_GAINED)
          focusEvent = new FocusEvent(this, FocusEvent.FOCUS_GAINED, false);
        ((FocusListener)listeners[i + 1]).focusGained(focusEvent);
      }
    }
  }

  public void fireFocusLost() {
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == FocusListener.class) {
        if (focusEvent == null || focusEvent.getID() != FocusEvent.FOCUS_LOST)
          focusEvent = new FocusEvent(this, FocusEvent.FOCUS_LOST, false);
        ((FocusListener)listeners[i + 1]).focusLost(focusEvent);
      }
    }
  }

  public boolean isFocused() {
    return isFocused;
  }

  /**
   * Clearing the field lets the next runFocusMonitor start a new monitor.
   */
  public synchronized void focusMonitorExit() {
    focusMonitor = null;
  }

  /**
   * Starts the focus monitor unless one runs already; call it from the focus gained handlers of
   * the controls.
   */
  protected synchronized void runFocusMonitor() {
    // Synchronized with focusMonitorExit, so at most one monitor thread runs for a panel.
    if (focusMonitor == null) {
      // The thread is named after the panel class.
      focusMonitor = new FocusMonitor(this);
      (new Thread(focusMonitor, getClass().getName() + " focus monitor")).start();
    }
  }

  public void keyTyped(KeyEvent e) {
    // a plain panel has no hot keys; the subclasses that have them override this
  }

  public void keyPressed(KeyEvent e) {
    // a plain panel has no hot keys; the subclasses that have them override this
  }

  public void keyReleased(KeyEvent e) {
    // a plain panel has no hot keys; the subclasses that have them override this
  }

  /**
   * Called when the window of the panel is closed: ends the focus monitoring and closes the
   * panels nested in this one.
   */
  public void close() {
    isFocused = false;
    closeNested(this);
  }

  private static void closeNested(Container container) {
    for (Component c : container.getComponents()) {
      // Nested EventEnabledPanels close their own nested panels; other containers are searched
      // through here.
      if (c instanceof EventEnabledPanel) ((EventEnabledPanel)c).close();
      else if (c instanceof Container) closeNested((Container)c);
    }
  }
}
