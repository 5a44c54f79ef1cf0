/*
 * Checks that a sender interrupted while waiting for the shared output sync does not take or
 * release it.
 */
package IxreDor.Comm;

import static org.junit.Assert.assertTrue;

import BRIRIRIX.ControlParSetUp;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class BasicFramerTest extends ControlParSetUp {

  @Test(timeout = 30000)
  public void senderInterruptedWhileWaitingLeavesTheOutputToItsHolder() throws Exception {
    // The test takes the sync first, so the sender blocks in sendWithSync.
    BasicFramer.cp.outputSync.pend();   // another sender holds the output
    try {
      Thread sender = new Thread(() -> {
        try {
          new BasicFramer(new ByteArrayOutputStream()).sendWithSync(new Payload(0x21, 1, new byte[] { 1 }));
        } catch (Exception e) {
        }
      });
      sender.start();
      while (sender.getState() != Thread.State.WAITING) Thread.sleep(10);
      sender.interrupt();
      sender.join();
      assertTrue(BasicFramer.cp.outputSync.isRed());
    } finally {
      // The sync lives on a static object, so it is released here for later tests.
      BasicFramer.cp.outputSync.post();
    }
  }
}
