/*
 * Holds one floating-point value for a field whose descriptor has the double external type. The
 * descriptor converts between this value and the raw bytes. Extract reads an internal number,
 * either bit-packed or encoded, checks it and maps it to the external value, and pack does the
 * reverse. The value getters and pack call checkValueSet first.
 */
package IxreDor.Data;

import General.IllegalDataFieldException;

public class DoubleField extends NumericField {

	private double doubleValue;

	public DoubleField(final FieldDesc fieldDesc) {
		super(fieldDesc);
		// Any other descriptor is rejected here, so later conversions can assume double.
		if (fieldDesc.getExtType() != FieldDesc.E_TYPE_DOUBLE)
			throw new RuntimeException("External type should be Double for Double Field!");
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj != null && obj instanceof DoubleField) {
			final DoubleField field = (DoubleField) obj;
			// An unset field is never equal to anything, not even to another unset field.
			if (valueSet && field.valueSet && doubleValue == field.doubleValue)
				return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(doubleValue).hashCode();
	}

	@Override
	public Object get() {
		checkValueSet();
		return Double.valueOf(doubleValue);
	}

	@Override
	public void put(Object obj) {
		// An unset ProField argument is rejected before anything changes.
		if (obj instanceof ProField) {
			if (!((ProField) obj).isValueSet())
				throw new RuntimeException(MSG_VALUE_NOT_SET);
			obj = ((ProField) obj).get();
		}
		// Any Number is accepted; for example, Integer 5 is stored as 5.0.
		if (obj instanceof Number)
			put(((Number) obj).doubleValue());
		else
			throw new RuntimeException("Not a Double, Long or Integer type");
	}

	@Override
	public String check(final Object objValue) {
		if (objValue instanceof Number)
			return check(((Number) objValue).doubleValue());
		throw new RuntimeException("Not a Double, Long or Integer type");
	}

	@Override
	public String extract(byte[] data, int byteOffset, final int bitOffset)
			throws IllegalDataFieldException {
		double internalVal = 0;
		String errMsg = null;
		if (fieldDesc.isBinaryNumber())
			internalVal = fieldDesc.extractInt(data, byteOffset, bitOffset);
		else {
			// Decoding runs only after the encoded bytes pass their check.
			errMsg = fieldDesc.checkEncodedNumber(data, byteOffset);
			if (errMsg == null)
				internalVal = fieldDesc.decodeNumber(data, byteOffset);
		}
		if (errMsg == null)
			errMsg = fieldDesc.checkInt(internalVal);
		// On any error the old value and flag are kept, and the message is returned rather than
		// thrown.
		if (errMsg == null) {
			doubleValue = fieldDesc.get(internalVal);
			valueSet = true;
		}
		return errMsg;
	}

	@Override
	public void pack(byte[] data, int byteOffset, final int bitOffset)
			throws IllegalDataFieldException {
		checkValueSet();
		// The descriptor maps the value back to its internal integer, which the encoded form takes
		// cast to int.
		if (fieldDesc.isBinaryNumber())
			fieldDesc.packInt(fieldDesc.getInt(doubleValue), data, byteOffset, bitOffset);
		else
			fieldDesc.EncodeNumber((int) fieldDesc.getInt(doubleValue), data, byteOffset);
	}

	public double doubleValue() {
		checkValueSet();
		return doubleValue;
	}

	@Override
	public long longValue() {
		checkValueSet();
		// The cast truncates toward zero: 2.7 gives 2 and -2.7 gives -2.
		return (long) doubleValue;
	}

	@Override
	public void put(final double value) {
		doubleValue = value;
		valueSet = true;
	}

	@Override
	public void put(final long value) {
		put((double) value);
	}

	@Override
	public String check(final double value) {
		return fieldDesc.checkExt(value);
	}

	@Override
	public String check(final long value) {
		return check((double) value);
	}
}
