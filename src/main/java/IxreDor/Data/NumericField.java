/*
 * Declares a number-valued Field: subclasses read it as long or double, store either type, and
 * check either type, returning a String.
 */
package IxreDor.Data;

/**
 * Field whose value is a number.
 */
public abstract class NumericField extends Field {

    public NumericField(FieldDesc fieldDesc) {
        super(fieldDesc);
    }

    public abstract long longValue();
    public abstract double doubleValue();
    public abstract void put(long value);
    public abstract void put(double value);
    public abstract String check(long value);
    public abstract String check(double value);
}
