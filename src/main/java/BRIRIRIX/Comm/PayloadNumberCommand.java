package BRIRIRIX.Comm;

import General.FC;
import General.Util;

/**
 * Base of the commands whose data is one number byte: a program or a schedule number.
 */
public abstract class PayloadNumberCommand extends PayloadBRIRIRIX {
	public static final int NUMBER_OF_BYTES_PER_NUMBER = 1;

	private final String numberName;

	protected PayloadNumberCommand(String name, int type, String numberName, byte[] data, int length) {
		// Minimum and maximum length are both one byte.
		super(name, NUMBER_OF_BYTES_PER_NUMBER, NUMBER_OF_BYTES_PER_NUMBER, type, data, length);
		this.numberName = numberName;
	}

	protected static byte[] buildPayloadArray(int number, int maxNumber) {
		// Numbers start with 1; a number that does not fit is refused rather than truncated.
		if (number < 1 || number > maxNumber)
			throw new IllegalArgumentException("number " + number + " is out of range (1 - " + maxNumber + ")");
		byte[] array = new byte[NUMBER_OF_BYTES_PER_NUMBER];
		// Number 3 becomes the single byte 0x03.
		FC.convertInt2Bytes(number, array, 0, NUMBER_OF_BYTES_PER_NUMBER);
		return array;
	}

	public int getNumber() {
		// Read unsigned, so the result is 0 to 255.
		return FC.unsignedBytes2Int(data, 0, NUMBER_OF_BYTES_PER_NUMBER);
	}

	public void process() {
		if (error == 0) {
			if (out)
				cp.incCommandCounter();
			// For example "START_PROG packet: program 3".
			Util.showMsg(getInfoStart() + name + " packet: " + numberName + " " + getNumber());
		} else {
			showError();
		}
	}

	public String getErrText() {
		return getErrText((String[])null);
	}
}
