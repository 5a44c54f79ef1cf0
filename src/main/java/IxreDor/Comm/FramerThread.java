/*
 * Runs a loop that takes payloads from a queue and sends each through a BasicFramer, using the
 * output semaphore when Const requires it. beforeSend and afterSend are subclass hooks around each
 * send, and handle runs on a payload only after it has been sent. When an IO error or interruption
 * stops a send, the payload in hand is put back at the head of the queue and the loop ends. Any
 * other Throwable ends the loop without that, is printed afterwards, and a ThreadDeath is
 * rethrown. The optional terminated semaphore is posted once the loop is over.
 */
package IxreDor.Comm;

import General.MSQueue;
import General.Semaphore;
import General.Util;

import IxreDor.Const;

import java.io.IOException;

public class FramerThread extends Thread {

  private static final boolean SYNC_NEEDED = Const.getOutputSyncNeeded();

  private BasicFramer framer;
  private MSQueue queue;
  private Semaphore terminated;

  private boolean doNotShowInterruptMsg = false;
  
  public FramerThread(BasicFramer framer, MSQueue queue) {
    this(framer, queue, null);
  }

  public FramerThread(BasicFramer framer, MSQueue queue, Semaphore terminated) {
    super("Framer");
    this.framer = framer;
    this.queue = queue;
    this.terminated = terminated;
  }

  public MSQueue getQueue() {
    return queue;
  }

  public void run() {

    Payload payload = null;
    boolean ok = true;
    Throwable err = null;
    boolean interrupted = false;
    boolean wasSent = false;

    while (ok) {
      try {
        payload = null;
        // Cleared first, so an interruption inside pend leaves null and nothing is put back.
        payload = (Payload)queue.pend();
        if (payload == null) {
          Util.showError("FramerThread: null object in framer queue!");
          continue;
        }

        beforeSend(payload);

        // send reports true in every case; only the sync path can report false, for an expired PM.
        if (!SYNC_NEEDED)
          wasSent =  framer.send(payload);
        else
          wasSent = framer.sendWithSync(payload);

        afterSend(payload);
      }
      catch(IOException e) {
        ok = false;
        Util.showError("FramerThread: " + e.toString());
      }
      catch(InterruptedException e) {
        interrupted = true;
        ok = false;
      }
      catch(Throwable t) {
        err = t;
        ok = false;
      }
      finally {
        // afterSend also runs when the try ended early, and its IO errors are ignored at this
        // point.
        if (!ok) {
          try {
            afterSend(payload);
          }
          catch(IOException e) {
          }
        }
      }
      // An unexpected error skips the repost and goes straight to shutdown.
      if (err != null)
        break;

      if (ok) {
        //
        // if payload is successfully sent - attempts to handle it
        //
        try {
          // An interruption in handle ends the loop without a repost, because the payload has
          // already been sent.
          if (wasSent)
            payload.handle();
        }
        catch(InterruptedException e) {
          interrupted = true;
          ok = false;
        }
      }
      else if (payload != null) {
        Util.showError("FramerThread: post to head");
        try {
          // Putting it at the head keeps it ahead of later payloads if the queue is read again.
          queue.postToHead(payload);
        }
        catch(InterruptedException e) {
          interrupted = true;
        }
      }
    }
    if (interrupted) {
      if (!doNotShowInterruptMsg)
        Util.showError("FramerThread: interrupted!");
    }
    // Posted after the loop ends, before the stack trace is printed and any ThreadDeath is
    // rethrown.
    if (terminated != null) terminated.post();

    if (err != null) {
      Util.printThreadStackTrace(err);
      if (err instanceof ThreadDeath)
        throw new ThreadDeath();
    }
  }

  /**
   * The flag is set before the interrupt so the run loop can see it when it reports the
   * interruption.
   */
  public void interruptWithoutMsg() {
    doNotShowInterruptMsg = true;
    super.interrupt();
  }

  protected void beforeSend(Payload payload) throws IOException {
  }

  protected void afterSend(Payload payload) throws IOException {
  }

}
