package IxreDor.Comm;

import java.io.IOException;

/**
 Thrown by a parser when the length field of a packet is out of the legal range; only that packet
 is lost and reading may go on.
*/
public class BadPacketLengthException extends IOException {
	/**
	 * This is an IOException, so catch it before IOException to go on reading.
	 */
	public BadPacketLengthException(String msg) {
		super(msg);
	}
}
