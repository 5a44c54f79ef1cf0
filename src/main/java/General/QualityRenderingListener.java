/*
 * Receives the new state of the quality rendering switch through stateChanged.
 */
package General;

import java.util.EventListener;

public interface QualityRenderingListener extends EventListener {

  void stateChanged(QualityRenderingEvent e);
}
