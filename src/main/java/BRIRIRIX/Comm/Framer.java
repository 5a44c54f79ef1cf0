package BRIRIRIX.Comm;

import General.Util;

import IxreDor.Comm.BasicFramer;
import IxreDor.Comm.Payload;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes one framed packet per payload, the form {@link Parser} reads: the preamble, a length
 * counting the whole packet, the type byte, the data and a closing XOR checksum byte.
 */
public class Framer extends BasicFramer {

	public Framer(OutputStream os) {
		super(os);
	}

	public boolean send(Payload payload) throws IOException {
		try {
			return sendIt(payload, false);
		} catch (InterruptedException e) {
			return false;
		}
	}

	public boolean sendWithSync(Payload payload) throws IOException, InterruptedException {
		return sendIt(payload, true);
	}

	private boolean sendIt(Payload payload, boolean syncNeeded) throws IOException, InterruptedException {
		// Waits for the output lock before the try, so an interrupted wait propagates without
		// posting a lock it never took.
		if (syncNeeded)
			cp.outputSync.pend(0);
		try {
			String expiredMsg = checkForExpiredPacket(payload);
			if (expiredMsg != null) {
				Util.showError("Framer: " + expiredMsg);
				return false;
			}
			// Marked ready only after the expiry check, so an expired payload is never marked.
			payload.setReadyToSend();
			os.write(frame(payload));
			os.flush();
			return true;
		} finally {
			// Posted on every path, expired packet or failed write included, so the next
			// synchronized sender is not blocked.
			if (syncNeeded)
				cp.outputSync.post();
		}
	}

	/**
	 * Builds the packet bytes of a payload.
	 */
	public static byte[] frame(Payload payload) {
		byte[] preamble = InstrumentPacketConstants.PREAMBLE;
		int dataLength = payload.getLength();
		// The length counts the whole packet; for example 10 data bytes give 10 + 7 = 17.
		int packetLength = dataLength + InstrumentPacketConstants.PACKET_AUX_LENGTH;
		byte[] packet = new byte[packetLength];
		int pos = 0;
		for (int i = 0; i < preamble.length; i++)
			packet[pos++] = preamble[i];
		// MSB first; with two length bytes the shifts are 8 and 0, so a length of 0x0105 is
		// written as 0x01, 0x05.
		for (int shift = 8*(InstrumentPacketConstants.LENGTH_FIELD_BYTES-1); shift >= 0; shift -= 8)
			packet[pos++] = (byte)(packetLength >> shift);
		packet[pos++] = (byte)payload.getType();
		System.arraycopy(payload.getData(), 0, packet, pos, dataLength);
		pos += dataLength;
		// The checksum makes the XOR of the whole packet zero.
		byte checkSum = 0;
		for (int i = 0; i < pos; i++)
			checkSum ^= packet[i];
		packet[pos] = checkSum;
		return packet;
	}
}
