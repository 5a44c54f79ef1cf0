package General;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

/**
 * Passes the key events of the components inside a window to the key listeners of the window
 * itself, so that the window handles its hot keys whatever control has the focus. Events of
 * other windows are left alone. Escape is passed on only when asked for; the keys given as
 * <code>keepKeys</code> (e.g. focus traversal keys) are never passed on. When the window consumes
 * the event, the focused component does not get it.
 */
public class KeyboardEventDispatcher implements KeyEventDispatcher {

   private Window window;
   private boolean redispatchEscape;
   private int[] keepKeys;


   public KeyboardEventDispatcher(Window window) {
      this(window, false);
   }


   public KeyboardEventDispatcher(Window window, boolean redispatchEscape) {
      this(window, redispatchEscape, new int[0]);
   }


   /**
    * @param keepKeys key codes that stay with the focused component only
    */
   public KeyboardEventDispatcher(Window window, boolean redispatchEscape, int[] keepKeys) {
      this.window = window;
      this.redispatchEscape = redispatchEscape;
      this.keepKeys = keepKeys;
   }


   public boolean dispatchKeyEvent(KeyEvent e) {
      Component source = e.getComponent();
      if (source == null || source == window) return false;  // the window gets it anyway
      Window sourceWindow = source instanceof Window ? (Window)source
                                                     : SwingUtilities.getWindowAncestor(source);
      if (sourceWindow != window) return false;
      int keyCode = e.getKeyCode();
      if (keyCode == KeyEvent.VK_ESCAPE && !redispatchEscape) return false;
      for (int keepKey : keepKeys) {
         if (keyCode == keepKey) return false;
      }
      KeyEvent copy = new KeyEvent(window, e.getID(), e.getWhen(), e.getModifiersEx(),
                                   keyCode, e.getKeyChar(), e.getKeyLocation());
      KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(window, copy);
      if (copy.isConsumed()) {
         e.consume();
         return true;
      }
      return false;
   }
}
