package BRIRIRIX.Comm;

/**
 * Framing constants shared by the sending side ({@link Framer}) and the receiving side
 * ({@link Parser}) of the instrument link.
 */
public final class InstrumentPacketConstants {
	/** Sync pattern that opens every packet. */
	public static final byte[] PREAMBLE = {(byte)0xAA, (byte)0x55, (byte)0x5A};

	/** Bytes of the length field, MSB first. */
	public static final int LENGTH_FIELD_BYTES = 2;

	/** Framing bytes around the data: preamble, length field, type and checksum. */
	public static final int PACKET_AUX_LENGTH = PREAMBLE.length + LENGTH_FIELD_BYTES + 2;

	/**
	 * Holds constants only. With the three-byte preamble, PACKET_AUX_LENGTH is 3 + 2 + 2 = 7
	 * bytes.
	 */
	private InstrumentPacketConstants() {
	}
}
