package BRIRIRIX.Comm;

/**
 * Command to put DESC into the scheduled operations state.
 */
public class PayloadStateOper extends PayloadStateCommand {
	public static final String NAME = "STATE_OPER";
	public static final int TYPE = 132;

	public PayloadStateOper() {
		this(new byte[0], 0);
	}

	public PayloadStateOper(byte[] data, int length) {
		// The state value handed to the emulated DESC on processing.
		super(NAME, TYPE, 3, data, length);
	}
}
