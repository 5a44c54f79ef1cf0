/*
 * Checks that KeyboardEventDispatcher passes no key event to a frame that is not the active
 * window.
 */
package General;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.Assume;
import org.junit.Test;

public class KeyboardEventDispatcherTest {
  @Test
  public void aWindowThatIsNotActiveGetsNoKeys() {
    // The test is skipped where no display exists, since a JFrame cannot be created headless.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    JFrame frame = new JFrame();
    JButton button = new JButton();
    frame.getContentPane().add(button);
    final List<KeyEvent> got = new ArrayList<KeyEvent>();
    frame.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        got.add(e);
      }
    });
    try {
      // This is a hand-built F5 press from the button; the frame was never shown, so it is not
      // active.
      KeyEvent e = new KeyEvent(button, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F5,
                                KeyEvent.CHAR_UNDEFINED);
      // false means the dispatcher did not take the event, and the frame's listener must have
      // received nothing.
      assertFalse(new KeyboardEventDispatcher(frame, true).dispatchKeyEvent(e));
      assertTrue(got.isEmpty());
    } finally {
      frame.dispose();
    }
  }
}
