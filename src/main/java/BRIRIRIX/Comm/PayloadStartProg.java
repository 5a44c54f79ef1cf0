package BRIRIRIX.Comm;

import IxreDor.Const;

/**
 * Command to start the uploaded program of the given number.
 */
public class PayloadStartProg extends PayloadNumberCommand {
	public static final String NAME = "START_PROG";
	public static final int TYPE = 114;

	public PayloadStartProg(int progNumber) {
		// Numbers outside 1 to the program maximum throw IllegalArgumentException before any
		// payload exists.
		this(buildPayloadArray(progNumber, Const.getMaxNumberOfPrograms()), NUMBER_OF_BYTES_PER_NUMBER);
	}

	public PayloadStartProg(byte[] data, int length) {
		super(NAME, TYPE, "program", data, length);
	}
}
