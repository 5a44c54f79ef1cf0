package BRIRIRIX.Comm;

import IxreDor.Const;

/**
 * Command to start the uploaded schedule of the given number.
 */
public class PayloadStartSchedule extends PayloadNumberCommand {
	public static final String NAME = "START_SCHEDULE";
	public static final int TYPE = 117;

	public PayloadStartSchedule(int schedNumber) {
		// Numbers outside 1 to the schedule maximum throw IllegalArgumentException before any
		// payload exists.
		this(buildPayloadArray(schedNumber, Const.getMaxNumberOfSchedules()), NUMBER_OF_BYTES_PER_NUMBER);
	}

	public PayloadStartSchedule(byte[] data, int length) {
		super(NAME, TYPE, "schedule", data, length);
	}
}
