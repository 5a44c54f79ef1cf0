/*
 * Reads framed packets from an input stream into a caller-supplied Payload, in the layout the
 * framer writes: a big-endian length counting the header too, one type byte, then data. receive
 * runs a byte-by-byte state machine, checks the packet length against the min and max bounds, and
 * returns as soon as a packet is complete. It records where each packet starts in the stream and
 * how many bytes it took. It counts bad packets on the shared control parameters unless file
 * checking is on. In project mode it can copy each complete inbound packet out through
 * PacketStreamOptions.
 */
package IxreDor.Comm;

import General.FC;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.PacketStreamOptions;
import IxreDor.IxreDor_ControlPar;

import java.io.IOException;
import java.io.InputStream;

public class BasicParser {

  private static final IxreDor_ControlPar cp = Const.getCP();

  public static final int PAYLOAD_MIN_LENGTH = Const.getPayloadMinLength();
  public static final int PAYLOAD_MAX_LENGTH = Const.getPayloadMaxLength();

  public static final int NUMBER_OF_BYTES_FOR_LEN_FIELD = Const.getNumberOfBytesForPacketLengthField();

  /**
   * The length value on the wire counts the length field and the T byte; with a two-byte length
   * field this is 3, the same as the framer's.
   */
  public static final int PACKET_AUX_LENGTH = NUMBER_OF_BYTES_FOR_LEN_FIELD + 1; // 1 for T field
  private static final int PACKET_MIN_LENGTH = PAYLOAD_MIN_LENGTH + PACKET_AUX_LENGTH;
  private static final int PACKET_MAX_LENGTH = PAYLOAD_MAX_LENGTH + PACKET_AUX_LENGTH;

  private static final int PKT_K1 = 0;
  private static final int PKT_K2 = 1;
  private static final int PKT_T = 2;
  private static final int PKT_D = 3;
  /**
   * Set once every data byte of a packet has been stored.
   */
  private static final int PKT_FIN = 1000;

  protected InputStream is;
  protected PacketStreamOptions psOptions;
  protected boolean fileChecking;

  // transient fields below store parse status required between calls

  protected transient Payload payload = null;
  protected transient int parseState = PKT_K1;
  protected transient int pktCount = 0;
  protected transient int payloadIndex = 0;
  /**
   * Sum of the bytes consumed by earlier receive calls, which is the stream offset where the
   * current packet begins.
   */
  protected transient long lastPacketOffset = 0;
  protected transient long currentOffset = 0;

  public BasicParser(InputStream is) {
    this.is = is;
  }

  public InputStream getInputStream() {
    return is;
  }

  /**
   * In file-checking mode the error counters are left unchanged and inbound packets are not
   * copied.
   */
  public void setFileCheckingMode() {
    fileChecking = true;
  }

  /**
   * Method is NOT thread safe
   * @return false when end of stream is reached before a complete packet
   * @throws BadPacketLengthException when packet has invalid length
   * and parser is not able to detect next packet.
   */
  public boolean receive(Payload payload) throws IOException {

    this.payload = payload;

    // cycle through available bytes in stream
    payload.setReadyToReceive();
    parseState = PKT_K1;
    // The previous call's byte count is folded into the offset before the count restarts, so after
    // packets of 13 and 8 bytes the third one starts at offset 21.
    lastPacketOffset += pktCount;
    pktCount = 0;
    if (parseState == PKT_FIN) return true; // process already parsed buffered packet
    int c;
    while ((c = is.read()) != -1) {

      pktCount++;
      switch (parseState) {
      case PKT_K1:
      case PKT_K2:
        parseState++;
        // The high byte is shifted in first, which needs payload.length to be 0 when the first
        // byte arrives: 0x00 then 0x0D gives 13.
        payload.length = (payload.length << 8) | (c & 0xFF);
        if (parseState > PKT_K2) {
          // The bounds apply to the whole packet length, before the header size is removed; a
          // length outside them throws, because the rest of the stream cannot be split into
          // packets.
          if (payload.length > PACKET_MAX_LENGTH) {
            countError();
            throw new BadPacketLengthException("Packet Size, " + payload.length + " (>" + PACKET_MAX_LENGTH + ")");
          }
          if (payload.length < PACKET_MIN_LENGTH) {
            countError();
            throw new BadPacketLengthException("Packet Size, " + payload.length + " (<" + PACKET_MIN_LENGTH + ")");
          }
          // From here on payload.length holds the data size only, for example 13 becomes 10.
          payload.length -= PACKET_AUX_LENGTH;
          payloadIndex = 0;
        }
        break;
      case PKT_T:
        payload.type = c;
        parseState = PKT_D;
        // A packet without data ends at its type byte.
        if (payload.length == 0)
          return true; // the end of packet
        break;
      case PKT_D:
        payload.data[payloadIndex++] = (byte)c;
        if (payloadIndex == payload.length) {
          parseState = PKT_FIN; // the end of packet
          // The packet is copied only outside file checking, in project mode, and when inbound
          // saving is enabled in psOptions.
          if (!fileChecking && cp.isProject() && psOptions != null  && psOptions.getSaveInboundEnabled())
            duplicateToFile();
          return true;
        }
        break;
      }
    }
    // End of stream between packets returns false quietly; end of stream inside a packet is
    // reported and counted as a bad packet.
    if (pktCount > 0) {
      Util.showError("Premature End Of Packet");
      countError();
    }
    return false;
  }

  /**
   * @return [stream offset of the start of the last received packet]
   */
  public long getLastPacketOffset() {
    return lastPacketOffset;
  }

  /**
   * @return [number of bytes read for the last packet]
   */
  public int getLastPacketLength() {
    // Includes the header bytes: 13 for a 10-byte payload.
    return pktCount;
  }

  protected void countError() {
    if (!fileChecking)
      cp.incBadPktCounter();
  }

  protected void countBadPreambleBytes(long badPreambleBytes) {
    if (!fileChecking)
      cp.incBadPreambleBytesCounter(badPreambleBytes);
  }

  /**
   * Builds the string from two hex digits per byte, starting at offset.
   */
  protected String bytesToHexString(byte[] data, int offset, int length) {
    String s = "";
    for (int i = 0; i < length; i++)
      s += FC.int2HexStr(data[offset + i], 2);
    return s;
  }

  private void duplicateToFile() {

    int length = payload.getLength() + PACKET_AUX_LENGTH;
    try {
      // Holding the shared lock keeps one packet's bytes together when other threads use the same
      // options to write inbound data.
      synchronized (psOptions.inboundLock) {
        // Rebuilds the header most significant byte first, e.g. 13 with a two-byte field gives
        // 0x00 and 0x0D, followed by the type and the data.
        int shift = 8 * (NUMBER_OF_BYTES_FOR_LEN_FIELD - 1);
        for (int i = 0; i < NUMBER_OF_BYTES_FOR_LEN_FIELD; i++) {
          psOptions.writeInbound((byte)(length >> shift));
          shift -= 8;
        }
        psOptions.writeInbound((byte)payload.getType());
        psOptions.writeInbound(payload.getData(), payload.getLength());
      }
    }
    catch (IOException e) {
      Util.showError("Parser.duplicateToFile(): " + e.toString());
    }
  }
}
