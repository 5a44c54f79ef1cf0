package IxreDor.Data.ScData;

import General.C;
import General.IllegalDataFieldException;

import IxreDor.Data.FieldStruct;

/**
 * General header of the whole measurement
 */
public class MeasGenHeader extends FieldStruct {
	/**
	 * Mnemonic of the object
	 */
	public static final String MNEMONIC			= "MEAS_GEN_HDR";
	/**
	 * Name of the object
	 */
	public static final String NAME				= "General Header of Measurement";	
	/**
	 * Number of known relations between the fields
	 */
	public static final int NUMBER_OF_CONSISTENCY_ERRORS	= 0; /* no consistency errors! */
	/**
	 * Error messages for know relations between the fields
	 */
	public static final String[]	errConsistencies	= new String[0];
	/**
	 * mgh is an empty instance kept only to answer the static minimum and maximum length queries.
	 */
	private static MeasGenHeader mgh = new MeasGenHeader();


	/**
	 * Creates this field structure object by extracting its fields' values
	 * from the source data byte array.
	 * @param d the array to get data from.
	 * @throws IllegalDataFieldException if any of the fields' values is incorrect.
	 */
	public MeasGenHeader (byte [] d) throws IllegalDataFieldException { this(d, 0); }

	public MeasGenHeader (byte [] d, int offset) throws IllegalDataFieldException {
		super (MNEMONIC, NAME);
		setFields();
		// Fields must be added before extract, because extraction reads them in the order
		// setFields adds them.
		extract(d, offset);
		calcOffset();
	}
	
	/**
	 * Creates General Header with the values of given fields.
	 * 
	 * @param length length of whole measurement in SECONDS
	 * @param completity 0 to 100 %
	 * @param truncated flag if measurement was truncated
	 * @param numberOfGaps how many gaps in measurement occured
	 * @throws IllegalArgumentException if any of the fields' values is incorrect.
	 */
	public MeasGenHeader(long length, int completity, boolean truncated, int numberOfGaps) {
		super (MNEMONIC, NAME);
		setFields();
		
		putMeasLength(length);
		putMeasCompleteness(completity);
		putMeasTruncated(truncated);
		putMeasNumberOfGaps(numberOfGaps);
		
		// The consistency rules are applied to the given values, so a contradictory combination
		// throws and no header is built.
		String errMsg = check();
		if (errMsg != null) throw new IllegalArgumentException(errMsg);

		calcOffset();
	}

	/**
	 * Creates empty general header of measurement without values
	 */
	public MeasGenHeader() {
		super (MNEMONIC, NAME);
		setFields();
		calcOffset();
	}

	private void setFields() {
		add(new F_MeasLength());
		add(new F_MeasCompleteness());
		add(new F_MeasTruncated());
		add(new F_MeasNumberOfGaps());
	}

	/**
	 * Returns minimum length in bytes for a group of the type.
	 * @return minimum length in bytes
	 */
	public static int getMinLength () { return mgh.getMinWholeBytesLength(); }
	
	/**
	 * Returns maximum length in bytes for a group of the type.
	 * @return maximum length in bytes
	 */
	public static int getMaxLength () { return mgh.getMaxWholeBytesLength(); }
	
	/**
	 * Returns SECONDS of measurement.
	 * 
	 * @return seconds of measurement
	 */
	public long getMeasLength(){
		// The value is narrowed to int and then widened back to long, so lengths above
		// Integer.MAX_VALUE seconds are not returned intact.
		return (int)longValue("M_LEN");
	}	
	
	/**
	 * Returns completeness in percent: 0-100%.
	 * 
	 * @return completeness in percent
	 */
	public int getMeasCompleteness(){
		return (int)longValue("M_COMPL");
	}
	
	/** 
	 * Returns 0=no or 1=yes.
	 * @return 0=no or 1=yes
	 */
	public int getMeasTruncated(){
		return (int)longValue("M_TRUNC");
	}
	
	/**
	 * Returns if measurement is truncated or not
	 * @return true is truncated, false if not
	 */
	public boolean isMeasTruncated(){
		// Only 1 counts as truncated; any other stored value reads as false.
		if (getMeasTruncated() == 1)
			return true;
		else
			return false;
	}
	
	/** 
	 * Returns number of gaps during the measurement.
	 * @return number of gaps 
	 */
	public int getMeasNumberOfGaps(){
		return (int)longValue("M_N_GAPS");
	}

	/**
	 * Stores M_LEN field with a given SECONDS value.
	 * 
	 * @param value
	 */
	public void putMeasLength(long value) {
		put("M_LEN", value);		
	}

	/**
	 * Stores completeness in percent.
	 */
	public void putMeasCompleteness(int value) {
		put("M_COMPL", value);		
	}

	/**
	 * Stores Truncated. 0=no or 1=yes
	 */
	public void putMeasTruncated(int value) {
		put("M_TRUNC", value);		
	}
	
	public void putMeasTruncated(boolean value) {
		int val = 0;
		if (value) val = 1;
		putMeasTruncated(val);		
	}

	/**
	 * Stores number of gaps in the measurement.
	 */
	public void putMeasNumberOfGaps(int value) {
		put("M_N_GAPS", value);		
	}

	/**
	 * Checks consistency relationships between the fields which have
	 *  already been passed the individual field check:
	 *  
	 *  - if completeness is 100%, the number of gaps should be 0 and the measurement not truncated;
	 *  - if completeness is not 100%, the number of gaps should not be 0.
	 *
	 * @return null if all consistency relationships were OK, otherwise the text
	 * containing error messages for failed relationships.
	 */
	public String check () {
		String errMsg = super.check();
		
		// if no error yet, do custom check
		if (errMsg == null){
			// Completeness 100 requires zero gaps and no truncation. Any other value requires at
			// least one gap, so 99 with 0 gaps is rejected.
			if (getMeasCompleteness() == 100 ) {
				if (getMeasNumberOfGaps() > 0) {
					errMsg = "Measurement Completed is in contradiction with Number of Gaps > 0, " + getMeasNumberOfGaps();
				}
				else if(isMeasTruncated()) {
					errMsg = "Measurement Completed is in contradiction with Measurement Truncated";
				}
			}
			else {
				if (getMeasNumberOfGaps() == 0) {
					errMsg = "Measurement Incompleted is in contradiction with Number of Gaps is 0";
				}
			}
			// The name of the structure is appended so the message shows which structure failed.
			if (errMsg != null) {
				errMsg += C.EOL + getName();
			}
		}
		
		return errMsg;
	}
}
