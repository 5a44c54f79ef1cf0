package General;

import java.util.EventObject;
import java.util.Vector;

/**
 * Keeps the listeners of the changes of a data list and tells them of a change.
 */
public class DataChangedEventProducer {

  private Vector<DataChangedListener> listeners = new Vector<DataChangedListener>();

  public synchronized void add(DataChangedListener listener) {
    if (!listeners.contains(listener)) listeners.add(listener);
  }

  public synchronized void remove(DataChangedListener listener) {
    listeners.remove(listener);
  }

  /** Tells every listener, in the order they were added, that the data of source changed. */
  public void fireDataChanged(Object source) {
    Vector<DataChangedListener> copy;
    synchronized (this) {
      copy = new Vector<DataChangedListener>(listeners);
    }
    EventObject e = new EventObject(source);
    for (DataChangedListener l : copy) l.dataChanged(e);
  }
}
