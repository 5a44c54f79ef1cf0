/*
 * Carries the list of amplifier switching frequencies in kHz, built from an int array through
 * AmpSwitchingFreqs or decoded from received bytes. For an incoming packet, check() first dumps
 * the raw payload to a file once per instance and then extracts the frequencies. process() reports
 * how many there are and lists them eight per line, and the acknowledgment is event 4230 with no
 * arguments.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.EventMessage;
import BRIRIRIX.Data.Program.AmpSwitchingFreqs;

import General.C;
import General.DebugParam;
import General.IllegalDataFieldException;
import General.Quantities.U_kHz;
import General.Quantities.Units;
import General.Util;

import IxreDor.Comm.Payload;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This is an Application Payload object
 */
public class PayloadAmpSwFreqs extends PayloadBRIRIRIX {
	public static final String NAME = "HALF_OCTAVE_FILTER";
	public static final int TYPE = 134;
	public static final int
		MIN_LENGTH = AmpSwitchingFreqs.getMinLength(),
		MAX_LENGTH = AmpSwitchingFreqs.getMaxLength();

	private AmpSwitchingFreqs ampSwFreqs;


	public PayloadAmpSwFreqs(int[] freqs_kHz) {
		this(buildPayloadArray(freqs_kHz));
	}

	private static byte[] buildPayloadArray(int[] freqs_kHz) {
		byte[] array = (byte[])null;
		try {
			array = (new AmpSwitchingFreqs(freqs_kHz)).getBytes();
		} catch (IllegalDataFieldException e) {
			Util.showError(e.toString());
			throw new RuntimeException();
		}
		return array;
	}

	/** Constructor */
	public PayloadAmpSwFreqs(byte[] data) {
		this(data, data.length);
	}

	/** Constructor */
	public PayloadAmpSwFreqs(byte[] data, int length) {
		super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
		ampSwFreqs = new AmpSwitchingFreqs();
	}

// set once the first incoming raw payload has been saved to file
private boolean packetSaved = false;
	/**
	 * Extract the data from the raw byte array, perform checks
	 */
	public int check() {
		if ((error = super.check()) != 0)
			return error;
		try {
// Only incoming payloads (out false) are saved, and only on the first check() of this instance;
// FileOutputStream without append replaces any earlier file of that name in the working directory.
if (!packetSaved && !out) {
File file = new File("loadAmpSwFreqs.pkt");
BufferedOutputStream os = null;
try {
	os = new BufferedOutputStream(new FileOutputStream(file));
	// Only the first length bytes are written, since the array may be longer than the payload.
	os.write(data, 0, length);
	os.flush();
} catch (IOException ex) {
	// A failed save is only reported; decoding still goes ahead.
	Util.showError("Error during saving raw payload: " + ex.toString());
	Util.printThreadStackTrace(ex);
} finally {
	if (os != null) {
		try {os.close();} catch (IOException ex) {Util.printThreadStackTrace(ex);}
	}
}
// The flag is set even when writing failed, so the save is never retried for this object.
packetSaved = true;
}
			errMsg = ampSwFreqs.extract(data);
		} catch (IllegalDataFieldException e) {
			error = 3;
			// Outside debug mode a bad field aborts with an exception; in debug mode it only sets
			// error 3.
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
			// The unit name printed after the count comes from the kHz units object, since the
			// values are stored in kHz.
			Units<?> freqUnits = U_kHz.get();
			Util.showMsg(getInfoStart() +
				NAME + " packet: " +
				C.EOL + "number of Amplifier Switching Frequencies = " + getNumberOfFreqs() + ", " +
				freqUnits.getName() +
				C.EOL +
				getFreqsAsString()
				);
		} else {
			showError();
		}
	}

	public int getNumberOfFreqs() {
		return ampSwFreqs.getNumberOfFreqs();
	}

	protected Payload getAckPacket() {
		EventMessage evMsg = null;
		try {
			evMsg = new EventMessage(
				4230,
				new int[]{}
				);
		}
		catch (IllegalDataFieldException e) {
			Util.printThreadStackTrace(e);
			return null;
		}

		return new PayloadEventMessage(cp.getDESC().getHKHeader(), evMsg);
	}

	private String getFreqsAsString() {
		// Builds comma-separated lines of GROUP values; for example, 10 frequencies give 8 values
		// on the first line and 2 on the second, and an empty array gives "".
		String s = "";
		final int GROUP = 8;
		int[] freqs = ampSwFreqs.getFreqs();
		int nFreqs = freqs.length;
		for (int i = 0, k = 0; i < nFreqs; i++) {
			// k is the position within the current line, so a line break goes before every value
			// that starts a new group except the first.
			if (k == 0 && i != 0)
				s += C.EOL;
			if (k != 0)
				s += ", ";
			s += freqs[i];
			k++;
			// After the eighth value k wraps to 0, so the next value starts a new line.
			if (k == GROUP)
				k = 0;
		}
		return s;
	}

	public String getErrText(){
		return getErrText(null);
	}

}
