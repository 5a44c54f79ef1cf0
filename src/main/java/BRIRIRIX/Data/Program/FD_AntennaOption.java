package BRIRIRIX.Data.Program;

import General.C;
import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/**
	<code>FD_AntennaOption</code> describes a <em>Antenna Option</em>
	programmable parameter.
*/
public final class FD_AntennaOption extends ByteFieldDesc {

	/** 
		Maximum possible number of antennas, to be used to specify
		length of Antenna Option field.
	*/
	public static final int MAX_NUMBER_OF_ANTENNAS = 
		Const.getMaxNumberOfAntennas();

	/**
		Minimal value of <em>Antenna Option</em>,
		<P>Value is 0.
	*/
	private static final int MIN_VAL = 0;

	/**
		Maximal value of <em>Antenna Option</em>,
		<P>dependent of MAX_NUMBER_OF_ANTENNAS.
	*/
	private static final int MAX_VAL 
		= (1 << MAX_NUMBER_OF_ANTENNAS) - 1;
	
	/**
		Name of this parameter.
	 	<P>Value is "Antenna Option".
 	*/
	public static final String NAME = "Antenna Option";

	/**
		Mnemonic string.
		Upper case characters and underscore only.
		<P>Value is "A".
	*/
	public static final String MNEMONIC =
		"A";

	/**
		Length of the binary representation.
		<P>Value is MAX_NUMBER_OF_ANTENNAS/8, rounded up.
	*/
	public static final int LENGTH =
		(MAX_NUMBER_OF_ANTENNAS + 8 -1)/ 8;

	/**
		Description of this parameter.
		<P>Value is
		"Enabled antennas:" + "0 = none enabled"
		+ for each antenna "+2^(id_antenna-1) = antenna id_antenna"
		+ "MAX_VAL = all enabled"
	*/
	public static final String DESCRIPTION;

	/**
		Description being built.
	*/
	private static String ds = "Enabled antennas:" + C.EOL
						+"  "+ MIN_VAL + " = none enabled";
	static {
		// One line per antenna, numbered from 1, so the description lists each antenna's bit as a
		// separate addend.
		for (int i=0; i<MAX_NUMBER_OF_ANTENNAS; ++i) {
		ds += C.EOL
				+" +"+(1<<i)+" = "+"antenna "+(i+1);
		}
		ds += C.EOL
				+MAX_VAL+" = all enabled";
		// ds is built in a static initializer so DESCRIPTION is ready before desc is constructed
		// below; the order of these declarations matters.
		DESCRIPTION = ds;
	}

	/**
	 * Calibration uses the same code as all disabled, 0.
	 */
	public static final int ALL_CALIBRATE = MIN_VAL; // calibration mask 0

	/** 
		Code to Disable all Antenna parameter values.
		<P>Value is <em>MIN_VAL</em>.
	*/
	public static final int ALL_DISABLED = MIN_VAL;

	/**
		Code to Enable all Antenna parameter values.
		<P>Value is <em>MAX_VAL</em>.
	*/
	public static final int ALL_ENABLED = MAX_VAL;
	
	/** 
		Single constant instance of this field descriptor. 
	*/
	public static final FD_AntennaOption desc =
		new FD_AntennaOption();

	/**
	 * MAX_VAL sets every antenna bit, for example 4 antennas give 15, and LENGTH rounds the bit
	 * count up to bytes, so 9 antennas need 2 bytes.
	 */
	private FD_AntennaOption() {
		super(NAME,U_number.get(),MIN_VAL,LENGTH,MNEMONIC,DESCRIPTION);
		setMinMaxVal(MIN_VAL,MAX_VAL);
		checkInit();
	}
}
