package BRIRIRIX.Data.ScData;

import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.ScData.MeasGenHeader;
import IxreDor.Data.ScData.Preface.UniPreface;

/** Special measurement header class as exception from the general rule for all flavors (versions) of DIGISONDE-4D.
 * It consists of measurement signature and Preface without any Measurement Generic Header.
 * It used for the only specific modes of DIGISONDE ionospheric data processing
 */
public class MeasHeaderVNone extends FieldStruct
{
	public static final String MNEMONIC = "MEAS_HEADER";
	public static final String NAME = "Measurement Header";
	public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
	public static final String[] errConsistencies = new String[0];

	/**
	 * This prototype instance, built once with an empty preface, is what the static length getters
	 * measure.
	 */
	private static MeasHeaderVNone mh = new MeasHeaderVNone();

	/**
	 * The preface mnemonic is stored so the getter and putter reach the same subfield that
	 * setFields added.
	 */
	private String prefaceMnemonic; // mnemonic of preface

	/** Creates <tt>MeasHeaderVNone</tt>, extracting it from <tt>byte[]</tt>, starting from the beginning
	 */
	public MeasHeaderVNone(byte[] data) throws IllegalDataFieldException
	{
		// Parsing starts at byte 0 of the array.
		this(data, 0);
	}

	/** Creates <tt>MeasHeaderVNone</tt>, extracting it from <tt>byte[]</tt>, starting from <i>offset</i>
	 */
	public MeasHeaderVNone(byte[] data, int offset) throws IllegalDataFieldException
	{
		super(MNEMONIC, NAME);
		// An empty preface supplies the field layout that extract then fills from the bytes.
		setFields((UniPreface)AppSpecificForge.getEmptyPreface()); // preface
		String errMsg = extract(data, offset);
		// Extraction errors are thrown as RuntimeException even though the constructor declares
		// IllegalDataFieldException.
		if(errMsg != null) throw new RuntimeException(errMsg);

		calcOffset(); // whole size of structure
	}

	/** Creates <tt>MeasHeaderVNone</tt> with the given <i>preface</i> and fills <tt>F_MeasSignature</tt> with "DDPS"
	 */
	public MeasHeaderVNone (UniPreface preface) throws IllegalDataFieldException
	{
		super(MNEMONIC, NAME);
		setFields(preface); // preface
		// The signature is filled in before check, so the check sees the "DDPS" value.
		put("MEAS_SIGN", "DDPS");
		// check fields
		String errMsg = check();
		if(errMsg != null) throw new RuntimeException(errMsg);
		calcOffset(); // whole size of structure
	}

	/** Creates empty <tt>MeasHeaderVNone</tt>
	 */
	public MeasHeaderVNone()
	{
		super(MNEMONIC, NAME);
		setFields((UniPreface)AppSpecificForge.getEmptyPreface()); // preface
		calcOffset(); // whole size of structure
	}

	// SETTER to create new field objects
	private void setFields(UniPreface preface)
	{
		// The signature field must be added before the preface, since the order of add sets the
		// order of fields in the byte layout.
		prefaceMnemonic = preface.getMnemonic();
		add(new F_MeasSignature());
		add(preface);
	}

	/** Returns minimum possible length of <tt>MeasHeaderVNone</tt> according to consistencies definition
	 * @return minimum possible length of <tt>MeasHeaderVNone</tt> in bytes
	 */
	public static int getMinLength() { return mh.getMinWholeBytesLength(); }

	/** Returns maximum possible length of <tt>MeasHeaderVNone</tt> according to consistencies definition
	 * @return maximum possible length of <tt>MeasHeaderVNone</tt> in bytes
	 */
	public static int getMaxLength() { return mh.getMaxWholeBytesLength(); }

	/** Returns minimum  possible length of <tt>MeasHeaderVNone</tt> according to definitions of all subfields,
	 * which could be redefined on the level of child class.
	 * @return minimum possible length of <tt>MeasHeaderVNone</tt> in bytes
	 */
	public int getRuntimeMinLength()
	{ return Util.invokeIntegerStaticMethod(this, "getMinLength");	}

	/** Returns maximum  possible length of <tt>MeasHeaderVNone</tt> according to definitions of all subfields,
	 * which could be redefined on the level of child class.
	 * @return maximum possible length of <tt>MeasHeaderVNone</tt> in bytes
	 */
	public int getRuntimeMaxLength()
	{ return Util.invokeIntegerStaticMethod(this, "getMaxLength");	}

	/** Returns measurement generic header.
	 * Attempt to call this method is a sign of the error due to the application specific
	 * @throws RuntimeException always
	 */
	public MeasGenHeader getMeasGenHeader()
	{
		// This header has no generic header, so callers of this method always get an exception.
		throw new RuntimeException("MeasHeaderVNone.getMeasGenHeader(): not allowed method");
	}


	// getters for subfields

	public UniPreface getPreface() { return (UniPreface)getProField(prefaceMnemonic); }

	public void putPreface(UniPreface preface)
	{ put(prefaceMnemonic, preface); }


	/** Checks <tt>Measurement Header</tt>.
	 * @return <tt>null</tt> if data appears to be ok, otherwise returns message of the error
	 * due to specific fields or consistency check
	 */
	public String check()
	{
		return super.check();
	}
}
