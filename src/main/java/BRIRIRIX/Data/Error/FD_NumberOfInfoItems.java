package BRIRIRIX.Data.Error;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;

/**
{@linkplain ByteFieldDesc ByteField descriptor} for the number of info items.
**/
public final class FD_NumberOfInfoItems extends ByteFieldDesc {
	/*-----------------------------------------------------------------------------
	Name - number of info items.
	-----------------------------------------------------------------------------*/
	public static final String NAME = "Number Of Info Items";
	/*-----------------------------------------------------------------------------
	Mnemonic
	-----------------------------------------------------------------------------*/
	public static final String MNEMONIC = "INFO_QTY";
	/*-----------------------------------------------------------------------------
	Length in bytes
	-----------------------------------------------------------------------------*/
	public static final int LENGTH = 1;
	/*-----------------------------------------------------------------------------
	Description
	-----------------------------------------------------------------------------*/
	public static final String DESCRIPTION = "Number Of Info Items";
/**
Maximum quantity of info items.
**/
	public static final int MAX_QTY = 9;
/**
Only descriptor instance.
**/
	public static final FD_NumberOfInfoItems desc = new
			FD_NumberOfInfoItems();
/**
Constructor.
**/
	private FD_NumberOfInfoItems() {
		// One byte is enough because the count is capped well below what a byte can hold.
		super(NAME, U_number.get(), 0, LENGTH, MNEMONIC, DESCRIPTION);
		// Caps the count at MAX_QTY, so at most 9 info items follow. This must come before
		// checkInit so the check sees the cap.
		setMaxVal(MAX_QTY);
		checkInit();
	}
}
