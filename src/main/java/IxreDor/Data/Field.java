/*
 * Abstract base for fixed-length fields. Name, mnemonic, description, units, alignment, length and
 * extra bits all come from the FieldDesc given at construction, while subclasses hold the value
 * and set the inherited valueSet flag.
 */
package IxreDor.Data;

import General.Quantities.Units;

public abstract class Field extends ProField {

    protected FieldDesc fieldDesc;

    @Override
    public String getMnemonic() {
        return fieldDesc.getMnemonic();
    }

    @Override
    public String getName() {
        return fieldDesc.getName();
    }

    public Field(FieldDesc fieldDesc) {
        super();
        this.fieldDesc = fieldDesc;
    }

    @Override
    public String getDescription() {
        return fieldDesc.getDescription();
    }

    @Override
    protected Units<?> getIntUnits() {
        return fieldDesc.getIntUnits();
    }

    @Override
    public boolean getAligned() {
        return fieldDesc.getAligned();
    }

    @Override
    public void clearValue() {
        // Only the flag is reset; the number a subclass stored is left in place.
        valueSet = false;
    }

    @Override
    public int getLengthInBits() {
        return fieldDesc.getLengthInBits();
    }

    @Override
    public int getMinLengthInBits() {
        // Min and max both equal the descriptor length because the field never varies in size.
        return getLengthInBits();
    }

    @Override
    public int getMaxLengthInBits() {
        return getLengthInBits();
    }

    @Override
    public void calcOffset(int byteOffset, int bitOffset) {
        //nothing to do, totally regular field
    }

    @Override
    public String getMnemonicOfUnset(String mnemSoFar) {
        // Returns null when set, else the dotted path: prefix "HDR" with mnemonic TOP_SCHED gives
        // "HDR.TOP_SCHED", and an empty prefix gives just the mnemonic.
        if (isValueSet()) {
            return null;
        } else {
            if (mnemSoFar.equals("")) {
                return getMnemonic();
            } else {
                return mnemSoFar + "." + getMnemonic();
            }
        }
    }

    public FieldDesc getFieldDesc() {
        return fieldDesc;
    }

    @Override
    public int getExtraBitsLength() {
        return fieldDesc.getExtraBitsLength();
    }

    public FieldDesc getDesc() {
        return fieldDesc;
    }

    @Override
    protected String getStrValue() {
        // Shows "No Value" instead of calling get on an unset field.
        if (isValueSet()) {
            return get().toString();
        } else {
            return "No Value";
        }
    }
}
