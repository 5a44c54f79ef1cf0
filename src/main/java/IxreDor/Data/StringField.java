/*
 * Converts a string value to and from the bytes of a record, one byte per character in ISO-8859-1.
 * extract reads the bytes, validates them with the descriptor's checkInt and stores the
 * descriptor's external form from get; pack converts back with getInt before writing, and the
 * length methods measure that same converted form. A value is held only after put or a successful
 * extract, both of which set valueSet.
 */
package IxreDor.Data;

import General.IllegalDataFieldException;

import java.nio.charset.StandardCharsets;

/**
 * Field whose value is a string of one-byte characters. A descriptor of fixed length pads a
 * shorter value with zero bytes; a descriptor of negative length makes a string of variable length,
 * stored as one byte of length followed by the characters.
 */
public class StringField extends Field {

	private String strValue;

	public StringField(final FieldDesc fieldDesc) {
		super(fieldDesc);
		if (!fieldDesc.isString())
			throw new RuntimeException("Field " + fieldDesc.getName() + " is not a String field");
	}

	private boolean isVariableLength() {
		return fieldDesc.getWholeBytesLength() < 0;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj != null && obj instanceof StringField) {
			final StringField field = (StringField) obj;
			// Two fields with no value set are never equal, even though hashCode gives both the
			// same result.
			if (valueSet && field.valueSet && strValue.equals(field.strValue))
				return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return strValue == null ? 0 : strValue.hashCode();
	}

	@Override
	public Object get() {
		checkValueSet();
		return strValue;
	}

	public String strValue() {
		checkValueSet();
		return strValue;
	}

	@Override
	public void put(Object obj) {
		// A StringField argument is unwrapped through its get, so an unset source field is
		// rejected there.
		if (obj instanceof StringField)
			obj = ((StringField) obj).get();
		if (!(obj instanceof String))
			throw new RuntimeException("Not a String type");
		strValue = (String) obj;
		valueSet = true;
	}

	@Override
	public String check(final Object objValue) {
		if (!(objValue instanceof String))
			throw new RuntimeException("Not a String type");
		return fieldDesc.checkExt((String) objValue);
	}

	@Override
	public String extract(byte[] data, int byteOffset, final int bitOffset)
			throws IllegalDataFieldException {
		int length;
		int end = 0;
		if (isVariableLength()) {
			// The length byte is read unsigned, 0 to 255; for the bytes 03 'A' 'B' 'C' the
			// characters start one byte later and give "ABC".
			length = data[byteOffset] & 0xff;
			byteOffset++;
			end = length;
		} else {
			// The string ends at the first zero byte or at the end of the field.
			length = fieldDesc.getWholeBytesLength();
			// For a fixed length of 8 and the bytes 'A' 'B' 0 ..., end stops at 2 and the value is
			// "AB".
			while (end < length && data[byteOffset + end] != 0)
				end++;
		}
		String internalVal = new String(data, byteOffset, end, StandardCharsets.ISO_8859_1);
		String errMsg = fieldDesc.checkInt(internalVal);
		// On a failed check the field keeps its previous value and state; the message goes to the
		// caller.
		if (errMsg == null) {
			strValue = fieldDesc.get(internalVal);
			valueSet = true;
		}
		return errMsg;
	}

	@Override
	public void pack(byte[] data, int byteOffset, final int bitOffset)
			throws IllegalDataFieldException {
		checkValueSet();
		byte[] bytes = fieldDesc.getInt(strValue).getBytes(StandardCharsets.ISO_8859_1);
		int length = isVariableLength() ? bytes.length : fieldDesc.getWholeBytesLength();
		// A variable string may hold at most 255 bytes because its length must fit the single
		// length byte.
		if (bytes.length > (isVariableLength() ? 255 : length))
			throw new IllegalDataFieldException("String " + strValue + " is too long for field "
					+ fieldDesc.getName());
		if (isVariableLength())
			data[byteOffset++] = (byte) length;
		// "AB" in a 4-byte field is written as 'A' 'B' 0 0, which extract reads back as "AB".
		for (int i = 0; i < length; i++)
			data[byteOffset + i] = i < bytes.length ? bytes[i] : 0;
	}

	@Override
	public int getLengthInBits() {
		if (!isVariableLength())
			return super.getLengthInBits();
		checkValueSet();
		// One byte of length plus one per character: "ABC" takes 8 * (1 + 3) = 32 bits.
		return 8 * (1 + fieldDesc.getInt(strValue).getBytes(StandardCharsets.ISO_8859_1).length);
	}

	@Override
	public int getMinLengthInBits() {
		return isVariableLength() ? 8 : super.getMinLengthInBits();
	}

	@Override
	public int getMaxLengthInBits() {
		if (!isVariableLength())
			return super.getMaxLengthInBits();
		return 8 * (1 + (fieldDesc.isStrLengthRestricted() ? fieldDesc.getMaxStrLength() : 255));
	}
}
