package IxreDor.Data;

import General.IllegalDataFieldException;
import General.Quantities.Units;

/**
 * This class describes Face Element. It is common parent of all
 * the Face Element.
 * Features:<BR>
 *  - Store Face Element Value and Description.<BR>
 *  - Validate Value.<BR>
 *  - Extract, Pack support.<BR>
 *  - Provide interface for Text Export.<BR>
 *  - Provide interface for getting Internal Units.<BR>
 */
public abstract class ProField implements Cloneable
{
    /* Mnemonic of Fill Field */
    public static final String FILL_MNEM = "_FILL_";
    protected static final String MSG_VALUE_NOT_SET = "Value is not set";

    protected boolean    valueSet;

    public ProField() {
        // A new field starts with no value; only setValueSet or subclass setters mark it as set.
        this.valueSet = false;
    }

    /**
     * Name of the Face Element by mnemonic, which standing for it
     * in some context, ex. in data hierarchy.
     * Can be the same as <B>getName()</B>.
     * @return Name for the Face Element presented by mnemonic.
     */
    public abstract String getMnemonic();

    /**
     * Return the Face Element Name.
     * @return Face Element Name.
     */
    public abstract String getName();

    /**
     * Is the Face Element has been set a Value.
     *
     * @return <TT>true</TT> if the Value for the Element is set.
     */
    public boolean isValueSet() {
        return valueSet;
    }
    /**
     * Set the Value of the Face Element is set.
     */
    public void setValueSet() {
        // Nothing in this class clears the flag again; clearValue implementations are expected to
        // reset it.
        this.valueSet = true;
     }

    /**
     * Clone the Face Element Class/Object.
     *
     * @return Clone of the Class/Object.
     */
    @Override
    public ProField clone() {
        ProField tempField;

        tempField = null;

        try {
            // Object.clone makes a shallow field-by-field copy, so the valueSet flag is copied
            // too. Subclasses holding mutable state share it unless they override this.
            tempField = (ProField) super.clone();
        }
        catch (CloneNotSupportedException cne) {
            // Cannot happen while this class implements Cloneable; if it did, the method would
            // return null.
            System.out.println(cne.toString());
        }

        return tempField;
    }

    public Object shallowClone() {
        ProField tempField;

        tempField = null;

        try {
            tempField = (ProField) super.clone();
        }
        catch (CloneNotSupportedException cne) {
            System.out.println(cne.toString());
        }

        return tempField;
    }

    /**
     * Check if the Area has to be aligned to the byte border on Extraction/Packing.
     *
     * @return true if the Area has to be aligned to the byte.
     */
    public abstract boolean getAligned();
    /**
     * Clear Face Element Value.<BR>
     * Returns to not initialized state.
     */
    public abstract void clearValue();

    /**
     * Return the Face Element Value.<BR>
     * Ancestors Classes of <TT>ProField</TT> return different Java Type,
     * like Integer, String and so on.
     *
     * @return Value.
     */
    public abstract Object get( );
    /**
     * Set the Face Element Value.<BR>
     * Ancestors Classes of <TT>ProField</TT> expect Java Type,
     * like Integer, String and so on. Otherwise <TT>IllegalArgumentException</TT>
     * has to be thrown.
     *
     * @param newValue The new Face Element Value.
     */
    public abstract void put(Object newValue);
    /**
     * Check if the Value is valid, depending field meaning.
     * Ancestors Classes of <TT>ProField</TT>  expect different Java Type,
     * like Integer, String and so on. Otherwise <TT>IllegalArgumentException</TT>
     * has to be thrown.
     *
     * @param value The Object with data to check (Primitive or Object like Integer, String etc).
     * @return null if checking is passed.
     */
    public abstract String check(Object value);

    /**
     * Extract a Face Element Value form the data block.<BR>
     *
     * @param dataBlock Raw data array to hold the field packed raw value.
     * @param byteOffset The offset of bytes in the <B>dataBlock</B> where the field value locates.
     * @param localBitOffset The offset of bits in <B>byteOffset</B>+1 byte of the <B>dataBlock</B>
     *                       where the field value bits locate.
     * @return Text description of field extraction procedure.
     * @throws IllegalDataFieldException when is not possible to extract property due to field access error.
     */
    public abstract String extract( byte[] dataBlock, int byteOffset, int localBitOffset )
        throws IllegalDataFieldException;
    /**
     * Pack a Face Element Value to the data block.<BR>
     *
     * @param dataBlock Array of raw data to place the field packed raw value.
     * @param byteOffset The offset of bytes in the <B>dataBlock</B> where the field value will locate.
     * @param localBitOffset The offset of bits in <B>byteOffset</B>+1 byte of the <B>dataBlock</B>
     *                       where the field value bits will locate.
     * @throws IllegalDataFieldException when is not possible to pack property due to field access error.
     */
    public abstract void pack( byte[] dataBlock, int byteOffset, int localBitOffset )
        throws IllegalDataFieldException;


    /**
     * Get Current Face Element Length In Bits.
     *
     * @return Current Length Of Temporary Data Block.
     */
    public abstract int getLengthInBits();
    /**
     * Get Minimal Possible Face Element Length In Bits.
     *
     * @return Minimal Required Length Of Temporary Data Block.
     */
    public abstract int getMinLengthInBits();
    /**
     * Get Maximal Possible Face Element Length In Bits.
     *
     * @return Maximal Possible Length Of Temporary Data Block.
     */
    public abstract int getMaxLengthInBits();

    /**
     * Calculate and set start offset for this field in bits in serialized structure.
     *
     * @param globalByteOffset Global zero-base offset henceforth the structure in raw data.
     * @param localBitOffset Local zero-base offset in byte addressed by globalByteOffset.
     */
    public abstract void calcOffset(int globalByteOffset, int localBitOffset);
    /**
     * Get the Mnemonic Path to the first not set value.
     *
     *  @param namePrefix Prefix Properties Path.
     *  @return Properties Path to the not Set Property.
     */
    public abstract String getMnemonicOfUnset( String namePrefix );

    public String check(  ) {
        if( isValueSet() )
            return check( this.get() );
        // Returns a non-null message when the value is unset, so a null result always means
        // check(Object) passed.
        return "Value not set: "+getMnemonicOfUnset();
    }
    public String getMnemonicOfUnset( ) {
        return getMnemonicOfUnset("");
    }

    public String getFullNameOfUnset( ) {
        String fullMnem = getMnemonicOfUnset("");
        // A null full mnemonic means nothing is unset, so null is passed through rather than
        // looked up.
        if( fullMnem != null )
            return getFullNameByFullMnemonic( fullMnem );
        return null;
    }

    /**
     * Get the Field Full Name by its Full Mnemonic.
     *
     * @param fullMnem The Field's Full Mnemonic.
     *
     * @return The Field Name.
     */
    public String getFullNameByFullMnemonic( String fullMnem ) {
        // The base class cannot map mnemonics to names and always returns null; subclasses with a
        // data hierarchy override this.
        return null;
    }

    public String extract( byte[] dataBlock )
        throws IllegalDataFieldException
    {
        // These overloads default the missing offsets to zero, i.e. the start of the block,
        // bit-aligned.
        return extract( dataBlock, 0 );
    }
    public String extract( byte[] dataBlock, int byteOffset )
        throws IllegalDataFieldException
    {
        return extract( dataBlock, byteOffset, 0 );
    }
    public void pack(byte[] dataBlock)
        throws IllegalDataFieldException
    {
        pack( dataBlock, 0 );
    }
    public void pack( byte[] dataBlock, int byteOffset )
        throws IllegalDataFieldException
    {
        pack( dataBlock, byteOffset, 0 );
    }
    public void calcOffset() {
        calcOffset( 0 );
    }
    public void calcOffset( int globalByteOffset ) {
        calcOffset( globalByteOffset, 0 );
    }

    public int getWholeBytesLength() {
        // Truncates, so any trailing partial byte is reported only by getExtraBitsLength.
        return getLengthInBits()/8;
    }

    public int getRoundUpBytesLength() {
        // Rounds up to whole bytes: 13 bits gives (13+7)/8 = 2 bytes, while getWholeBytesLength
        // gives 1 byte and getExtraBitsLength gives 5 bits.
        return (getLengthInBits()+8-1) / 8;
    }
    public int getMinWholeBytesLength() {
        return getMinLengthInBits()/8;
    }
    public int getMaxWholeBytesLength() {
        return getMaxLengthInBits()/8;
    }

    public int getExtraBitsLength() {
        return getLengthInBits()%8;
    }
    public int getMinExtraBitsLength() {
        return getMinLengthInBits()%8;
    }
    public int getMaxExtraBitsLength() {
        return getMaxLengthInBits()%8;
    }

    public int getMinRoundUpBytesLength()
    {
        return (getMinLengthInBits()+8-1) / 8;
    }

    public int getMaxRoundUpBytesLength()
    {
        return (getMaxLengthInBits()+8-1) / 8;
    }
    public boolean isVariableSize() {
        // A field is variable-size whenever its minimum and maximum bit lengths differ.
        return ( getMaxLengthInBits() != getMinLengthInBits() );
    }

    protected void checkValueSet()
    {
        // Used by accessors to fail fast with the field mnemonic in the message instead of
        // returning a stale or default value.
        if( ! isValueSet() )
            throw new RuntimeException( MSG_VALUE_NOT_SET+", "+ getMnemonic( ) );
    }

    protected abstract String getStrValue();
    protected abstract Units<?> getIntUnits();
    public abstract String getDescription();

    public static final int EXPORT_LEVEL_ALL   = 1;
    public static final int EXPORT_LEVEL_NAMES_ONLY   = 2;
    public static final int EXPORT_LEVEL_VALUES_ONLY   = 3;

    private static final int MIN_LENGTH = 10;

    @Override
    public String toString() {
        // Level 0 matches no export constant, so only the name and value are written, with no
        // units, mnemonic or description.
        return textExport( 0, "" );
    }
    public String textExport( int exportLevel, String indention )
    {
        if( exportLevel == EXPORT_LEVEL_NAMES_ONLY ) {
                if( this.getStrValue() == null )
                    return (" "+this.getMnemonic());
                if( getMnemonic().length() >= MIN_LENGTH )
                    return (" "+this.getMnemonic() );
                // Mnemonics shorter than MIN_LENGTH are right-aligned in a 10-character column,
                // e.g. "ABC" becomes seven spaces then "ABC", so names line up with values
                // exported at EXPORT_LEVEL_VALUES_ONLY.
                return (" "+String.format("%1$"+MIN_LENGTH+"s", this.getMnemonic()));
        }
        if( exportLevel == EXPORT_LEVEL_VALUES_ONLY ) {
                if( this.getStrValue() == null )
                    return ( " "+String.format("%1$"+getMnemonic().length()+"s", "") );
                if( getMnemonic().length() >= MIN_LENGTH )
                    return ( " "+String.format("%1$"+getMnemonic().length()+"s", this.getStrValue() ) );
                return (" "+String.format("%1$"+MIN_LENGTH+"s", this.getStrValue()));
        }

        Units<?> units;
        String  strVal;
        StringBuffer strBuff;

        strBuff = new StringBuffer();
        strBuff.append( indention+getName() );
        strVal = getStrValue();
        if( strVal != null ) {
            strBuff.append( " "+ strVal);
        }
        if( exportLevel == EXPORT_LEVEL_ALL ) {
            units = getIntUnits();
            // Units and max length are written only when the field has both units and a string
            // value; structured fields return null for both and skip this part.
            if( units != null && strVal != null ) {
                strBuff.append( ", Units: " + units.getName( ));
                strBuff.append( ", Max Length in Bits: "+ getMaxLengthInBits() );
            }

            strBuff.append( ", Mnemonic: " + getMnemonic() );
            strVal = getDescription();
            if( strVal != null )
                strBuff.append( ", Description: "+ strVal);
        }

        return strBuff.toString();
    }
}
