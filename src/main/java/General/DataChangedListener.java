package General;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Listener of the changes of a data list (BasicDataList).
 */
public interface DataChangedListener extends EventListener {

  /**
   * Called with the event describing a change of the list.
   */
  void dataChanged(EventObject e);
}
