/*
 * Defines the single descriptor for a two-byte event message identifier field. Users reach it only
 * through the static instance, because the constructor is private.
 */
package BRIRIRIX.Data.Error;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
{@linkplain ByteFieldDesc ByteField descriptor} for the message Id.
**/
public final class FD_EventMessageID extends ByteFieldDesc {
	/*-----------------------------------------------------------------------------
	Name - event message Id.
	-----------------------------------------------------------------------------*/
	public static final String NAME = "Event Message";
	/*-----------------------------------------------------------------------------
	Mnemonic
	-----------------------------------------------------------------------------*/
	public static final String MNEMONIC = "MESSAGE_ID";
	/*-----------------------------------------------------------------------------
	Length in bytes
	-----------------------------------------------------------------------------*/
	public static final int LENGTH = 2;
	/*-----------------------------------------------------------------------------
	Description
	-----------------------------------------------------------------------------*/
	public static final String DESCRIPTION = "Message Ident, > 0";
/**
Only descriptor instance.
**/
	public static final FD_EventMessageID desc = new FD_EventMessageID();
/**
Constructor.
**/
	private FD_EventMessageID() {
		// Gives the base descriptor the same arguments as the error identifier field, except for
		// the name, mnemonic and description text.
		super(NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
		// Placed last, so every field the base constructor stored is already set when checkInit
		// runs.
		checkInit();
	}
}
