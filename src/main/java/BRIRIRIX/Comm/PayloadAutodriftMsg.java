/*
 * Wraps an AUTO_DRIFT_MSG payload holding one AutodriftMessage, either serialized from a message
 * object or decoded from received bytes by check(). process() reports the message time and, for
 * the F and E layers, the approximate height in km and the recommended frequency in kHz. The
 * acknowledgment is event 4147 with no arguments.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.AutodriftMessage;
import BRIRIRIX.Data.Error.EventMessage;

import General.C;
import General.DebugParam;
import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Comm.Payload;

/**
 * This payload contains an autodrift message.
 */

public class PayloadAutodriftMsg extends PayloadBRIRIRIX {
	public static final String NAME = "AUTO_DRIFT_MSG";
	public static final int TYPE = 51;
	/**
	 * The message's minimum length is used as both the minimum and maximum, so only one payload
	 * size is accepted.
	 */
	public static final int LENGTH = AutodriftMessage.getMinLength();

	private AutodriftMessage message;
	/**
	 * Empty array of extra error texts handed to getErrText.
	 */
	private static final String[] MY_ERR_MES = new String[0];

	/**
	 * Constructor
	 */
	public PayloadAutodriftMsg(AutodriftMessage message) {
		this(buildPayload(message));
	}

	private static byte[] buildPayload(AutodriftMessage message) {
		byte[] payload = null;
		try {
			// Unlike the other payload builders, a serialization failure is printed and null is
			// returned instead of throwing.
			payload = message.getBytes();
		} catch (IllegalDataFieldException e) {
			System.out.println(e.toString());
			return null;
		}
		return payload;
	}

	/** Type Constructor */
	public PayloadAutodriftMsg(byte[] data) {
		this(data, data.length);
	}

	/** Type Constructor */
	public PayloadAutodriftMsg(byte[] data, int length) {
		super(NAME, LENGTH, LENGTH, TYPE, data, length);
		message = new AutodriftMessage();
	}

	/**
	 * Extract the data from the raw byte array, perform checks
	 */
	public int check() {
		// A nonzero result from the base check returns before the message is decoded.
		if ((error = super.check()) != 0)
			return error;
		try {
			errMsg = message.extract(data);
		} catch (IllegalDataFieldException e) {
			error = 3;
			if (!DebugParam.debug) {
				throw new RuntimeException(e);
			} else {
				Util.printThreadStackTrace(e);
			}
		}

		// A non-null error text from extract marks the payload as invalid with code 3.
		if (errMsg != null) error = 3;

		return error;
	}

	/**
	 * Actions for this type of packet -- report
	 */
	public void process() {
		if (error == 0) {
				// Shows the time and both layers' height and recommended frequency, in the F then
				// E order used by the message getters.
				Util.showMsg(getInfoStart() +
					NAME + " packet: " +
					message.getTime() + ", " + C.EOL +
					message.getApproxHeightFLayer_km() + "km, " +
					message.getRecmndFreqFLayer_kHz() +	"kHz, " +
					message.getApproxHeightELayer_km() + "km, " +
					message.getRecmndFreqELayer_kHz() +	"kHz"
					);
		} else {
			showError();
		}
	}

	protected Payload getAckPacket() {
		EventMessage evMsg = null;
		try {
			evMsg = new EventMessage(
				4147,
				new int[0]
				);
		}
		catch (IllegalDataFieldException e) {
			// If the event message cannot be built, no acknowledgment is sent and null is
			// returned.
			Util.printThreadStackTrace(e);
			return null;
		}

		return new PayloadEventMessage(cp.getDESC().getHKHeader(), evMsg);
	}

	public String getErrText(){
		return getErrText(MY_ERR_MES);
	}
}
