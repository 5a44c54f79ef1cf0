/*
 * Holds the single descriptor for one two-byte info item field. It is built when the class
 * initialises and shared through the static instance.
 */
package BRIRIRIX.Data.Error;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
{@linkplain ByteFieldDesc ByteField descriptor} for the info item.
**/
public final class FD_InfoItem extends ByteFieldDesc {
	/*-----------------------------------------------------------------------------
	Name - info item.
	-----------------------------------------------------------------------------*/
	public static final String NAME = "Info Item";
	/*-----------------------------------------------------------------------------
	Mnemonic
	-----------------------------------------------------------------------------*/
	public static final String MNEMONIC = "INFO_ITEM";
	/*-----------------------------------------------------------------------------
	Length in bytes
	-----------------------------------------------------------------------------*/
	public static final int LENGTH = 2;
	/*-----------------------------------------------------------------------------
	Description
	-----------------------------------------------------------------------------*/
	public static final String DESCRIPTION = "Info Item";
/**
Only descriptor instance.
**/
	public static final FD_InfoItem desc = new FD_InfoItem();
/**
Constructor.
**/
	private FD_InfoItem() {
		// Uses a LENGTH of 2, so each info item takes two bytes. Unlike the info-item count, no
		// setMaxVal limit is applied.
		super(NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
		// Called after super, so initialisation is checked only once the descriptor is fully
		// built.
		checkInit();
	}
}
