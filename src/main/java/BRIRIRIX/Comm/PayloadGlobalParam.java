package BRIRIRIX.Comm;

import BRIRIRIX.Control.GlobalDESCProcessingParameters;

import General.C;
import General.FC;
import General.Util;

/**
 * Global processing parameters for DESC. The data holds, in this order: the delays for start
 * ranges 0 and 80 (two bytes each), the tracker switch flag, the two OCO DAC command/data byte
 * pairs, the preprocessor version, the antenna switch and transmitter revisions, the transmitter
 * mode (the TX_ bit combination of {@link GlobalDESCProcessingParameters}), the reverse receiver
 * polarization flag and the maximum number of RFIM iterations (one byte each).
 */
public class PayloadGlobalParam extends PayloadBRIRIRIX {
	public static final String NAME = "GLOBAL_PARAM";
	public static final int TYPE = 133;
	/** Byte offset and size of each field, in data order. */
	private static final int[][] FIELDS = {
		{0, 2}, {2, 2}, {4, 1}, {5, 1}, {6, 1}, {7, 1}, {8, 1}, {9, 1}, {10, 1}, {11, 1}, {12, 1},
		{13, 1}, {14, 1}};
	/**
	 * Equals the last field's offset 14 plus its size 1, so it must change together with FIELDS.
	 */
	public static final int LENGTH = 15;
	/**
	 * Indexes into FIELDS; buildPayloadArray lists its values in this same order, so all three
	 * must stay aligned.
	 */
	private static final int DELAY_0 = 0, DELAY_80 = 1, TRACKER = 2, COM_1 = 3, DAT_1 = 4, COM_2 = 5,
		DAT_2 = 6, PREPROC = 7, ANT_REV = 8, TX_REV = 9, TX_MODE = 10, REVERSE_RX = 11, RFIM_ITER = 12;

	public PayloadGlobalParam(GlobalDESCProcessingParameters parameters) {
		this(buildPayloadArray(parameters), LENGTH);
	}

	public PayloadGlobalParam(byte[] data, int length) {
		// Minimum and maximum length are both LENGTH, so only a packet of exactly 15 bytes fits.
		super(NAME, LENGTH, LENGTH, TYPE, data, length);
	}

	static byte[] buildPayloadArray(GlobalDESCProcessingParameters p) {
		// Both flags set give the OR of both bits; neither set gives 0.
		int txMode = (p.getTxEquatorialMode() ? GlobalDESCProcessingParameters.TX_EQUATORIAL_MODE : 0) |
			(p.getReverseTxPolarizationEnabled() ? GlobalDESCProcessingParameters.TX_NORMAL_MODE_REVERSE_POL : 0);
		// Value i is written to FIELDS[i], so this order must match DELAY_0 through RFIM_ITER.
		int[] values = {p.getDelayFor0(), p.getDelayFor80(), p.getTrackerSwitchEnabled() ? 1 : 0,
			p.getComByteOCODAC1(), p.getDatByteOCODAC1(), p.getComByteOCODAC2(), p.getDatByteOCODAC2(),
			p.getPreprocVersion(), p.getAntSwitchRevision(), p.getTxRevision(), txMode,
			p.getReverseRxPolarizationEnabled() ? 1 : 0, p.getMaxNumberOfRFIMIterations()};
		byte[] array = new byte[LENGTH];
		for (int i = 0; i < values.length; i++)
			FC.convertInt2Bytes(values[i], array, FIELDS[i][0], FIELDS[i][1]);
		return array;
	}

	private int get(int field) {
		return get(data, field);
	}

	private static int get(byte[] data, int field) {
		// Read unsigned, so a byte 0xFF gives 255, not -1.
		return FC.unsignedBytes2Int(data, FIELDS[field][0], FIELDS[field][1]);
	}

	/**
	 * Reads the parameters back from the data.
	 */
	public GlobalDESCProcessingParameters getParameters() {
		return readParameters(data);
	}

	static GlobalDESCProcessingParameters readParameters(byte[] data) {
		// Each flag is tested by its own bit, so other bits of the field are ignored.
		int txMode = get(data, TX_MODE);
		return new GlobalDESCProcessingParameters(get(data, DELAY_0), get(data, DELAY_80),
			get(data, TRACKER) != 0, get(data, COM_1), get(data, DAT_1), get(data, COM_2), get(data, DAT_2),
			get(data, PREPROC), get(data, ANT_REV), get(data, TX_REV),
			(txMode & GlobalDESCProcessingParameters.TX_EQUATORIAL_MODE) != 0,
			(txMode & GlobalDESCProcessingParameters.TX_NORMAL_MODE_REVERSE_POL) != 0,
			get(data, REVERSE_RX) != 0, get(data, RFIM_ITER));
	}

	public void process() {
		if (error == 0) {
			if (out)
				cp.incCommandCounter();
			// The tx mode is shown as the raw bit combination.
			Util.showMsg(getInfoStart() + NAME + " packet:" + C.EOL +
				"delays " + get(DELAY_0) + "/" + get(DELAY_80) + ", tracker switch " + (get(TRACKER) != 0) +
				", preprocessor " + get(PREPROC) + ", antenna switch rev. " + get(ANT_REV) +
				", tx rev. " + get(TX_REV) + ", tx mode " + get(TX_MODE) +
				", RFIM iterations " + get(RFIM_ITER));
		} else {
			showError();
		}
	}

	public String getErrText() {
		return getErrText((String[])null);
	}
}
