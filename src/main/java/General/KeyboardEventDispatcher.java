package General;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;

/**
 * Key event dispatcher of a window: while the window is active, the key events that its focus
 * owner does not use itself go to the window (see Util.dispatchHotKeyEvent), so the window
 * handles its hot keys whatever control has the focus.
 */
public class KeyboardEventDispatcher implements KeyEventDispatcher {

   /**
    * The window that gets the key events its focus owner leaves alone.
    */
   private Window window;
   private boolean redispatchEscape;
   /**
    * Key codes that are never taken from the focus owner.
    */
   private int[] doNotRedispatchKeyCodes;


   public KeyboardEventDispatcher(Window window) {
      this(window, false);
   }


   /**
    * TAB is left to the focus traversal.
    * @param redispatchEscape if <code>true</code> then Escape always goes to the window.
    */
   public KeyboardEventDispatcher(Window window, boolean redispatchEscape) {
      // Only TAB is exempted by default, so focus traversal keeps working.
      this(window, redispatchEscape, new int[] {KeyEvent.VK_TAB});
   }


   /**
    * @param doNotRedispatchKeyCodes key codes left to the focus owner (e.g. focus traversal keys)
    */
   public KeyboardEventDispatcher(Window window, boolean redispatchEscape,
                                  int[] doNotRedispatchKeyCodes) {
      this.window = window;
      this.redispatchEscape = redispatchEscape;
      this.doNotRedispatchKeyCodes = doNotRedispatchKeyCodes;
   }


   /**
    * Leaves the decision to Util.dispatchHotKeyEvent; by the KeyEventDispatcher contract,
    * returning true stops any further dispatch of the event.
    */
   public boolean dispatchKeyEvent(KeyEvent e) {
      return Util.dispatchHotKeyEvent(e, KeyboardFocusManager.getCurrentKeyboardFocusManager(),
                                      window, redispatchEscape, doNotRedispatchKeyCodes);
   }
}
