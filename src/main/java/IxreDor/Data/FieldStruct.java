package IxreDor.Data;

import General.C;
import General.IllegalDataFieldException;
import General.Search;

import java.util.Arrays;
import java.util.Vector;

/**
 * Structure of Face Elements laid out one after another in the order they were added. An
 * element that must be aligned starts on the next byte boundary. Fill elements (mnemonic
 * {@link ProField#FILL_MNEM}) need no value: unset, they are packed as the zero bytes they
 * cover. An array can be bound to a count element by {@link #setArrayType}, so that putting or
 * extracting the count sizes the array.
 */
public class FieldStruct extends ProFieldCollection
{
    private ProField[] proFields = new ProField[0];
    /** Whether each element was added while all elements had to be aligned */
    private boolean[] alignedFields = new boolean[0];
    /** Whether the elements added from now on are aligned, whatever their own alignment */
    private boolean aligned = false;
    /** Pairs {array mnemonic, count mnemonic} */
    private Vector<String[]> arrayTypes = null;

    public FieldStruct(String mnemonic, String name)
    {
        super(mnemonic, name);
    }

    //----------------------------------- structure

    public void add(ProField field)
    {
        ProField[] fields = new ProField[proFields.length + 1];
        System.arraycopy(proFields, 0, fields, 0, proFields.length);
        fields[proFields.length] = field;
        proFields = fields;
        alignedFields = Arrays.copyOf(alignedFields, proFields.length);
        // The flag in force when the element is added is recorded; a later setAligned leaves
        // earlier elements unchanged.
        alignedFields[proFields.length - 1] = aligned;
    }

    /**
     * @param aligned whether the elements added from now on start on a byte boundary, whatever
     *        their own alignment
     */
    public void setAligned(boolean aligned)
    {
        this.aligned = aligned;
    }

    /**
     * Removes the elements that follow the one of the mnemonic.
     */
    public void deleteFieldsAfter(String mnemonic)
    {
        // The element of the mnemonic is kept; an unknown mnemonic throws before anything changes.
        int index = getIndex(mnemonic);
        if (index < 0)
            throw new IllegalArgumentException("illegal mnemonic, " + mnemonic + ", in " + getMnemonic());
        proFields = Arrays.copyOf(proFields, index + 1);
        alignedFields = Arrays.copyOf(alignedFields, index + 1);
        // The bindings are shared with clones, so a new list keeps those of the remaining elements.
        if (arrayTypes != null) {
            Vector<String[]> kept = new Vector<String[]>();
            // A binding is kept only when both its array and its count remain.
            for (String[] pair : arrayTypes)
                if (getIndex(pair[0]) >= 0 && getIndex(pair[1]) >= 0)
                    kept.add(pair);
            arrayTypes = kept;
        }
    }

    /**
     * Binds the size of an array element to the value of a count element.
     */
    public void setArrayType(String arrayMnemonic, String countMnemonic)
    {
        // Neither mnemonic is checked here; a repeated pair adds a second binding.
        if (arrayTypes == null)
            arrayTypes = new Vector<String[]>();
        arrayTypes.add(new String[] { arrayMnemonic, countMnemonic });
    }

    /**
     * The array itself is returned, so changing its entries changes the structure.
     */
    public ProField[] getProFields()
    {
        return proFields;
    }

    /**
     * With repeated mnemonics the first match wins; -1 when none matches.
     */
    public int getIndex(String mnemonic)
    {
        for (int i = 0; i < proFields.length; i++)
            if (proFields[i].getMnemonic().equals(mnemonic))
                return i;
        return -1;
    }

    public ProField getProField(String mnemonic)
    {
        int index = getIndex(mnemonic);
        if (index < 0)
            throw new IllegalArgumentException("illegal mnemonic, " + mnemonic + ", in " + getMnemonic());
        return proFields[index];
    }

    public ProField getProField(int index)
    {
        return proFields[index];
    }

    private static boolean isFill(ProField field)
    {
        return FILL_MNEM.equals(field.getMnemonic());
    }

    /**
     * Sizes the arrays bound to the count element just put or extracted.
     */
    private void sizeArrays(ProField count)
    {
        if (arrayTypes == null)
            return;
        // Every binding of this count applies, so one count can size several arrays. A count that
        // is neither numeric nor an array throws ClassCastException.
        for (String[] pair : arrayTypes)
            if (pair[1].equals(count.getMnemonic())) {
                // The count is a number, or an array whose size gives the size of the other.
                int size = count instanceof ArrayOfProFields
                    ? ((ArrayOfProFields<?>) count).getSize()
                    : (int) ((NumericField) count).longValue();
                ((ArrayOfProFields<?>) getProField(pair[0])).changeArraySize(size);
            }
    }

    //----------------------------------- values by mnemonic

    public void put(String mnemonic, int value)
    {
        // Widened so that an int count sizes bound arrays like a long one.
        put(mnemonic, (long) value);
    }

    public void put(String mnemonic, long value)
    {
        ProField field = getProField(mnemonic);
        if (field instanceof NumericField)
            ((NumericField) field).put(value);
        else
            field.put(Long.valueOf(value));
        // Bound arrays follow the count just put.
        sizeArrays(field);
    }

    public void put(String mnemonic, double value)
    {
        ProField field = getProField(mnemonic);
        if (field instanceof NumericField)
            ((NumericField) field).put(value);
        else
            field.put(Double.valueOf(value));
        sizeArrays(field);
    }

    public void put(String mnemonic, Object value)
    {
        ProField field = getProField(mnemonic);
        field.put(value);
        sizeArrays(field);
    }

    public long longValue(String mnemonic)
    {
        return ((NumericField) getProField(mnemonic)).longValue();
    }

    public double doubleValue(String mnemonic)
    {
        return ((NumericField) getProField(mnemonic)).doubleValue();
    }

    public int[] intValues(String mnemonic)
    {
        return ((ArrayOfProFields<?>) getProField(mnemonic)).intValues();
    }

    public long[] longValues(String mnemonic)
    {
        return ((ArrayOfProFields<?>) getProField(mnemonic)).longValues();
    }

    public double[] doubleValues(String mnemonic)
    {
        return ((ArrayOfProFields<?>) getProField(mnemonic)).doubleValues();
    }

    /**
     * @return the structure packed into a new array of its round-up length
     * @throws IllegalDataFieldException a value can not be packed
     */
    public byte[] getBytes() throws IllegalDataFieldException
    {
        // The new array is all zero, which unset fill elements rely on, since pack skips them.
        byte[] data = new byte[getRoundUpBytesLength()];
        pack(data);
        return data;
    }

    //----------------------------------- ProField

    @Override
    public boolean getAligned()
    {
        // Aligned when the first element starts on a byte boundary; an empty structure counts as
        // aligned.
        return proFields.length == 0 || alignedFields[0] || proFields[0].getAligned();
    }

    @Override
    public boolean isValueSet()
    {
        // Fill elements need no value; an empty structure is set.
        for (ProField field : proFields)
            if (!isFill(field) && !field.isValueSet())
                return false;
        return true;
    }

    @Override
    public void clearValue()
    {
        for (ProField field : proFields)
            field.clearValue();
    }

    /**
     * @return the values of the elements; an unset fill element gives null
     */
    @Override
    public Object get()
    {
        // Only fill elements can still be unset here, so only they give null.
        checkValueSet();
        Object[] values = new Object[proFields.length];
        for (int i = 0; i < proFields.length; i++)
            if (proFields[i].isValueSet())
                values[i] = proFields[i].get();
        return values;
    }

    /**
     * Takes the values of the elements of a structure of the same class (an unset one clears its
     * element), or the values of an Object[] as given by {@link #get()} (a null value leaves its
     * element as it is).
     */
    @Override
    public void put(Object value)
    {
        // The class must match exactly; a subclass is rejected. A length mismatch throws before
        // any element changes.
        if (value instanceof FieldStruct && value.getClass() == getClass()) {
            ProField[] fields = ((FieldStruct) value).proFields;
            if (fields.length != proFields.length)
                throw new IllegalArgumentException("structure " + getMnemonic() + " has another layout");
            // Elements are put in order, so a count placed before its array sizes it before the
            // array gets its values. A throwing element leaves the earlier ones changed.
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].isValueSet()) {
                    proFields[i].put(fields[i]);
                    sizeArrays(proFields[i]);
                } else
                    proFields[i].clearValue();
            }
        } else if (value instanceof Object[]) {
            Object[] values = (Object[]) value;
            if (values.length != proFields.length)
                throw new IllegalArgumentException("wrong number of values for " + getMnemonic());
            for (int i = 0; i < values.length; i++)
                if (values[i] != null) {
                    proFields[i].put(values[i]);
                    sizeArrays(proFields[i]);
                }
        } else
            throw new IllegalArgumentException("Value is not a " + getClass().getName());
    }

    @Override
    public String check()
    {
        // The first error is returned with this structure's name on a new line, building the path
        // outward.
        for (ProField field : proFields) {
            if (isFill(field) && !field.isValueSet())
                continue;
            String errMsg = field.check();
            if (errMsg != null)
                return errMsg + C.EOL + getName();
        }
        return null;
    }

    @Override
    public String check(Object value)
    {
        // A given structure is checked against its own elements, not against these.
        if (value instanceof FieldStruct)
            return ((FieldStruct) value).check();
        if (!(value instanceof Object[]) || ((Object[]) value).length != proFields.length)
            throw new IllegalArgumentException("Value is not a " + getClass().getName());
        Object[] values = (Object[]) value;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null)
                continue;
            String errMsg = proFields[i].check(values[i]);
            if (errMsg != null)
                return errMsg + C.EOL + getName();
        }
        return null;
    }

    /** Length of an element; an unset element (as a fill) counts with its minimal length. */
    private static int lengthOf(ProField field)
    {
        // Packing and length agree: an unset element always advances by its minimal length.
        return field.isValueSet() ? field.getLengthInBits() : field.getMinLengthInBits();
    }

    /** Bit position rounded up to the byte boundary when the element at the index is aligned. */
    private int align(int index, int bitPos)
    {
        // Rounds up to the next multiple of 8, e.g. 13 gives 16, while 16 stays 16.
        if (alignedFields[index] || proFields[index].getAligned())
            return 8 * ((bitPos + 7) / 8);
        return bitPos;
    }

    @Override
    public String extract(byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException
    {
        return extractElements(proFields.length, data, byteOffset, bitOffset);
    }

    /** Extracts the first count elements. */
    private String extractElements(int count, byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException
    {
        // Absolute bit position, e.g. byte 2, bit 3 gives 19.
        int bitPos = 8 * byteOffset + bitOffset;
        for (int i = 0; i < count; i++) {
            ProField field = proFields[i];
            bitPos = align(i, bitPos);
            String errMsg = field.extract(data, bitPos / 8, bitPos % 8);
            if (errMsg != null)
                return errMsg + C.EOL + getName();
            // Sized right after extraction, so a count must come before its array for the array to
            // get its size.
            sizeArrays(field);
            // The length is taken after extraction, so a variable-length element advances by its
            // actual size.
            bitPos += field.getLengthInBits();
        }
        return null;
    }

    @Override
    public void pack(byte[] data, int byteOffset, int bitOffset)
        throws IllegalDataFieldException
    {
        // Only unset fill elements get past this; they are skipped, leaving the bytes of the
        // buffer as they were.
        checkValueSet();
        int bitPos = 8 * byteOffset + bitOffset;
        for (int i = 0; i < proFields.length; i++) {
            ProField field = proFields[i];
            bitPos = align(i, bitPos);
            if (field.isValueSet())
                field.pack(data, bitPos / 8, bitPos % 8);
            bitPos += lengthOf(field);
        }
    }

    /**
     * @return number of the elements up to the first one of the class (that one included or not);
     *         all of them when there is none
     */
    private int countNotBeyondOf(Class<?> fieldClass, boolean inclusive)
    {
        // isInstance also matches subclasses of the class.
        for (int i = 0; i < proFields.length; i++)
            if (fieldClass.isInstance(proFields[i]))
                return inclusive ? i + 1 : i;
        return proFields.length;
    }

    /**
     * Extracts the elements up to the first one of the class.
     */
    public String extractNotBeyondOf(Class<?> fieldClass, boolean inclusive, byte[] data, int byteOffset,
                                     int bitOffset) throws IllegalDataFieldException
    {
        return extractElements(countNotBeyondOf(fieldClass, inclusive), data, byteOffset, bitOffset);
    }

    /**
     * Packs the elements up to the first one of the class.
     */
    public void packNotBeyondOf(Class<?> fieldClass, boolean inclusive, byte[] data, int byteOffset,
                                int bitOffset) throws IllegalDataFieldException
    {
        // Elements beyond the limit may be unset, so each packed element is checked here instead
        // of the whole structure.
        int count = countNotBeyondOf(fieldClass, inclusive);
        int bitPos = 8 * byteOffset + bitOffset;
        for (int i = 0; i < count; i++) {
            ProField field = proFields[i];
            bitPos = align(i, bitPos);
            if (field.isValueSet())
                field.pack(data, bitPos / 8, bitPos % 8);
            else if (!isFill(field))
                throw new RuntimeException(MSG_VALUE_NOT_SET + ", " + field.getMnemonic());
            bitPos += lengthOf(field);
        }
    }

    /**
     * @return maximal length in bits of the elements up to the first one of the class
     */
    public int getMaxLengthNotBeyondOf(Class<?> fieldClass, boolean inclusive)
    {
        return getLimitLengthInBits(countNotBeyondOf(fieldClass, inclusive), true);
    }

    @Override
    public int getLengthInBits()
    {
        // Counted from bit 0, e.g. a 3-bit element then an aligned 8-bit one: 3, rounded to 8,
        // then 16.
        int bitPos = 0;
        for (int i = 0; i < proFields.length; i++)
            bitPos = align(i, bitPos) + lengthOf(proFields[i]);
        return bitPos;
    }

    /**
     * @param max whether the maximal (else the minimal) length is wanted
     * @return the length of an element; a bound array takes the limit of its count
     */
    private int getLimitLengthInBits(ProField field, boolean max)
    {
        // Only the first binding of the array counts.
        if (arrayTypes != null)
            for (String[] pair : arrayTypes)
                if (pair[0].equals(field.getMnemonic())) {
                    ProField count = getProField(pair[1]);
                    ArrayOfProFields<?> array = (ArrayOfProFields<?>) field;
                    int size;
                    // A numeric count limits the array by its descriptor's minimal or maximal
                    // value; an array count by its current size.
                    if (count instanceof Field) {
                        FieldDesc countDesc = ((Field) count).getFieldDesc();
                        size = (int) (max ? countDesc.getMaxValue() : countDesc.getMinValue());
                    } else
                        size = ((ArrayOfProFields<?>) count).getSize();
                    return max ? array.getMaxLengthInBits(size) : array.getMinLengthInBits(size);
                }
        return max ? field.getMaxLengthInBits() : field.getMinLengthInBits();
    }

    /**
     * @param max whether the maximal (else the minimal) length is wanted
     * @return the length of the first count elements
     */
    private int getLimitLengthInBits(int count, boolean max)
    {
        int bitPos = 0;
        for (int i = 0; i < count; i++)
            bitPos = align(i, bitPos) + getLimitLengthInBits(proFields[i], max);
        return bitPos;
    }

    @Override
    public int getMinLengthInBits()
    {
        return getLimitLengthInBits(proFields.length, false);
    }

    @Override
    public int getMaxLengthInBits()
    {
        return getLimitLengthInBits(proFields.length, true);
    }

    /**
     * Follows the same layout as pack, so the offsets match the packed positions.
     */
    @Override
    public void calcOffset(int byteOffset, int bitOffset)
    {
        int bitPos = 8 * byteOffset + bitOffset;
        for (int i = 0; i < proFields.length; i++) {
            ProField field = proFields[i];
            bitPos = align(i, bitPos);
            field.calcOffset(bitPos / 8, bitPos % 8);
            bitPos += lengthOf(field);
        }
    }

    @Override
    public String getMnemonicOfUnset(String mnemSoFar)
    {
        if (isValueSet())
            return null;
        // With an empty prefix the path starts with this mnemonic; otherwise it is prefix, dot,
        // mnemonic.
        String path = mnemSoFar.equals("") ? getMnemonic() : mnemSoFar + "." + getMnemonic();
        for (ProField field : proFields)
            if (!isFill(field) && !field.isValueSet())
                return field.getMnemonicOfUnset(path);
        return path;
    }

    //----------------------------------- Object

    @Override
    public FieldStruct clone()
    {
        // Only the elements are copied here; add and deleteFieldsAfter replace the flags and
        // bindings rather than change them in place.
        FieldStruct struct = (FieldStruct) super.clone();
        struct.proFields = new ProField[proFields.length];
        for (int i = 0; i < proFields.length; i++)
            struct.proFields[i] = proFields[i].clone();
        return struct;
    }

    /**
     * Equal when of the same class with equal elements; fill elements are not compared.
     */
    @Override
    public boolean equals(Object obj)
    {
        return equals(obj, null);
    }

    /**
     * Equal when of the same class with equal elements, leaving out the elements named.
     *
     * @param mnemsToSkip mnemonics of the elements not compared, or null
     */
    public boolean equals(Object obj, String[] mnemsToSkip)
    {
        // The class must match exactly; fill elements are never compared.
        if (obj == null || obj.getClass() != getClass())
            return false;
        ProField[] fields = ((FieldStruct) obj).proFields;
        if (fields.length != proFields.length)
            return false;
        for (int i = 0; i < fields.length; i++)
            if (!isFill(proFields[i]) && !isNamed(proFields[i], mnemsToSkip)
                    && !proFields[i].equals(fields[i]))
                return false;
        return true;
    }

    private static boolean isNamed(ProField field, String[] mnems)
    {
        return mnems != null && Search.scanStr(mnems, field.getMnemonic()) >= 0;
    }

    /**
     * @param mnemsCopied mnemonics of the elements that the copy gets copies of
     * @return a copy that shares its other elements with this structure
     */
    public FieldStruct shallowClone(String[] mnemsCopied)
    {
        // Every element is copied first, then the unnamed ones are replaced by the originals; with
        // null all are shared.
        FieldStruct struct = clone();
        for (int i = 0; i < proFields.length; i++)
            if (!isNamed(proFields[i], mnemsCopied))
                struct.proFields[i] = proFields[i];
        return struct;
    }

    @Override
    public int hashCode()
    {
        return hashCode(null);
    }

    /**
     * @param mnemsToSkip mnemonics of the elements left out of the hash code, or null
     */
    public int hashCode(String[] mnemsToSkip)
    {
        // Leaves out the same elements as equals, so equal structures hash alike.
        int code = getMnemonic().hashCode();
        for (ProField field : proFields)
            if (!isFill(field) && !isNamed(field, mnemsToSkip))
                code = 31 * code + field.hashCode();
        return code;
    }

    @Override
    public String textExport(int exportLevel, String indention)
    {
        StringBuffer out = new StringBuffer(super.textExport(exportLevel, indention));
        for (ProField field : proFields) {
            // These two levels run the element texts together; the others put each on a new line,
            // indented two more spaces.
            if (exportLevel == EXPORT_LEVEL_NAMES_ONLY || exportLevel == EXPORT_LEVEL_VALUES_ONLY)
                out.append(field.textExport(exportLevel, indention));
            else
                out.append(C.EOL + field.textExport(exportLevel, indention + "  "));
        }
        return out.toString();
    }
}
