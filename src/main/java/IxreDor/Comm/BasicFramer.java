/*
 * Writes a Payload to an output stream as one framed packet: two big-endian length bytes, then one
 * type byte, then the payload data. The length value counts the payload plus three header bytes.
 * sendIt can first take the shared output semaphore, then drops a PM payload whose timestamp is
 * too old. It then pulls bytes from the getNextPacketByte state machine until it returns -1, and
 * flushes. The payload and parse position are instance fields shared by those two methods, so
 * concurrent sends on one instance would share them.
 */
package IxreDor.Comm;

import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

import java.io.IOException;
import java.io.OutputStream;

public class BasicFramer {

  protected static final IxreDor_ControlPar cp = Const.getCP();
  protected static final int PAYLOAD_TYPE_PM = Const.getPayloadTypePM();
  protected static final int PM_EXPIRED_MS = Const.getPMExpired_ms();

  /**
   * Parse states in the order bytes are emitted: high length byte, low length byte, type, then
   * data.
   */
  private static final int PKT_K1 = 0;
  private static final int PKT_K2 = 1;
  private static final int PKT_T = 2;
  private static final int PKT_D = 3;

  /**
   * Added to payload.length in the length field: two length bytes plus the type byte, so a 10-byte
   * payload is framed with length 13.
   */
  private static final int PACKET_AUX_LENGTH = 3;
  private static final int PKT_BYTES_PER_LEN = 2;

  protected OutputStream os;

  // transient fields below store framing status required between calls

  protected transient Payload payload = null;
  protected transient int parseState = PKT_K1;
  protected transient int payloadIndex = 0;

  public BasicFramer() {
  }

  public BasicFramer(OutputStream os) {
    this.os = os;
  }

  /**
   * Unlike sendWithSync, this reports true whatever sendIt returns; no semaphore is taken here, so
   * no interruption can arise.
   */
  public boolean send(Payload payload) throws IOException {

    try { sendIt(payload, false); } catch (InterruptedException e) { }
    return true;
  }

  /**
   * Returns false when the payload is an expired PM that was not written; may block on the shared
   * output semaphore first.
   */
  public boolean sendWithSync(Payload payload) throws IOException, InterruptedException {
    return sendIt(payload, true);
  }

  private boolean sendIt(Payload payload, boolean syncNeeded) throws IOException, InterruptedException {

    // The output semaphore is taken before the try, so finally posts only a semaphore taken here,
    // and every pend is matched by a post even on an IO error.
    if (syncNeeded)
      cp.outputSync.pend(0);

    try {

      String expiredMsg = checkForExpiredPacket(payload);
      if (expiredMsg != null) {
        Util.showError("BasicFramer: " + expiredMsg);
        return false;
      }

      // Kept in the field because getNextPacketByte reads it; resetting parseState makes each
      // packet start with the high length byte.
      this.payload = payload;

      payload.setReadyToSend();
      parseState = PKT_K1;
      int c;
      // os.write(int) writes only the low 8 bits of each value; the flush pushes the whole packet
      // out before the semaphore is released.
      while ((c = getNextPacketByte()) != -1)
        os.write((byte)c);
      os.flush();

      payload = null;
      return true;
    }
    finally {
      if (syncNeeded)
        cp.outputSync.post();
    }
  }

  /**
   * @return [next packet byte in the range <0..255> or -1 when no more byte to send]
   */
  private int getNextPacketByte() {

    int c = -1;

    switch (parseState) {
    case PKT_K1:
    case PKT_K2:
      parseState++;
      // After the increment parseState is 1, then 2, giving shifts of 8 and then 0: a total of 13
      // (0x000D) yields 0x00 and then 0x0D.
      c = (payload.length + PACKET_AUX_LENGTH) >> (8 * (PKT_BYTES_PER_LEN - (parseState - PKT_K1))) & 0xFF;
      break;
    case PKT_T:
      c = payload.type & 0xFF;
      payloadIndex = 0;
      parseState = PKT_D;
      break;
    case PKT_D:
      // Once all data bytes are out, c stays -1 and the write loop ends; a zero-length payload
      // ends right after the type byte.
      if (payloadIndex < payload.length) {
        c = (payload.data[payloadIndex++] & 0xFF);
      }
      break;
    }
    return c;
  }

  /**
   * Returns an error text for a PM payload whose time plus PM_EXPIRED_MS plus 600 ms has already
   * passed, otherwise null. The cast requires any payload of PM type to be a PayloadPM_Ix.
   */
  protected String checkForExpiredPacket(Payload payload) {

    if (payload.getType() == PAYLOAD_TYPE_PM) {
      TimeScale tm = ((PayloadPM_Ix)payload).getTime();
      long timeOfPM_ms = tm.getTimeInMilliSeconds();
      long currTime_ms = new TimeScale().getTimeInMilliSeconds();

      if (currTime_ms > timeOfPM_ms + 600L + PM_EXPIRED_MS) // additional 600 ms time tolerance
        return "discard obsolete PM, " + tm.toTimestamp(); 
    }
    return null;
  }

}
