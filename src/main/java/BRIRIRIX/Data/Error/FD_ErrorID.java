/*
 * Builds the one shared descriptor for a two-byte error identifier field. The private constructor
 * means the public static instance is the only one, created once when the class is initialised.
 */
package BRIRIRIX.Data.Error;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
{@linkplain ByteFieldDesc ByteField descriptor} for the error Id.
**/
public final class FD_ErrorID extends ByteFieldDesc {
	/*-----------------------------------------------------------------------------
	Name - error Id.
	-----------------------------------------------------------------------------*/
	public static final String NAME = "Error Ident";
	/*-----------------------------------------------------------------------------
	Mnemonic
	-----------------------------------------------------------------------------*/
	public static final String MNEMONIC = "ERROR_ID";
	/*-----------------------------------------------------------------------------
	Length in bytes
	-----------------------------------------------------------------------------*/
	public static final int LENGTH = 2;
	/*-----------------------------------------------------------------------------
	Description
	-----------------------------------------------------------------------------*/
	public static final String DESCRIPTION = "Error Ident, > 0";
/**
Only descriptor instance.
**/
	public static final FD_ErrorID desc = new FD_ErrorID();
/**
Constructor.
**/
	private FD_ErrorID() {
		// Passes the name, the U_number quantity, the 0 argument, the two-byte length, the
		// mnemonic and the description to the base descriptor. No maximum value is set here.
		super(NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
		// Runs after super, so it checks a descriptor that already holds every argument.
		checkInit();
	}
}
