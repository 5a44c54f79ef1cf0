package General;

import java.awt.event.KeyEvent;

/**
 * An object that takes the key events passed on to it by its window (through the
 * <code>KeyboardEventDispatcher</code>) or by its parent panel.
 */
public interface KeyPressedAware {

   /**
    * Implementors take the events passed on to them by their window or their parent panel.
    */
   void keyTyped(KeyEvent e);

   void keyPressed(KeyEvent e);

   void keyReleased(KeyEvent e);
}
