/*
 * Holds a numeric field value in a Java long. It uses the same extract and pack path as
 * IntegerField: bytes are read as a binary integer or an encoded number, validated by checkInt and
 * mapped through fieldDesc.get, while pack maps back with getInt. Input may be a long, int,
 * double, boxed number or another numeric field, and checks go to fieldDesc.checkExt. The
 * constructors accept only descriptors with external type 0.
 */
package IxreDor.Data;

import General.C;
import General.IllegalDataFieldException;

public class LongField extends NumericField {

	private long longValue;

	public LongField(final FieldDesc fieldDesc) {
		super(fieldDesc);
		checkFieldDesc();
	}

	/**
	 * The int argument widens to long through put(long).
	 */
	public LongField(final FieldDesc fieldDesc, final int value) {
		super(fieldDesc);
		checkFieldDesc();
		put(value);
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj != null && obj instanceof LongField) {
			final LongField field = (LongField) obj;
			// Equal only when both are set with the same long; unset fields never compare equal.
			if (valueSet && field.valueSet && longValue == field.longValue)
				return true;
		}
		return false;
	}

	@Override
    public Object get() {
        checkValueSet();
		return new Long(longValue);
	}

	@Override
    public void put(Object obj) {
		int err = 0;
        // Integer, Long and Double fields are unwrapped through get first, so the boxed branches
        // below handle them. The NumericField branch then sees only other numeric field types,
        // raising "Value is not set" if unset and the type error otherwise.
        if (IntegerField.class.isInstance(obj) || 
        		LongField.class.isInstance(obj) ||
        		DoubleField.class.isInstance(obj)) 
        	obj =((ProField)obj).get();
		if (Long.class.isInstance(obj))
			longValue = ((Long) obj).longValue();
        else if (Double.class.isInstance(obj))
            longValue = (long)((Double) obj).doubleValue();
        else if (Integer.class.isInstance(obj))
            longValue = (long)((Integer) obj).intValue();
		else if (NumericField.class.isInstance(obj)){
			if (!((ProField)obj).isValueSet())
				err = 2;
			else if (LongField.class.isInstance(obj))
				longValue = ((LongField) obj).longValue();
			else if (DoubleField.class.isInstance(obj))
				longValue = (long)((DoubleField) obj).doubleValue();
            else if (IntegerField.class.isInstance(obj))
                longValue = (long)((IntegerField) obj).intValue();
			else
				err = 1;
		} else{
			err = 1;
		}
		if (err == 1) 
	    throw new RuntimeException("Not a Long, Double or Integer type");
		if (err == 2) 
		    throw new RuntimeException("Value is not set");
		// Set only after every error check passed, so a failed put leaves the flag unchanged.
		valueSet = true;
	}

	@Override
	public String check(final Object objValue) {
		long value;
		// Doubles truncate before checking, so 3.9 is checked as 3.
		if (Long.class.isInstance(objValue))
			value = ((Long) objValue).longValue();
		else if (Double.class.isInstance(objValue))
			value = (long) ((Double) objValue).doubleValue();
		else if (Integer.class.isInstance(objValue))
			value = (long) ((Integer) objValue).intValue();
		else
			throw new RuntimeException("Not a Long, Double or Integer type");
		return check(value);
	}

	@Override
	public String extract(byte[] data, int byteOffset, final int bitOffset)
			throws IllegalDataFieldException {
        // Errors come back as text, not exceptions; on error longValue and valueSet are not
        // touched.
        double internalVal = Long.MIN_VALUE;
		String errMsg = null;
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
			// The descriptor's raw value goes through fieldDesc.get and is then cast to long.
			longValue = (long) fieldDesc.get(internalVal);
			valueSet = true;
		}
		return errMsg;
	}

	@Override
	public void pack(byte[] data, int byteOffset, final int bitOffset)
			throws IllegalDataFieldException {
		checkValueSet();
		// The encoded path narrows the mapped value to int before EncodeNumber, while the binary
		// path passes it to packInt as is.
		if (fieldDesc.isBinaryNumber())
			fieldDesc.packInt(fieldDesc.getInt(longValue), data, byteOffset,
					bitOffset);
		else
			fieldDesc.EncodeNumber((int) fieldDesc.getInt(longValue), data,
					byteOffset);
	}

	@Override
	public long longValue() {
		checkValueSet();
		return longValue;
	}

	@Override
	public void put(final long value) {
        longValue = value;
		valueSet = true;
	}

	@Override
	public String check(final long value) {
		return fieldDesc.checkExt(value);
	}

	/**
	 * Checks each element of the array, stopping at the first incorrect one.
	 * @param values array of long, for which validity should be checked
	 * @return error message for the first incorrect element, or null
	 */
	public String check(final long[] values) {
		// Null and empty arrays both yield null, meaning no error.
		if (values == null) {
            return null;
        }
		String errMsg = null;
		for (int i = 0; i < values.length; i++) {
			errMsg = fieldDesc.checkExt(values[i]);
			if (errMsg != null) {
			    // Example: if element 1 fails, the result is "element 1 is incorrect:", a line
			    // break, then the descriptor's message; later elements are not checked.
			    errMsg = "element " + i + " is incorrect:" + C.EOL + errMsg ;
			    break;
			}
		}
		return errMsg;
	}

	@Override
	public double doubleValue() {
		// Unlike longValue, this makes no checkValueSet call.
		return longValue;
	}

	@Override
	public void put(final double value) {
		// Truncates toward zero before storing, so -2.7 becomes -2.
		put((long) value);
	}

	@Override
	public String check(final double value) {
		return check((long) value);
	}

	@Override
    public int hashCode() {
		// Folds the high and low 32 bits together, the same mixing Long.hashCode uses; the value
		// is hashed even when unset.
		return (int) (longValue ^ (longValue >>> 32));
	}

	private void checkFieldDesc() {
		// Only the external type is tested; unlike IntegerField there is no min/max range test.
		if (fieldDesc.getExtType() != 0)
			throw new RuntimeException(
					"External type should be Long for Long Field!");
	}

}
