package IxreDor.Display;

import java.awt.Point;
import java.awt.Window;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Shows the tip panel of a component while the mouse is over it: show() opens it beside the
 * mouse, setPos() moves it along, hide() closes it. Run as a thread, it closes a shown tip once it
 * has been exposed for the expose duration, unless expiration is off (setExpNo); turning
 * expiration on again (setExpYes) closes the held tip at once.
 */
public class ShowInfoTip implements Runnable {
   /**
    * The tip is placed 16 px right of and below the mouse. A mouse at (10, 20) in the component
    * puts the tip at (26, 36) before conversion to screen coordinates.
    */
   private static final int OFFSET_X = 16, OFFSET_Y = 16;

   private Window owner;
   private int exposeDuration_ms;
   private Vector<JComponent> components = new Vector<JComponent>();
   private Vector<JComponent> tips = new Vector<JComponent>();
   private JWindow window;
   /** Index of the shown tip, -1 if none. */
   private int shownIndex = -1;
   private long shownSince_ms;
   private boolean expirationEnabled = true;

   public ShowInfoTip(Window owner, int exposeDuration_ms) {
      this.owner = owner;
      this.exposeDuration_ms = exposeDuration_ms;
   }

   /** @param components components with tips, tips[i] being the tip of components[i] */
   public synchronized void setCompAndTips(Vector<JComponent> components, Vector<JComponent> tips) {
      hideNow();
      this.components = components;
      this.tips = tips;
   }

   public synchronized void show(int index, int x, int y) {
      // The previous tip is closed first; at most one tip window exists.
      hideNow();
      shownIndex = index;
      shownSince_ms = System.currentTimeMillis();
      final JComponent tip = tips.get(index);
      final Point p = screenPoint(index, x, y);
      // The window is created, moved and disposed only on the event dispatch thread. hideNow
      // queued its dispose before this, so the old window goes before the new one opens.
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            window = new JWindow(owner);
            tip.setBorder(BorderFactory.createLineBorder(java.awt.Color.gray));
            window.getContentPane().add(tip);
            window.pack();
            window.setLocation(p);
            window.setVisible(true);
         }
      });
   }

   public synchronized void setPos(int index, int x, int y) {
      // Moves reported for a component whose tip is not shown are ignored.
      if (index != shownIndex) return;
      final Point p = screenPoint(index, x, y);
      SwingUtilities.invokeLater(new Runnable() {
         public void run() { if (window != null) window.setLocation(p); }
      });
   }

   public synchronized void hide(int index) {
      // While expiration is off, hide requests are ignored and the tip stays.
      if (index == shownIndex && expirationEnabled) hideNow();
   }

   /** Expiration off: the shown tip stays until expiration is on again. */
   public synchronized void setExpNo() {
      expirationEnabled = false;
   }

   /** Expiration on; a tip held while it was off is closed at once. */
   public synchronized void setExpYes() {
      boolean held = !expirationEnabled;
      expirationEnabled = true;
      if (held) hideNow();
   }

   private Point screenPoint(int index, int x, int y) {
      Point p = new Point(x + OFFSET_X, y + OFFSET_Y);
      SwingUtilities.convertPointToScreen(p, components.get(index));
      return p;
   }

   private void hideNow() {
      shownIndex = -1;
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            if (window != null) {
               window.dispose();
               window = null;
            }
         }
      });
   }

   /** Closes the tips that have been exposed long enough, until interrupted. */
   public void run() {
      try {
         while (true) {
            // Polling every 100 ms lets a tip stay up to about 100 ms past the expose duration.
            Thread.sleep(100);
            synchronized (this) {
               if (shownIndex >= 0 && expirationEnabled
                   && System.currentTimeMillis() - shownSince_ms >= exposeDuration_ms)
                  hideNow();
            }
         }
      }
      catch (InterruptedException e) {
         // An interrupt ends the loop and closes any shown tip.
         synchronized (this) { hideNow(); }
      }
   }
}
