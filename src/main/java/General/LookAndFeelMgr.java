/*
 * Switches the Swing look and feel by display name, refreshes and repacks every open window, and
 * notifies registered listeners with the previous and new look and feel. When no installed entry
 * has the name, it can report the installed names and the current look and feel instead.
 */
package General;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.util.Vector;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Look and feel manager.
 */
public class LookAndFeelMgr {
  // Constants
  // Static

  /**
   * Listeners of L&F change.
   */
  private static Vector<LookAndFeelEventListener> listeners = new Vector<LookAndFeelEventListener>();

  // Variables

  public static boolean install(String name, boolean doNotIssueMessages) {
    // found turns true on any name match, even if setting it fails; installed turns true only
    // after the set succeeded.
    boolean installed = false;
    boolean found = false;
    LookAndFeel prevLookAndFeel = UIManager.getLookAndFeel();
    UIManager.LookAndFeelInfo[] installedLookAndFeel = UIManager.getInstalledLookAndFeels();
    try {
      // The loop does not stop at a match, so every installed entry with this name is applied in
      // turn.
      for (UIManager.LookAndFeelInfo info : installedLookAndFeel) {
        if (name.equals(info.getName())) {
          found = true;
          UIManager.setLookAndFeel(info.getClassName());
          // For Nimbus, the table defaults are changed after it is set: grid lines are shown in
          // light grey, with 1-pixel cell spacing.
          if (name.equals("Nimbus")) { // tune-up
            // go with tune-up
            UIManager.setLookAndFeel(info.getClassName());
            UIDefaults defaults = UIManager.getLookAndFeelDefaults();
            defaults.put("Table.gridColor", new Color(0xD6, 0xD9, 0xDF));
            defaults.put("Table.disabled", false);
            defaults.put("Table.showGrid", true);
            defaults.put("Table.intercellSpacing", new Dimension(1, 1));
          }
          if (!doNotIssueMessages) {
            Util.showMsg(name + " Look and Feel is your current L&F");
          }
          installed = true;
          // Every window returned by Window.getWindows is updated and packed, which resizes it to
          // its preferred size.
          for (Window window : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(window);
            window.pack();
          }
          // Fired after the windows are updated, carrying the look and feel from before the call
          // and the one now set.
          LookAndFeelEvent ev = new LookAndFeelEvent(LookAndFeelMgr.class,
              prevLookAndFeel,
              UIManager.getLookAndFeel());
          fire(ev);
        }
      }
    }
    catch (ClassNotFoundException ex) {
      // Any failure while setting is only printed; installed stays false, and the method returns
      // false unless an earlier match succeeded.
      Util.printThreadStackTrace(ex);
    }
    catch (UnsupportedLookAndFeelException ex) {
      Util.printThreadStackTrace(ex);
    }
    catch (IllegalAccessException ex) {
      Util.printThreadStackTrace(ex);
    }
    catch (InstantiationException ex) {
      Util.printThreadStackTrace(ex);
    }
    // Runs only when no installed entry matched the name and messages are allowed.
    if (!found && !doNotIssueMessages) {
      Util.showWarn(name + " Look and Feel is not installed");
      String msg = "You have the following Look&Feel installed on your system:";
      for (UIManager.LookAndFeelInfo info: installedLookAndFeel) {
        msg += C.EOL + "  " + info.getName();
      }
      Util.showMsg(msg);
      Util.showMsg("your current L&F is " + UIManager.getLookAndFeel().getName());
    }
    return installed;
  }

  /**
   * Listeners subscribe to receive an event when L&amp;F changes.
   * @param l a listener
   */
  public static synchronized void addListener(LookAndFeelEventListener l) {
    // The Vector allows duplicates, so a listener added twice is notified twice.
    listeners.add(l);
  }

  /**
   * Subscription to receive L&amp;F can be canceled.
   * @param l a listener
   */
  public static synchronized void removeListener(LookAndFeelEventListener l) {
    listeners.remove(l);
  }

  /**
   * Synchronized on the class like add and remove, so the list cannot change during the loop;
   * listeners run on the thread that called install.
   */
  private static synchronized void fire(LookAndFeelEvent ev) {
    for (LookAndFeelEventListener l: listeners)
      l.installed(ev);
  }
}
