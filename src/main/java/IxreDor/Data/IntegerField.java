/*
 * Holds a numeric field value in a Java int and accepts input as an int, long, double, boxed
 * number or another numeric field. extract reads bytes either as a binary integer or as an encoded
 * number, validates the result with checkInt and maps it through fieldDesc.get. pack maps the
 * value back with getInt and writes it the same way. Both constructors reject descriptors whose
 * external type is not 0 or whose limits exceed the int range.
 */
package IxreDor.Data;

import General.IllegalDataFieldException;

public class IntegerField extends NumericField {

	private int intValue;

	public IntegerField(final FieldDesc fieldDesc) {
		super(fieldDesc);
		checkFieldDesc();
	}

	public IntegerField(final FieldDesc fieldDesc, final int value) {
		super(fieldDesc);
		checkFieldDesc();
		put(value);
	}

	@Override
	public boolean equals(final Object obj) {
		// Fields are equal only when both are set and hold the same int; two unset fields are
		// never equal.
		if (obj != null && obj instanceof IntegerField) {
			final IntegerField field = (IntegerField) obj;
			if (valueSet && field.valueSet && intValue == field.intValue) {
				return true;
			}
		}
		return false;
	}

	@Override
    public Object get() {
        checkValueSet();
        return new Integer(intValue);
	}

	@Override
	public void put(Object obj) {
		int err = 0;
        // Another numeric field is unwrapped to its boxed value; an unset source gives err 2 and
        // the "Value is not set" error.
        if (IntegerField.class.isInstance(obj) ||
            LongField.class.isInstance(obj) ||
            DoubleField.class.isInstance(obj)) {
            if (!((ProField)obj).isValueSet()) {
                err = 2;
            } else {
                obj =((ProField)obj).get();
            }
        }
		if (err == 0) {
            // Long and Double are narrowed by cast with no range test here, unlike put(long); a
            // Double truncates toward zero, so 7.9 becomes 7.
            if (Integer.class.isInstance(obj))
                intValue = (Integer) obj;
            else if (Long.class.isInstance(obj))
                intValue = (int)((Long) obj).longValue();
            else if (Double.class.isInstance(obj))
                intValue = (int)((Double) obj).doubleValue();
            else
                err = 1;
		}
		if (err == 1) 
	    throw new RuntimeException("Not an Integer, Long or Double type");
		if (err == 2) 
		    throw new RuntimeException("Value is not set");
		// Reached only when no exception was thrown, so a failed put leaves the flag as it was.
		valueSet = true;
	}

	@Override
	public String check(final Object objValue) {
		// Dispatches on the boxed type; any other type throws instead of returning a message.
		if (Integer.class.isInstance(objValue))
			return check(((Integer) objValue).intValue());
		if (Long.class.isInstance(objValue))
			return check(((Long) objValue).longValue());
		if (Double.class.isInstance(objValue))
			return check(((Double) objValue).doubleValue());
		throw new RuntimeException("Not an Integer, Long or Double type");
	}

	@Override
	public String extract(byte[] data, int byteOffset, final int bitOffset)
			throws IllegalDataFieldException {
        // Errors are returned as text, not thrown; on error intValue and valueSet stay untouched.
        double internalVal = Integer.MIN_VALUE;
		String errMsg = null;
		// Binary descriptors read bits at byteOffset and bitOffset; otherwise the bytes are first
		// checked as an encoded number and decoded only if valid.
		if (fieldDesc.isBinaryNumber())
			internalVal = fieldDesc.extractInt(data, byteOffset, bitOffset);
		else{
			errMsg = fieldDesc.checkEncodedNumber(data, byteOffset);
			if(errMsg == null)
				internalVal = fieldDesc.decodeNumber(data, byteOffset);
		}
		if(errMsg == null)
			errMsg = fieldDesc.checkInt(internalVal);
		if (errMsg == null){
			// The descriptor's raw value is converted by fieldDesc.get, then cast to int.
			intValue = (int) fieldDesc.get(internalVal);
			valueSet = true;
		}
		return errMsg;
	}

	@Override
	public void pack(byte[] data, int byteOffset, final int bitOffset)
			throws IllegalDataFieldException {
		checkValueSet();
		// Mirrors extract: binary descriptors get packInt, others get EncodeNumber with the mapped
		// value narrowed to int.
		if (fieldDesc.isBinaryNumber())
			fieldDesc.packInt(fieldDesc.getInt(intValue), data, byteOffset,
					bitOffset);
		else
			fieldDesc.EncodeNumber((int) fieldDesc.getInt(intValue), data,
					byteOffset);
	}

	public int intValue() {
		checkValueSet();
		return intValue;
	}

	public void put(final int value) {
		intValue = value;
		valueSet = true;
	}

	public String check(final int value) {
		return fieldDesc.checkExt(value);
	}

	@Override
	public long longValue() {
		checkValueSet();
		return (long) intValue;
	}

	@Override
	public double doubleValue() {
		checkValueSet();
		return intValue;
	}

	@Override
	public void put(final long value) {
		// Out-of-range longs throw here, while check(long) reports the same case as a message.
		if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
			throw new IllegalArgumentException("value is too big for integer, "
					+ value);
		put((int) value);
	}

	@Override
	public void put(final double value) {
		if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
			throw new IllegalArgumentException("value is too big for integer, "
					+ +value);
		put((int) value);
	}

	@Override
	public String check(final long value) {
		if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
			return "value is too big for integer, " + +value;
		return check((int) value);
	}

	@Override
	public String check(final double value) {
		if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
			return "value is too big for integer, " + +value;
		return check((int) value);
	}

	@Override
    public int hashCode() {
		// Returns the stored int whether or not a value is set.
		return intValue;
	}

	private void checkFieldDesc() {
		// External type must be 0 and the descriptor's min and max must lie within int, so every
		// legal value fits intValue.
		if (fieldDesc.getExtType() != 0)
			throw new RuntimeException(
					"External type should be Long for Integer Field");
		if (fieldDesc.getMaxValue() > Integer.MAX_VALUE
				|| fieldDesc.getMinValue() < Integer.MIN_VALUE)
			throw new RuntimeException(
					"Value can not be more than integer type container is able to fit");
	}

}
