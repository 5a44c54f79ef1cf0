package IxreDor.Data;

import General.IllegalDataFieldException;

/**
 * Field whose value is a string of one-byte characters; a value shorter than the field is padded
 * with zero bytes.
 */
public class StringField extends Field {

	private String strValue;

	public StringField(final FieldDesc fieldDesc) {
		super(fieldDesc);
		if (!fieldDesc.isString())
			throw new RuntimeException("Field " + fieldDesc.getName() + " is not a String field");
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj != null && obj instanceof StringField) {
			final StringField field = (StringField) obj;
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
		int length = fieldDesc.getWholeBytesLength();
		// The string ends at the first zero byte or at the end of the field.
		int end = 0;
		while (end < length && data[byteOffset + end] != 0)
			end++;
		String internalVal = new String(data, byteOffset, end, java.nio.charset.StandardCharsets.ISO_8859_1);
		String errMsg = fieldDesc.checkInt(internalVal);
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
		byte[] bytes = fieldDesc.getInt(strValue).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		int length = fieldDesc.getWholeBytesLength();
		if (bytes.length > length)
			throw new IllegalDataFieldException("String " + strValue + " is longer than field "
					+ fieldDesc.getName());
		for (int i = 0; i < length; i++)
			data[byteOffset + i] = i < bytes.length ? bytes[i] : 0;
	}
}
