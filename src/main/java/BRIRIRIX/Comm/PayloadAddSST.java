/*
 * Wraps an ADD_SST packet whose bytes come either from an SST serialized by buildPayloadArray or
 * from raw received data. check() decodes those bytes into a fresh SST, and the getters, process()
 * and getAckPacket() then read the schedule number and start time from that decoded SST.
 * getAckPacket() answers with an event message that echoes the schedule number and the broken-down
 * start time, wrapped with the current housekeeping header.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.EventMessage;
import BRIRIRIX.Data.SST.SST;
import BRIRIRIX.Data.Time.Timestamp;

import General.DebugParam;
import General.IllegalDataFieldException;
import General.TimeScale;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Data.SST.AbstractSST;
import IxreDor.IxreDor_ControlPar;

/**
 * This is an Application Payload object
 */
public class PayloadAddSST extends PayloadBRIRIRIX {
	public static final String NAME = "ADD_SST";
	public static final int TYPE = 118;
	public static final int LENGTH = SST.getMaxLength();

	private SST sst;
	/**
	 * Helper taken from the shared control parameters when the object is created; it tracks
	 * whether a program schedule upload is in progress.
	 */
	private IxreDor_ControlPar.UploadingProgschedMsgHelper upsMsgHelper = cp.getUPSMsgHelper();
	private boolean hideMsg = false; //used only to hide message about received packet

	public PayloadAddSST(AbstractSST sst) {
		this(buildPayloadArray((SST)sst));
	}

	private static byte[] buildPayloadArray(SST sst) {
		// The checked exception is turned into a RuntimeException because this helper runs inside
		// the this(...) call, which must be the constructor's first statement and cannot sit
		// inside a try block.
		byte[] data = (byte[])null;
		try {
			data = sst.getBytes();
		} catch (IllegalDataFieldException e) {
			throw new RuntimeException(e.toString());
		}
		return data;
	}

	/** Env Type Constructor */
	public PayloadAddSST(byte[] data) {
		this(data, data.length);
	}

	/** Env Type Constructor */
	public PayloadAddSST(byte[] data, int length) {
		super(NAME, LENGTH, LENGTH, TYPE, data, length);
		sst = new SST();
		// While a program schedule upload is running and automatic SST addition is off, each new
		// payload bumps the upload SST counter and hides its per-packet report in process().
		if (upsMsgHelper.isProgschedUploading() && !cp.getAutoSSTAdditionEnabled()) {
			upsMsgHelper.incUploadSSTCounter();
			hideMsg = true;
		}
	}

	/**
	 * Extract the data from the raw byte array, perform checks
	 */
	public int check() {
		// A nonzero result from the base length and type check returns at once, before any
		// decoding.
		if ((error = super.check()) != 0)
			return error;
		try {
			// extract returns an error text, or null when the fields are valid; any non-null text
			// sets error 3 below.
			errMsg = sst.extract(data);
		} catch (IllegalDataFieldException e) {
			error = 3;
			// Outside debug mode a malformed field aborts with an unchecked exception; in debug
			// mode only the stack trace is printed and error 3 is returned.
			if (!DebugParam.debug) {
				throw new RuntimeException(e);
			} else {
				Util.printThreadStackTrace(e);
			}
		}

		if (errMsg != null) error = 3;

		return error;
	}

	/**
	 * Actions for this type of packet -- report
	 */
	public void process() {
		if (error == 0) {
			if (out)
				cp.incCommandCounter();
			if (!hideMsg)
				Util.showMsg(getInfoStart() +
					NAME + " packet: " +
					"schedule #" + getScheduleNumber() + ", " +
					"time " + getTime().toTimestamp()
					);
		} else {
			showError();
		}
	}

	public TimeScale getTime() {
		return sst.getStartTime();
	}

	/**
	 * @return Time in Timestamp object.
	 */
	public Timestamp getTimestamp() {
		try {
			return new Timestamp(getTime());
		} catch (IllegalDataFieldException e) {
			System.out.println(e.toString());
			throw new RuntimeException("Can not extract time from Timestamp instance!");
		}
	}

	public int getScheduleNumber() {
		return sst.getScheduleNumber();
	}

	protected Payload getAckPacket() {
		EventMessage evMsg = null;
		try {
			TimeScale start = getTime();
			// schedule number, then year, month (1-based), day, hour, minute, second, millisecond
			evMsg = new EventMessage(
				4145,
				new int[] {
				getScheduleNumber(),
				start.get(1),
				start.get(2)+1,
				start.get(5),
				start.get(11),
				start.get(12),
				start.get(13),
				start.get(14)}
				);
		}
		catch (IllegalDataFieldException e) {
			// On failure no acknowledgment is built and the caller gets null.
			Util.printThreadStackTrace(e);
			return null;
		}

		return new PayloadEventMessage(cp.getDESC().getHKHeader(), evMsg);
	}

	public String getErrText(){
		// There are no type-specific error texts, so null is passed.
		return getErrText(null);
	}

}
