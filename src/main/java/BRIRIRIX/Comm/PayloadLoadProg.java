/*
 * Builds and parses the program-upload packet: a one-byte program number followed by the
 * serialized program. The sending constructor checks the number, serializes the program and then
 * goes through the data constructor. That constructor also counts the packet while a
 * program/schedule upload is running. check() parses the program into the field program, and
 * process() reports it.
 */
package BRIRIRIX.Comm;

import General.C;
import General.DebugParam;
import General.FC;
import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ProField;
import IxreDor.Data.Program.Program;
import IxreDor.IxreDor_ControlPar;

/**
 * Payload is one program-number byte followed by the serialized program.
 */
public class PayloadLoadProg extends PayloadBRIRIRIX {
	public static final String NAME = "PROG_UPLOAD";
	public static final int TYPE = 113;
	public static final int NUMBER_OF_BYTES_PER_PROG_NUMBER = 1;
	public static final int MIN_LENGTH = NUMBER_OF_BYTES_PER_PROG_NUMBER + Program.getMinLength();
	public static final int MAX_LENGTH = NUMBER_OF_BYTES_PER_PROG_NUMBER + Program.getMaxLength();

	private AbstractProgram program;
	private IxreDor_ControlPar.UploadingProgschedMsgHelper upsMsgHelper = cp.getUPSMsgHelper();
	// Many programs may be uploaded at once; their messages are then shown elsewhere.
	private boolean hideMsg = false;

	public PayloadLoadProg(int progNumber, AbstractProgram program) {
		this(buildPayloadArray(progNumber, program));
	}

	public PayloadLoadProg(byte[] data) {
		this(data, data.length);
	}

	public PayloadLoadProg(byte[] data, int length) {
		super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
		program = AppSpecificForge.getEmptyProgram();
		// Every instance built during such an upload increments the counter and suppresses its own
		// message, including instances built for sending. Constructing the same upload twice
		// therefore counts it twice.
		if (upsMsgHelper.isProgschedUploading()) {
			upsMsgHelper.incUploadPprogramCounter();
			hideMsg = true;
		}
	}

	private static byte[] buildPayloadArray(int progNumber, AbstractProgram program) {
		// The range is 1 to the maximum, inclusive. For example, with a maximum of 16, numbers 1
		// to 16 pass, while 0 or 17 throw before the program is serialized.
		if (progNumber < 1 || progNumber > Const.getMaxNumberOfPrograms())
			throw new IllegalArgumentException("PayloadLoadProg: program number " + progNumber +
				" is out of range (1 - " + Const.getMaxNumberOfPrograms() + ")");
		byte[] tmp;
		try {
			tmp = program.getBytes();
		} catch (IllegalDataFieldException e) {
			// Only the text of the checked exception is kept in the unchecked one.
			throw new RuntimeException(e.toString());
		}
		byte[] array = new byte[NUMBER_OF_BYTES_PER_PROG_NUMBER + tmp.length];
		// The number takes byte 0, and the program bytes start at offset 1.
		FC.convertInt2Bytes(progNumber, array, 0, NUMBER_OF_BYTES_PER_PROG_NUMBER);
		System.arraycopy(tmp, 0, array, NUMBER_OF_BYTES_PER_PROG_NUMBER, tmp.length);
		return array;
	}

	public int check() {
		if ((error = super.check()) != 0)
			return error;
		try {
			// The program is parsed starting just after the program-number byte.
			errMsg = ((ProField)program).extract(data, NUMBER_OF_BYTES_PER_PROG_NUMBER);
		} catch (IllegalDataFieldException e) {
			error = 3;
			// Outside debug mode a malformed program is rethrown unchecked. In debug mode the
			// trace is printed, and error 3 stands.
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
			if (out)
				cp.incCommandCounter();
			// hideMsg was fixed at construction. The command is still counted even when its
			// message is hidden.
			if (!hideMsg)
				Util.showMsg(getInfoStart() + NAME + " packet: program " + getProgNumber() + C.EOL +
					"operation " + program.getOperationCode());
		} else {
			showError();
		}
	}

	public int getProgNumber() {
		// Byte 0 is read unsigned, so the result lies between 0 and 255.
		return FC.unsignedBytes2Int(data, 0, NUMBER_OF_BYTES_PER_PROG_NUMBER);
	}

	public String getErrText() {
		return getErrText((String[])null);
	}
}
