package BRIRIRIX.Data.Error;

import General.IllegalDataFieldException;

import IxreDor.Data.ArrayOfProFields;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.IntegerField;

/**
 * Error message of the instrument: error ident followed by its info items.
 */
public class ErrorMes extends FieldStruct {
	public static final String MNEMONIC = "ERROR_MES";
	public static final String NAME = "Error Message";
	/** Mnemonic of the array of info items. */
	public static final String INFO_ITEMS_MNEMONIC = "INFO_ITEMS";

	/*-----------------------------------------------------------------------------
	Empty message used to report the lengths
	-----------------------------------------------------------------------------*/
	private static ErrorMes mes = new ErrorMes();

/**
Empty message, to be filled by extract.
**/
	public ErrorMes() {
		super(MNEMONIC, NAME);
		setFields();
		calcOffset();
	}

/**
Message with the given ident and info items.
@throws IllegalDataFieldException if a value does not fit its field.
**/
	public ErrorMes(int id, int[] infoItems) throws IllegalDataFieldException {
		super(MNEMONIC, NAME);
		setFields();
		put(FD_ErrorID.MNEMONIC, id);
		putInfoItems(infoItems);
		String errMsg = check();
		if (errMsg != null) throw new IllegalDataFieldException(errMsg);
		calcOffset();
	}

	private void setFields() {
		add(new IntegerField(FD_ErrorID.desc));
		add(new IntegerField(FD_NumberOfInfoItems.desc));
		add(new ArrayOfProFields<IntegerField>(INFO_ITEMS_MNEMONIC, "Info Items",
				new IntegerField(FD_InfoItem.desc)));
		setArrayType(INFO_ITEMS_MNEMONIC, FD_NumberOfInfoItems.MNEMONIC);
	}

	public static int getMinLength() {
		return mes.getMinWholeBytesLength();
	}

	public static int getMaxLength() {
		return mes.getMaxWholeBytesLength();
	}

	public int getErrorID() {
		return (int) longValue(FD_ErrorID.MNEMONIC);
	}

	public int getNumberOfInfoItems() {
		return (int) longValue(FD_NumberOfInfoItems.MNEMONIC);
	}

	public int getInfoItem(int index) {
		if (index < 0 || index >= getNumberOfInfoItems())
			throw new IllegalArgumentException("illegal index of info item, " + index);
		return getInfoItems()[index];
	}

	public int[] getInfoItems() {
		return intValues(INFO_ITEMS_MNEMONIC);
	}

/**
Puts the number of info items and the items; null is taken as no items.
**/
	public void putInfoItems(int[] infoItems) {
		if (infoItems == null) infoItems = new int[0];
		put(FD_NumberOfInfoItems.MNEMONIC, infoItems.length);
		put(INFO_ITEMS_MNEMONIC, infoItems);
	}
}
