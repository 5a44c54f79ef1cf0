package BRIRIRIX.Comm;

import BRIRIRIX.Data.Time.Timestamp;

import General.DebugParam;
import General.IllegalDataFieldException;
import General.TimeScale;
import General.Util;

import IxreDor.Comm.PayloadPM_Ix;

/**
 * Periodic message: the time stamp of the second it stands for.
 */
public class PayloadPM extends PayloadBRIRIRIX implements PayloadPM_Ix {
	public static final String NAME = "PM";
	public static final int TYPE = 112;
	/**
	 * Minimum and maximum length are both the timestamp length.
	 */
	public static final int LENGTH = Timestamp.LENGTH;

	/**
	 * Filled by check(); getTime() decodes its own copy instead.
	 */
	private Timestamp timestamp = new Timestamp();

	public PayloadPM(TimeScale time) {
		this(buildPayloadArray(time), LENGTH);
		// Only PMs built here to be sent are urgent, not received ones.
		urgent = true;
	}

	public PayloadPM(byte[] data, int length) {
		super(NAME, LENGTH, LENGTH, TYPE, data, length);
	}

	private static byte[] buildPayloadArray(TimeScale time) {
		try {
			return new Timestamp(time).getBytes();
		} catch (IllegalDataFieldException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public int check() {
		if ((error = super.check()) != 0)
			return error;
		try {
			errMsg = timestamp.extract(data);
		} catch (IllegalDataFieldException e) {
			error = 3;
			if (!DebugParam.debug)
				throw new RuntimeException(e);
			Util.printThreadStackTrace(e);
		}
		if (errMsg != null)
			error = 3;
		return error;
	}

	public void process() {
		if (error == 0) {
			// PMs come every few seconds, so they are reported only at the highest verbose level.
			if (DebugParam.verboseLevel >= 4)
				Util.showMsg(getInfoStart() + NAME + " packet: " + getTime().toTimestamp());
		} else {
			showError();
		}
	}

	/**
	 * Returns the time the PM is stamped with, read from the data.
	 */
	public TimeScale getTime() {
		// A new Timestamp is used on each call, so the result comes from the data alone; invalid
		// data throws unchecked.
		Timestamp stamp = new Timestamp();
		try {
			stamp.extract(data);
			return stamp.getTimeScale();
		} catch (IllegalDataFieldException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public String getErrText() {
		return getErrText((String[])null);
	}
}
