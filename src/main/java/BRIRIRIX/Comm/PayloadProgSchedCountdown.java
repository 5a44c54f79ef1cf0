/*
 * Parses the countdown packet from DESC and turns it into a schedule or program countdown event.
 * check() extracts the variable-length housekeeping header and stores where it ends in offset. It
 * then requires exactly the six countdown bytes after that point. The getters read relative to
 * offset, so they give correct values only after a successful check().
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.HKHeader;

import General.DebugParam;
import General.FC;
import General.IllegalDataFieldException;
import General.Util;

/**
 * Countdown from DESC: the housekeeping header, then the schedule number, the program number
 * (0 when the countdown is for the schedule) and the seconds left before the start.
 */
public class PayloadProgSchedCountdown extends PayloadBRIRIRIX {
	public static final String NAME = "PROGSCHED_COUNTDOWN";
	public static final int TYPE = 4;
	private static final int SCHED_BYTES = 1, PROG_BYTES = 1, TIME_LEFT_BYTES = 4;
	private static final int COUNTDOWN_BYTES = SCHED_BYTES + PROG_BYTES + TIME_LEFT_BYTES;
	public static final int MIN_LENGTH = HKHeader.getMinLength() + COUNTDOWN_BYTES;
	public static final int MAX_LENGTH = HKHeader.getMaxLength() + COUNTDOWN_BYTES;

	private HKHeader hk;
	private int offset;

	public PayloadProgSchedCountdown(byte[] data, int length) {
		super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
		hk = new HKHeader();
	}

	public int check() {
		if ((error = super.check()) != 0)
			return error;
		try {
			errMsg = hk.extract(data);
			offset = hk.getWholeBytesLength();
		} catch (IllegalDataFieldException e) {
			error = 3;
			if (!DebugParam.debug)
				throw new RuntimeException(e);
			Util.printThreadStackTrace(e);
		}
		if (errMsg != null)
			error = 3;
		else if (error == 0 && offset + COUNTDOWN_BYTES != length)
			error = 2;
		return error;
	}

	public void process() throws InterruptedException {
		if (error == 0) {
			// Countdown events are raised only when out is false, while the message is shown in
			// both cases.
			if (!out) {
				if (getProgNumber() > 0)
					cp.eventProgramCountdown(getSchedNumber(), getProgNumber(), getTimeLeft_sec());
				else
					cp.eventScheduleCountdown(getSchedNumber(), getTimeLeft_sec());
			}
			Util.showMsg(getInfoStart() + NAME + " packet: schedule " + getSchedNumber() +
				", program " + getProgNumber() + ", " + getTimeLeft_sec() + " s left");
		} else {
			showError();
		}
	}

	public int getSchedNumber() {
		return FC.unsignedBytes2Int(data, offset, SCHED_BYTES);
	}

	public int getProgNumber() {
		return FC.unsignedBytes2Int(data, offset + SCHED_BYTES, PROG_BYTES);
	}

	public long getTimeLeft_sec() {
		// The four time-left bytes are read through FC as an unsigned long, starting two bytes
		// past the header.
		return FC.unsignedBytes2Long(data, offset + SCHED_BYTES + PROG_BYTES, TIME_LEFT_BYTES, false);
	}

	public String getErrText() {
		return getErrText((String[])null);
	}
}
