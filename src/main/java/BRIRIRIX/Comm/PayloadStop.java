/*
 * Defines the stop command; PayloadCommand supplies its empty data, command counting and report.
 */
package BRIRIRIX.Comm;

/**
 * Command to stop the running program.
 */
public class PayloadStop extends PayloadCommand {
	public static final String NAME = "STOP";
	public static final int TYPE = 115;

	public PayloadStop() {
		super(NAME, TYPE);
	}

	public PayloadStop(byte[] data, int length) {
		super(NAME, TYPE, data, length);
	}
}
