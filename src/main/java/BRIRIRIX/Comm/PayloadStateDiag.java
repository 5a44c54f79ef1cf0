package BRIRIRIX.Comm;

/**
 * Command to put DESC into the diagnostic state.
 */
public class PayloadStateDiag extends PayloadStateCommand {
	public static final String NAME = "STATE_DIAG";
	public static final int TYPE = 130;

	public PayloadStateDiag() {
		// No data; the type alone is the command.
		this(new byte[0], 0);
	}

	public PayloadStateDiag(byte[] data, int length) {
		// The state value handed to the emulated DESC on processing.
		super(NAME, TYPE, 2, data, length);
	}
}
