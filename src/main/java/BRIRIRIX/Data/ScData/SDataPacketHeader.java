package BRIRIRIX.Data.ScData;

import BRIRIRIX.Data.ScData.GHeader.DataPacketGenHeader;
import BRIRIRIX.Data.ScData.Preface.PacketPreface;

import General.IllegalDataFieldException;

import IxreDor.Data.F_ESCVersion;
import IxreDor.Data.ScData.DataPacketHeader;

public class SDataPacketHeader extends DataPacketHeader
{
	public static final String MNEMONIC = "RSDPH";
	public static final String NAME = "Relaxation Sounding Data Packet Header";
	public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
	public static final String[] errConsistencies = new String[0];

	/**
	 * This prototype instance is what the static length getters measure.
	 */
	private static SDataPacketHeader rsdph = new SDataPacketHeader();

	// Constructors

	public SDataPacketHeader(byte[] data) throws IllegalDataFieldException
	{
		this(data, 0);
	}

	/** Extracts the header from <i>data</i> starting from <i>offset</i>
	 */
	public SDataPacketHeader (byte[] data, int offset) throws IllegalDataFieldException
	{
		super(MNEMONIC, NAME, new DataPacketGenHeader());
		// An error message from extract stops construction, so malformed bytes are rejected
		// here.
		String errMsg = extract(data, offset); // just extracting
		if(errMsg != null) throw new IllegalArgumentException(errMsg);
		calcOffset();
	}


	public SDataPacketHeader(
		F_ESCVersion escVersion,
		DataPacketGenHeader genHeader,
		PacketPreface preface
	)
		throws IllegalDataFieldException
	{
		super(MNEMONIC, NAME, escVersion, new DataPacketGenHeader(), genHeader, preface);
		String errMsg = check();
		// A check failure comes out as an unchecked exception, not as the declared
		// IllegalDataFieldException.
		if(errMsg != null) throw new IllegalArgumentException(errMsg);
		calcOffset();
	}

	public SDataPacketHeader ()
	{
		super(MNEMONIC, NAME, new DataPacketGenHeader());
		calcOffset();
	}


	// SETTER to create new field objects
	protected void setFields()
	{
		// The ESC version field is added before the parent's fields, so it comes first in the byte
		// layout.
		add(new F_ESCVersion());
		super.setFields();
	}


	public static int getMinLength() { return rsdph.getMinWholeBytesLength(); }

	public static int getMaxLength() { return rsdph.getMaxWholeBytesLength(); }



	// getters for subfields

	public String getESCVersion()
	{
		// This assumes the field stored under "ESC_VER" is an F_ESCVersion.
		F_ESCVersion escVersion = (F_ESCVersion)getProField("ESC_VER");
		return escVersion.getVersion();
	}
	public F_ESCVersion getESCVersionField()
	{ return (F_ESCVersion)getProField("ESC_VER"); }


	// putters for subfields
	public void putESCVersion(String strValue)
	{
		F_ESCVersion escVersion = (F_ESCVersion)getProField("ESC_VER");
		escVersion.putVersion(strValue);
	}

	public void putESCVersion(F_ESCVersion escVersion)
	{
		put("ESC_VER",escVersion);
	}

	// Other methods

	/** Checks fields. */
	public String check()
	{ // check consistency and every field individually
		String errMsg = super.check(); // perform consistency check and check of every field
		return errMsg;
	}

}
