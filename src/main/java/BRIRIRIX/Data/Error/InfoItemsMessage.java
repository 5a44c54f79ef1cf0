package BRIRIRIX.Data.Error;

import General.IllegalDataFieldException;

import IxreDor.Data.ArrayOfProFields;
import IxreDor.Data.FieldDesc;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.IntegerField;

/**
 * Message of the instrument made of an ident followed by its info items; the kind of message
 * gives the field of the ident.
 */
abstract class InfoItemsMessage extends FieldStruct {
	/** Mnemonic of the array of info items. */
	public static final String INFO_ITEMS_MNEMONIC = "INFO_ITEMS";

	private final FieldDesc idDesc;

/**
Empty message, to be filled by extract.
**/
	protected InfoItemsMessage(String mnemonic, String name, FieldDesc idDesc) {
		super(mnemonic, name);
		this.idDesc = idDesc;
		// The fields must exist before calcOffset can lay them out.
		setFields();
		calcOffset();
	}

/**
Message with the given ident and info items.
@throws IllegalDataFieldException if a value does not fit its field.
**/
	protected InfoItemsMessage(String mnemonic, String name, FieldDesc idDesc, int id, int[] infoItems)
			throws IllegalDataFieldException {
		super(mnemonic, name);
		this.idDesc = idDesc;
		setFields();
		// The id field is found by the mnemonic of its descriptor, which differs per kind of
		// message.
		put(idDesc.getMnemonic(), id);
		putInfoItems(infoItems);
		// Checked once every value is in, so a bad id or item fails the constructor.
		String errMsg = check();
		if (errMsg != null) throw new IllegalDataFieldException(errMsg);
		// Offsets are laid out last, once the array has its final size.
		calcOffset();
	}

	private void setFields() {
		add(new IntegerField(idDesc));
		add(new IntegerField(FD_NumberOfInfoItems.desc));
		add(new ArrayOfProFields<IntegerField>(INFO_ITEMS_MNEMONIC, "Info Items",
				new IntegerField(FD_InfoItem.desc)));
		// The count field gives the length of the array, so count and items must always be put
		// together.
		setArrayType(INFO_ITEMS_MNEMONIC, FD_NumberOfInfoItems.MNEMONIC);
	}

	protected int getID() {
		return (int) longValue(idDesc.getMnemonic());
	}

	public int getNumberOfInfoItems() {
		return (int) longValue(FD_NumberOfInfoItems.MNEMONIC);
	}

	public int getInfoItem(int index) {
		// Bounds come from the count field; with no items every index is rejected.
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
		// The count goes in first, and the array follows with exactly that many items.
		put(FD_NumberOfInfoItems.MNEMONIC, infoItems.length);
		put(INFO_ITEMS_MNEMONIC, infoItems);
	}
}
