package General;

import java.util.LinkedList;

/**
 * A bounded queue of messages between threads. Wait times are in ms; a wait of 0 means no limit.
 */
public class MSQueue {

  private final LinkedList<Object> items = new LinkedList<Object>();
  /**
   * The capacity, always at least 1; post and postUrgent wait while this many items are held.
   */
  private final int size;
  // wait of post(Object) and postUrgent(Object)
  private final int postWait;

  public MSQueue(int size) {
    this(size, 0);
  }

  public MSQueue(int size, int postWait) {
    if (size <= 0) throw new IllegalArgumentException("size <= 0");
    this.size = size;
    this.postWait = postWait;
  }

  /**
   * Only a snapshot, since other threads may change the count right after it is read.
   */
  public synchronized int howMany() {
    return items.size();
  }

  public synchronized boolean isEmpty() {
    return items.isEmpty();
  }

  public synchronized boolean isFull() {
    return items.size() >= size;
  }

  // waits for room at most waitMillisec; false if there was none
  private boolean waitForRoom(int waitMillisec) throws InterruptedException {
    long end = System.currentTimeMillis() + waitMillisec;
    while (items.size() >= size) {
      if (waitMillisec == 0) {
        // Waits with no limit until a taker frees a slot.
        wait();
      } else {
        long left = end - System.currentTimeMillis();
        if (left <= 0) return false;
        wait(left);
      }
    }
    return true;
  }

  // appends the object, waiting for room as long as the queue's post wait
  public boolean post(Object object) throws InterruptedException {
    return post(object, postWait);
  }

  // appends the object, waiting for room at most waitMillisec; false if there was none
  public synchronized boolean post(Object object, int waitMillisec) throws InterruptedException {
    if (!waitForRoom(waitMillisec)) return false;
    items.addLast(object);
    // Wakes waiting takers; posters waiting for room share the same monitor, so all are woken.
    notifyAll();
    return true;
  }

  // puts the object first, waiting for room as long as the queue's post wait
  public synchronized boolean postUrgent(Object object) throws InterruptedException {
    if (!waitForRoom(postWait)) return false;
    items.addFirst(object);
    notifyAll();
    return true;
  }

  // puts the object first, waiting for room as long as needed
  public synchronized void postToHead(Object object) throws InterruptedException {
    // Never fails, because a wait of 0 returns only once there is room.
    waitForRoom(0);
    items.addFirst(object);
    notifyAll();
  }

  // takes the first object, waiting for one as long as needed
  public Object pend() throws InterruptedException {
    return pend(0);
  }

  // takes the first object, waiting for one at most waitMillisec; null if none came
  public synchronized Object pend(int waitMillisec) throws InterruptedException {
    long end = System.currentTimeMillis() + waitMillisec;
    while (items.isEmpty()) {
      if (waitMillisec == 0) {
        wait();
      } else {
        long left = end - System.currentTimeMillis();
        if (left <= 0) return null;
        wait(left);
      }
    }
    Object object = items.removeFirst();
    // Wakes posters waiting for the slot just freed.
    notifyAll();
    return object;
  }
}
