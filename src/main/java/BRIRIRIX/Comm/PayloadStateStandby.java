package BRIRIRIX.Comm;

/**
 * Command to put DESC into the standby state.
 */
public class PayloadStateStandby extends PayloadStateCommand {
	public static final String NAME = "STATE_STANDBY";
	public static final int TYPE = 129;

	public PayloadStateStandby() {
		this(new byte[0], 0);
	}

	public PayloadStateStandby(byte[] data, int length) {
		// The state value handed to the emulated DESC on processing.
		super(NAME, TYPE, 1, data, length);
	}
}
