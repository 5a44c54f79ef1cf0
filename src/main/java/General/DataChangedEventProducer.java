package General;

import java.util.Vector;

/**
 * Keeps the listeners of the changes of a data list.
 */
public class DataChangedEventProducer {

  private Vector<DataChangedListener> listeners = new Vector<DataChangedListener>();

  public synchronized void add(DataChangedListener listener) {
    // A listener added twice is kept once; the methods are synchronized so adding and removing
    // from several threads cannot interleave.
    if (!listeners.contains(listener)) listeners.add(listener);
  }

  public synchronized void remove(DataChangedListener listener) {
    listeners.remove(listener);
  }
}
