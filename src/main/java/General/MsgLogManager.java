package General;

import java.util.Vector;

/**
 * Collects the messages issued while a job runs (e.g. the warnings of a file read) and writes
 * each one to the program log as it comes.
 */
public class MsgLogManager {

  private Vector<Msg> messages = new Vector<Msg>();

  public synchronized void add(Msg msg) {
    messages.add(msg);
    // Each message is logged as it comes, not when the job ends.
    Util.showMsg(msg.get());
  }

  /** @return the messages in the order they were added */
  public synchronized Vector<Msg> getMessages() {
    // Returns a copy, so callers can walk it while other threads add messages.
    return new Vector<Msg>(messages);
  }
}
