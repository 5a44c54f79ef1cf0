package BRIRIRIX.Comm;

/**
 * Command to flush the queue of SSTs waiting in DESC.
 */
public class PayloadFlushSSTQueue extends PayloadCommand {
	public static final String NAME = "SST_FLUSH";
	public static final int TYPE = 50;

	public PayloadFlushSSTQueue() {
		super(NAME, TYPE);
	}

	/**
	 * Constructor for received bytes; the type alone identifies the command.
	 */
	public PayloadFlushSSTQueue(byte[] data, int length) {
		super(NAME, TYPE, data, length);
	}
}
