package BRIRIRIX.Comm;

import BRIRIRIX.BRIRIRIX_ControlPar;

import General.FC;
import General.FileRW;
import General.TimeScale;
import General.Util;

import IxreDor.Comm.BasicParser;
import IxreDor.Comm.Payload;
import IxreDor.Const;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one framed packet per call: a three-byte preamble, a length counting the whole packet, a
 * type byte, the data and a closing XOR checksum byte.
 */
public class Parser extends BasicParser {
	private static final BRIRIRIX_ControlPar cp =
		(BRIRIRIX_ControlPar)Const.getCP();

	// 7 = preamble (3) + length field (2) + type (1) + checksum (1)
	private static final int
		PACKET_MIN_LENGTH = PAYLOAD_MIN_LENGTH + 7,
		PACKET_MAX_LENGTH = PAYLOAD_MAX_LENGTH + 7;

	/**
	 * XOR of every byte of the current packet, checksum byte included, so it is zero exactly when
	 * the checksum matches.
	 */
	private transient byte pktCheckSum = 0;
	/**
	 * When set, a packet failing the checksum is written to a debug file and still returned,
	 * flagged by setChecksumError.
	 */
	private transient boolean debug = false;

	/** Parser Type Constructor */
	public Parser(InputStream is) {
		super(is);
	}

	public boolean receive(Payload payload) throws IOException {
		return receive(payload, true);
	}

	/**
	 * Parse and store the extracted payload.
	 * The payload and the byte[] associated with it is reused
	 * and overwritten each time this method is called.
	 * The data is inside the byte[] associated with the Payload,
	 * and the data is from byte[0] to byte[Payload.getLength()],
	 * while the entire byte[] may be larger than the data to
	 * avoid creating a new byte[] each time this method is called.
	 * @param payload Payload object data is extracted into
	 * @param skipBadBytesToNextSync true to skip bad bytes up to the next sync pattern
	 * @return boolean true if we have a new valid payload
	 *                 false if the end of the stream is reached or the packet is bad
	 * @throws IOException if a communication exception occurs
	 */
	public boolean receive(Payload payload,
						   boolean skipBadBytesToNextSync) throws IOException {
		int c;
		this.payload = payload;        //store passed-in payload
		payload.setReadyToReceive();
		parseState = 0;
		pktCheckSum = 0;
		long badPreambleCount = 0;

		byte[] data = payload.getData();

		while ((c = is.read()) != -1) {
			pktCount++;
			// Folded in before the switch so the checksum byte is included too; case 6 then only
			// has to test for zero.
			pktCheckSum ^= (byte) c;
			switch (parseState) {
				case 0: /* Skipping bytes searching for the first
                                      byte of the preamble */
				case 1:
				case 2:
					if ((byte) c != InstrumentPacketConstants.PREAMBLE[parseState]) {    //bad preamble
						if (!skipBadBytesToNextSync) {
							Util.showError("Bad packet preamble, unable to proceed.");
							countError();
							return false;
						} else {
							//searching for the next first byte of preamble
							if ((byte) c == InstrumentPacketConstants.PREAMBLE[0]) {
								badPreambleCount += parseState;
								parseState = 1;
								pktCheckSum = (byte) c;
								payload.setReadyToReceive();
								break;
							}
							badPreambleCount += parseState + 1;
							// The mismatched byte and any preamble bytes already matched are
							// counted as skipped, and the search goes on in state 7.
							parseState = 7;
							break;
						}
					} else {
						parseState++;
						if (parseState > 2) {
							// pktCount holds the bytes read before this preamble plus its 3 bytes.
							// For example, 110 read after a 107-byte packet adds 107 to the
							// offset.
							lastPacketOffset += pktCount - 3;
							pktCount = 3;  //inhibit pktCount overflow
							payload.setLength(0);
							if (badPreambleCount > 0) {
								Util.showError("Data stream out of sync: skipped " + badPreambleCount +
									" bytes to reach next SYNC PATTERN");
								countBadPreambleBytes(badPreambleCount);
								countError();
								badPreambleCount = 0;
							}
						}
					}
					break;
				case 3: // MSB of packet length
				case 4:
					parseState++;
					int tmpLen = payload.getLength();
					// The two length bytes arrive MSB first into a length reset to 0 when the
					// preamble completed. For example, 0x01 then 0x0A give 266 bytes, 259 of them
					// data.
					payload.setLength((tmpLen << 8) | (c & 0xff)); /* MSB first
																	 initially set to length of entire packet */

					if (parseState > 4) {
						if (payload.getLength() > PACKET_MAX_LENGTH) {
							Util.showError("Packet Size too large, " +
								payload.getLength() +
								" (>" + PACKET_MAX_LENGTH + ")");
							if (skipBadBytesToNextSync)
								parseState = 7;
							else
								return false;
							countError();
						} else if (payload.getLength() < PACKET_MIN_LENGTH) {
							Util.showError("Packet Size too small, " +
								payload.getLength() +
								" (<" + PACKET_MIN_LENGTH + ")");
							if (skipBadBytesToNextSync)
								parseState = 7;
							else
								return false;
							countError();
						}
						// The field counts the 7 framing bytes, so only the data length is kept.
						payload.setLength(payload.getLength() - 7);  //length of data only
						payloadIndex = 0;
					}
					break;
				case 5: // packet type
					payload.setType(c);
					parseState = 6;
					break;
				case 6: // payload data and checksum
					if (payloadIndex < payload.getLength()){
						data[payloadIndex++] = (byte) c;
					} else if (pktCheckSum == 0) {	 //Checksum Okay, stash entire packet ...
						if ((psOptions != null) &&
							!fileChecking &&
							cp.isProject() &&
							psOptions.getSaveInboundEnabled()) {
							duplicateToFile((byte) c);
						}
						return true;
					} else {    //Checksum Wrong
						Util.showError("Checksum Error, should be 0x" +
							FC.int2HexStr(pktCheckSum ^ c, 2) +
							", but is 0x" + FC.int2HexStr(c, 2));
						Util.showError("Previous 6 bytes are: " +
							bytesToHexString(data, Math.max(0, payload.getLength() - 6), Math.min(6, payload.getLength())));
						if (!skipBadBytesToNextSync)
							return false;
						else
							countError();
						parseState = 7;
						if (debug) {
							payload.setChecksumError(true);
							copyToFile(pktCheckSum ^ c); //needs to append last byte
							return true;
						}
					}
					break;
				case 7: // skipping bytes up to the next sync pattern
					// Only the first preamble byte is matched here. The XOR restarts from it
					// because the skipped bytes were folded in as well.
					if ((byte) c == InstrumentPacketConstants.PREAMBLE[0]) {
						parseState = 1;
						pktCheckSum = (byte) c;
						payload.setReadyToReceive();
						break;
					} else {
						badPreambleCount++;
					}
					break;
			}
		}
		// State 0 means the stream ended between packets. One or two matched preamble bytes are
		// reported as skipped bytes, and an end after the preamble as a premature end.
		if (parseState != 0) {
			if (parseState != 7 &&
				badPreambleCount == 0 &&
				parseState > 2) {
				Util.showError("Premature End Of Packet");
				countError();
			} else {
				if (badPreambleCount > 0 || parseState <= 2) {
					if (parseState <= 2)
						badPreambleCount += parseState;
					Util.showError("Data stream out of sync: " +
						"skipped " +
						badPreambleCount + " bytes searching SYNC PATTERN before End of Stream is reached");
					countBadPreambleBytes(badPreambleCount);
					countError();
				}
			}
		}
		return false;                 /* We have reached the end of the stream */
	}

	/**
	 * Appends last byte of the packet (checkSum) and writes the entire packet
	 * into the proper file.
	 * Buffer data is not overwritten but appended.
	 */
	private void duplicateToFile(byte checkSum) {
		// The 7 framing bytes are added back for the length field. With a two-byte field the
		// shifts are 8 then 0, MSB first.
		int length = payload.getLength() + 7;
		try {
			// Holding inboundLock keeps one packet's pieces together among writers using the same
			// lock.
			synchronized (psOptions.inboundLock) {
				psOptions.writeInbound(InstrumentPacketConstants.PREAMBLE, InstrumentPacketConstants.PREAMBLE.length);
				for (int i = 0, shift = 8*(NUMBER_OF_BYTES_FOR_LEN_FIELD-1);
					i < NUMBER_OF_BYTES_FOR_LEN_FIELD; i++, shift -= 8) {
					psOptions.writeInbound((byte) (length >> shift));
				}
				psOptions.writeInbound((byte) payload.getType());
				psOptions.writeInbound(payload.getData(), payload.getLength());
				psOptions.writeInbound(checkSum);
			}
		} catch (IOException ex) {
			Util.showError("Parser.duplicateToFile(): " + ex.toString());
		}
	}

	/**
	 * Writes the packet with the given checksum into a separate file
	 * for debugging.
	 */
	private void copyToFile(int checkSum) {
		int length = payload.getLength() + cp.getPacketAuxLength();
		int bytesPerLen = Const.getNumberOfBytesForPacketLengthField();
		TimeScale time = new TimeScale();
		String ext = "pkt";
		File file = new File(cp.getOutgoingDataFolder(time, ext),
			cp.util.standardDataFileName(time, ext, "yyyyDDDHHmmssSSS"));
		String filename = file.getPath();
		(new File(filename)).delete();
		FileRW copy = null;
		try {
			copy = new FileRW(filename, "rw");
			copy.write(InstrumentPacketConstants.PREAMBLE);
			for (int i = 0, shift = 8*(bytesPerLen-1); i < bytesPerLen; i++, shift -= 8) {
				copy.write((length >> shift));
			}
			copy.write(payload.getType());
			copy.write(payload.getData(), 0, payload.getLength());
			copy.write(checkSum);
		} catch (IOException ex) {
			Util.showError("Parser.copyToFile(): " + ex.toString());
		} finally {
			if (copy != null) {
				try {
					copy.close();
				} catch(IOException ex) {
					Util.showError(ex.toString());
				}
			}
		}
	}
}
