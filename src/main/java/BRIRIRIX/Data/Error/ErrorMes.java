package BRIRIRIX.Data.Error;

import General.IllegalDataFieldException;

/**
 * Error message of the instrument: error ident followed by its info items.
 */
public class ErrorMes extends InfoItemsMessage {
	public static final String MNEMONIC = "ERROR_MES";
	public static final String NAME = "Error Message";

	/*-----------------------------------------------------------------------------
	Empty message used to report the lengths
	-----------------------------------------------------------------------------*/
	private static ErrorMes mes = new ErrorMes();

	/**
	 * Empty message for extract; one instance also serves the static length queries.
	 */
	public ErrorMes() {
		super(MNEMONIC, NAME, FD_ErrorID.desc);
	}

	/**
	 * Throws IllegalDataFieldException when the id or an info item does not fit its field.
	 */
	public ErrorMes(int id, int[] infoItems) throws IllegalDataFieldException {
		super(MNEMONIC, NAME, FD_ErrorID.desc, id, infoItems);
	}

	/**
	 * Whole bytes with no info items at the minimum and the most at the maximum.
	 */
	public static int getMinLength() {
		return mes.getMinWholeBytesLength();
	}

	public static int getMaxLength() {
		return mes.getMaxWholeBytesLength();
	}

	public int getErrorID() {
		return getID();
	}
}
