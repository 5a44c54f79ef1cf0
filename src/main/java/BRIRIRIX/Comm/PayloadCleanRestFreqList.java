package BRIRIRIX.Comm;

/**
 * Command to clean the restricted frequency list in DESC.
 */
public class PayloadCleanRestFreqList extends PayloadCommand {
	public static final String NAME = "RFIL_FLUSH";
	public static final int TYPE = 120;

	public PayloadCleanRestFreqList() {
		super(NAME, TYPE);
	}

	/**
	 * Constructor for received bytes; the type alone identifies the command.
	 */
	public PayloadCleanRestFreqList(byte[] data, int length) {
		super(NAME, TYPE, data, length);
	}
}
