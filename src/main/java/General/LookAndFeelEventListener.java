/*
 * Gets installed, with the previous and new look and feel.
 */
package General;

import java.util.EventListener;

public interface LookAndFeelEventListener extends EventListener {

  void installed(LookAndFeelEvent e);
}
