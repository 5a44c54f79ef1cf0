package General;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.Closeable;

import javax.swing.JDialog;

/**
 * The dialog counterpart of SingleFrame: a dialog of one EventEnabledPanel that gets its key
 * events and is closed with it. Escape or Alt+F4 closes the dialog; its size and location are kept
 * in the rectangle given with setRectangle.
 */
public abstract class SingleDialog extends JDialog implements Closeable, KeyPressedAware {

   private static final int MIN_WIDTH = 100,
                            MIN_HEIGHT = 100;
   protected Rectangle rectangle;
   protected BorderLayout borderLayout1 = new BorderLayout();
   private EventEnabledPanel panel;
   private KeyEventDispatcher keyEventDispatcher;


   public SingleDialog(Frame owner, boolean modal) {
      super(owner, modal);
      addKeyListener(new KeyAdapter() {
         public void keyTyped(KeyEvent e) {
            SingleDialog.this.keyTyped(e);
         }
         public void keyPressed(KeyEvent e) {
            SingleDialog.this.keyPressed(e);
         }
         public void keyReleased(KeyEvent e) {
            SingleDialog.this.keyReleased(e);
         }
      });
      keyEventDispatcher = new KeyboardEventDispatcher(this, true);
      // A global registration: cleanup must remove it, or the manager keeps holding the
      // dispatcher.
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);
   }


   protected void setRectangle(Rectangle rectangle) {
      this.rectangle = rectangle;
   }


   protected void setPanel(EventEnabledPanel panel) {
      this.panel = panel;
   }


   public void saveSizeAndPos() {
      // Written into the caller's rectangle, so the next setSizeAndPos restores this geometry.
      if (rectangle != null) rectangle.setBounds(getBounds());
   }


   public void close() {
      if (panel != null) panel.close();
   }


   public void keyTyped(KeyEvent e) {
      if (panel != null) panel.keyTyped(e);
   }


   public void keyPressed(KeyEvent e) {
      int keyCode = e.getKeyCode();
      int modifiers = e.getModifiersEx();
      // The modifiers must match exactly, so Shift+Escape or Ctrl+Alt+F4 go to the panel instead.
      if ((keyCode == KeyEvent.VK_ESCAPE && modifiers == 0)
       || (keyCode == KeyEvent.VK_F4 && modifiers == KeyEvent.ALT_DOWN_MASK)) {
         // Consumed before closing, so the key is not handled further.
         e.consume();
         Util.closeWindow(this);
      }
      else if (panel != null) panel.keyPressed(e);
   }


   public void keyReleased(KeyEvent e) {
      if (panel != null) panel.keyReleased(e);
   }


   /**
    * Keeps the geometry, removes the key dispatcher and closes the panel.
    */
   public boolean cleanup() {
      // Saved first, while getBounds still gives the dialog's last size and place.
      saveSizeAndPos();
      KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
      close();
      return true;
   }


   /**
    * Restores the size and location kept in the rectangle (moved onto the screen), or packs and
    * centres the dialog over its owner when none was kept yet (negative width).
    */
   protected void setSizeAndPos() {
      if (rectangle == null) return;
      if (rectangle.width < 0) {
         pack();
         Draw.centerPosition(this, getOwner());
         return;
      }
      Rectangle scr = C.getVirtScrSize();
      // Between 100 and the screen size; e.g. a width of 3000 on a 1920 wide screen becomes 1920.
      rectangle.width = Math.max(MIN_WIDTH, Math.min(rectangle.width, scr.width));
      rectangle.height = Math.max(MIN_HEIGHT, Math.min(rectangle.height, scr.height));
      // Moved so the whole dialog lies on the screen: x 1800 with width 400 on a screen from 0 to
      // 1920 becomes 1520.
      rectangle.x = Math.max(scr.x, Math.min(rectangle.x, scr.x + scr.width - rectangle.width));
      rectangle.y = Math.max(scr.y, Math.min(rectangle.y, scr.y + scr.height - rectangle.height));
      setSize(new Dimension(rectangle.width, rectangle.height));
      setLocation(rectangle.x, rectangle.y);
   }
}
