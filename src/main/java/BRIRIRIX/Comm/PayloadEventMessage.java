/*
 * Builds and parses the event-message packet, whose data is a housekeeping header followed
 * directly by an event message. The sending constructor joins the two serialized parts. check()
 * runs the base length check and then fills the fields hk and evMsg from the data. process() reads
 * those fields, so it gives a meaningful report only after a successful check().
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.EventMessage;
import BRIRIRIX.Data.HKHeader;

import General.DebugParam;
import General.FC;
import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Data.HkData.HKHeaderInfo;

/**
 * Event message from DESC: the housekeeping header followed by the event message.
 */
public class PayloadEventMessage extends PayloadBRIRIRIX {
	public static final String NAME = "EVENT_MSG";
	public static final int TYPE = 2;
	public static final int MIN_LENGTH = HKHeader.getMinLength() + EventMessage.getMinLength();
	public static final int MAX_LENGTH = HKHeader.getMaxLength() + EventMessage.getMaxLength();

	private HKHeader hk;
	private EventMessage evMsg;

	public PayloadEventMessage(HKHeader hk, EventMessage evMsg) {
		this(buildPayloadArray(hk, evMsg));
	}

	public PayloadEventMessage(byte[] data) {
		this(data, data.length);
	}

	public PayloadEventMessage(byte[] data, int length) {
		super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
		// These are fresh, empty parts even when the sending constructor was given filled ones.
		// Those are only serialized, and check() fills these.
		hk = new HKHeader();
		evMsg = new EventMessage();
	}

	private static byte[] buildPayloadArray(HKHeader hk, EventMessage evMsg) {
		try {
			byte[] hkArr = hk.getBytes();
			byte[] evArr = evMsg.getBytes();
			byte[] array = new byte[hkArr.length + evArr.length];
			System.arraycopy(hkArr, 0, array, 0, hkArr.length);
			System.arraycopy(evArr, 0, array, hkArr.length, evArr.length);
			return array;
		} catch (IllegalDataFieldException e) {
			// Serialization errors are rethrown unchecked, so a constructor caller gets no checked
			// exception.
			throw new RuntimeException(e);
		}
	}

	public int check() {
		if ((error = super.check()) != 0)
			return error;
		try {
			// The event message starts where the housekeeping header ends.
			errMsg = hk.extract(data);
			if (errMsg == null)
				errMsg = evMsg.extract(data, hk.getWholeBytesLength());
		} catch (IllegalDataFieldException e) {
			error = 3;
			// Outside debug mode a malformed field is rethrown unchecked. In debug mode only the
			// stack trace is printed, and error 3 stands.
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
			String text = "Event 0x" + FC.int2HexStr(evMsg.getMessageID(), 4) + getInfoString();
			// Only when out is false is the header passed on as housekeeping parameters, labelled
			// with the hex type and the name.
			if (!out)
				cp.setHKParams(new HKHeaderInfo(hk, "0x" + FC.int2HexStr(TYPE, 2) + ", " + NAME), false);
			Util.showMsg(getInfoStart() + NAME + " packet: " + text);
		} else {
			showError();
		}
	}

	private String getInfoString() {
		StringBuilder s = new StringBuilder();
		int[] items = evMsg.getInfoItems();
		for (int i = 0; i < items.length; i++)
			s.append(i == 0 ? ": " : ", ").append("info").append(i + 1).append('=').append(items[i]);
		return s.toString();
	}

	public String getErrText() {
		return getErrText((String[])null);
	}
}
