package BRIRIRIX.Data.Program;

import General.C;
import General.IllegalDataFieldException;

import IxreDor.Data.FieldStruct;

/**
 * The <code>AmpSwitchingFreqs</code> is special field, consisting of
 * a set of instances of fields of {@link F_NumberOfAmpSwitchingFreqs}
 * and {@link FA_AmpSwitchingFreqs} type, arranged into monolithic block.
 */
public class AmpSwitchingFreqs extends
	FieldStruct {

    /**
     * Upper bound on the number of frequency steps; nothing in this class enforces it when
     * frequencies are put.
     */
    public static final int
	MAX_NUMBER_OF_STEPS = 2048;

    /**
     * Name of this object.
     * <br>Value is "Amplifier Switching Frequencies Array".
     */
    public static final String NAME =
	"Amplifier Switching Frequencies Array";

    /**
     * Mnemonic of this object.  Upper case characters
     * and underscore characters only.
     * <br>Value is "AMP_SW_FREQS_ARR".
     */
    public static final String MNEMONIC =
	"AMP_SW_FREQS_ARR";

    /** Empty array of consistency error messages */
    public static final String[] errConsistencies = new String[0];
    public static final int NUMBER_OF_CONSISTENCY_ERRORS =
	0;

    /** Initial dummy instance, to provide overridable methods */
    private static AmpSwitchingFreqs asf = new AmpSwitchingFreqs();

    /** Constructs initial dummy instance */
    public AmpSwitchingFreqs() {
	// Child fields must be added before calcOffset, which lays them out in the order they were
	// added.
	super(MNEMONIC,NAME);
	setFields();
	calcOffset();
    }

    /**
     * Constructs a field, extracting primitive fields bytewise
     * from the input <code>byte[]</code>, decoding and binding
     * them into proprietary fields.
     * Starts from the beginning of <code>byte[]</code>.
     */
    public AmpSwitchingFreqs(byte[] data) throws
	IllegalDataFieldException {
	this(data,0);
    }

    /**
     * Constructs a field, extracting primitive fields bytewise
     * from the input <code>byte[]</code>, decoding and binding
     * them into proprietary fields, starting from the specified
     * position <code>offset</code>.
     */
    public AmpSwitchingFreqs(byte bytes[],
	int offset) throws IllegalDataFieldException {
	// Extraction needs the child fields in place first, so setFields comes before extract, and
	// calcOffset runs only after the array size is known from the data.
	super(MNEMONIC,NAME);
	setFields();
	extract(bytes,offset);
	calcOffset();
    }

    /**
     * Constructs a field filled with <code>freq_kHz</code> array.
     * @throws IllegalArgumentException if this object fails
     * its consistency check
     */
    public AmpSwitchingFreqs(int[] freq_kHz) {
	super(MNEMONIC,NAME);
	setFields();

	// A null array is accepted and yields an empty block with SIZE 0.
	putFreqs(freq_kHz);
	// The check runs before calcOffset, so a rejected array never gets its offsets computed.
	String errMsg = check();
	if (errMsg != null) {
	    throw new IllegalArgumentException(errMsg);
	}

	calcOffset();
    }

    /** Auxiliary internal method to put child fields */
    private void setFields() {
	// SIZE precedes the array so that the array length can be read from the bytes before the array
	// itself; setArrayType links the two by mnemonic.
	add(new F_NumberOfAmpSwitchingFreqs());
	add(new FA_AmpSwitchingFreqs());
	setArrayType(
	    "AMP_SW_FREQS_ARR",
	    "SIZE");
    }

    /** Fixed minimum length of the <code>byte[]</code> for this field */
    public static int getMinLength() {
	// Answered by the static dummy instance, since the length depends only on the field layout,
	// not on the values.
	return (asf.getMinWholeBytesLength()); }

    /** Fixed maximum length of the <code>byte[]</code> for this field */
    public static int getMaxLength() {
	return (asf.getMaxWholeBytesLength()); }

    /** Value of <code>SIZE</code> field */
    public int getNumberOfFreqs() {
	return ((int)longValue("SIZE")); }

    /** Values of the <em>ampSwitchingFreqs[]</em> array */
    public int[] getFreqs() {
	FA_AmpSwitchingFreqs array = (FA_AmpSwitchingFreqs)
	    getProField("AMP_SW_FREQS_ARR");
	return (array.intValues());
    }

    /**
     * Value of the field at specified <em>indexOfFreq</em> in the
     * <em>ampSwitchingFreqs[]</em> array.
     */
    public int getFreq(int indexOfFreq) {
	int qtyOfFreqs = getNumberOfFreqs();
	// Bounds come from the SIZE field, not from the array object, so both must be kept in step by
	// putFreqs.
	if (indexOfFreq < 0  ||  indexOfFreq >= qtyOfFreqs) {
	    throw new IllegalArgumentException(
		"illegal index of freq, "+indexOfFreq);
	}
	FA_AmpSwitchingFreqs array = (FA_AmpSwitchingFreqs)
	    getProField("AMP_SW_FREQS_ARR");
	return (array.intValue(indexOfFreq));
    }

    /**
     * Puts <em>ampSwitchingFreqs.length</em> field value and
     * <em>ampSwitchingFreqs[]</em> array values.
     */
    public void putFreqs(int[] freqs_kHz) {
	// Null is treated the same as an empty array.
	int size = 0;
	if (freqs_kHz != null) {
	    size = freqs_kHz.length;
	}

	FA_AmpSwitchingFreqs array = new FA_AmpSwitchingFreqs();
	array.setArraySize(size);
	for (int i = 0; i < size; i++) {
	    array.put(i,freqs_kHz[i]);
	}
	// Marks the array as holding values before it replaces the current child; SIZE and the array
	// are written together so they stay consistent.
	array.setValueSet();
	put("SIZE",size);
	put("AMP_SW_FREQS_ARR",array);
    }

    @Override
    public String check() {
	// Ordering is tested only when the base check passes, so at most one message is returned.
	String errMsg = super.check();

	/* Check monotonically increasing of frequencies. */
	if (errMsg == null) {
	    int[] freqs = getFreqs();
	    int qtyOfFreqs = freqs.length;
	    // Frequencies must be strictly increasing: {100, 200, 200} fails as a duplicate at indexes
	    // 1 and 2, {300, 200} fails as out of order at 0 and 1. Arrays of length 0 or 1 always
	    // pass.
	    for (int i = 0; i < qtyOfFreqs - 1; i++) {
		if (freqs[i] < freqs[i+1]) {
		} else {
		    if (freqs[i] > freqs[i+1]) {
			errMsg = "Frequencies are not in increased order, "+
			    "indexes "+i+"and "+(i+1);
		    } else {
			errMsg = "Duplication of Frequencies, indexes "+
			    i+"and "+(i+1);
		    }
		    break;
		}
	    }
	    // The field name is appended so the message shows which block failed.
	    if (errMsg != null) { errMsg += C.EOL+getName(); }
	}

	return (errMsg);
    }
}
