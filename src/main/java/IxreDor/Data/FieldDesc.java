package IxreDor.Data;

import General.FC;
import General.IllegalDataFieldException;
import General.Quantities.U_code;
import General.Quantities.U_count;
import General.Quantities.U_number;
import General.Quantities.Units;
import General.Search;
import General.StrDecoder;
import General.StrUtil;

//---------------------------------------------------------------------------

/**
 * The FieldDesc constructor decides the interpretation of data field.
 * To help in the extracting of information (get a value, or a name) from the data array 
 * two arrays exist: one of integer values and other of external values.
 * If the fields are of a binary type and the values for values array are not defined,
 * these values are taken to be prescribed by the data bytes.
 * If the field is declared as a code then legal dates are accepted only if they are 
 * declared in the arrays; if value can not be assigned to a code then an exception occurs.
 * If the field is declared wit a range then any value inside this range is accepted.
 */
public abstract class FieldDesc {
  private static final int MAX_BYTES_BIN_INTEGER = 8;
  private static final int MAX_BITS = 64;
  private static final long MAX_NUMBER = Long.MAX_VALUE;
  private static final long MIN_NUMBER = Long.MIN_VALUE;
  private static final String MAX_NUMBER_STR = "9223372036854775807";
  private static final String MIN_NUMBER_STR = "-9223372036854775808";
  /**
   * This is the 19 digits of Long.MAX_VALUE.
   */
  private static final int MAX_LENGTH_OF_POSITIVE_ASCII_CODED_DECIMAL = MAX_NUMBER_STR.length();
  /**
   * This is 20 characters, the minus sign included.
   */
  private static final int MAX_LENGTH_OF_NEGATIVE_ASCII_CODED_DECIMAL = MIN_NUMBER_STR.length();
  private static final int NUMBER_OF_BYTES_PER_FLOAT = 4;
  private static final int NUMBER_OF_BYTES_PER_DOUBLE = 8;
  //----- types
  public static final int I_TYPE_UINT                   = 0;
  public static final int I_TYPE_INT                    = 1;
  public static final int I_TYPE_SMINT                  = 2;// +sign and modulus binary code
  public static final int I_TYPE_FLOAT                  = 3;
  public static final int I_TYPE_DOUBLE                 = 4;
  public static final int I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL = 5;
  public static final int I_TYPE_SIGNED_ASCII_CODED_DECIMAL   = 6;
  public static final int I_TYPE_STRING                 = 7;
  /**
   * checkInit accepts only types from I_TYPE_MIN to I_TYPE_MAX, so both bounds must follow any new
   * type.
   */
  public static final int I_TYPE_MIN                    = 0;
  public static final int I_TYPE_MAX                    = 7;
  public static final int E_TYPE_LONG                   = 0;
  public static final int E_TYPE_DOUBLE                 = 1;
  public static final int E_TYPE_STRING                 = 2;
  /**
   * checkInit rejects external types outside E_TYPE_MIN..E_TYPE_MAX.
   */
  public static final int E_TYPE_MIN                    = 0;
  public static final int E_TYPE_MAX                    = 2;
  //-----
  private String name;// name of field
  private String description;// description of field
  private String mnemonic;// internal name (or APID name)
  private Units<?> iUnits; //internal Units; U_code means that the field is a code
  /**
   * Total length in bits is wholeBytesLength * 8 + extraBitsLength, with extraBitsLength kept in
   * 0..7.
   */
  private int wholeBytesLength = 1;
  private int extraBitsLength = 0;
  private int iType = I_TYPE_UINT;// integer type of field
  private boolean aligned = true;// whether the field is aligned to bytes boundary
  //-----
  private int eType = E_TYPE_LONG;// external type of value
  private Units<?> eUnits; // Units used for external representation of number
  //---if ok range then this two quantities are used
  private double intMinVal;// min internal value (descended by factor!!!)
  private double extMinVal;// external min acceptable value
  private boolean minValWasSet = false;// user had set minVal value
  private double intMinPossibleVal;// min possible internal value
  private double intMaxVal;// max internal value (descended by factor!!!)
  private double extMaxVal;// external max acceptable value
  private boolean maxValWasSet = false;// user had set maxVal value
  private double intMaxPossibleVal;// max possible internal value
  //---if set then this arrays are used
  private double[] set;
  private double extSet[];//descended set by factor
  private String strSet[];
  private boolean strLengthRestricted = false;//flag that length of string is less maxStrLength
  private int maxStrLength = -1;
  //---if code then this arrays are used
  private double[] codes;// internal values
  private double[] doubleValues;// external values
  private String[] stringValues;// external values
  private String strCodes[];// internal values
  private String strValues[];// external values
  //----- other data
  private double userFactor = 1.0;//additional factor that defined by user
  private double factor = 1.0;//factor that converts internal values to external ones
  private int numberOfErrors = 0;// number of error types
  private String errMes[];// error messages; *errCode* is index+1 in this array
  //---------------------------------------------------------------------------
  /**
   * Constructor. It is assumed that field length is 8 bit and its
   * unit are U_count (integer).
   * 
   * @param fldName field name
   */
  protected FieldDesc(String fldName) {
    this(fldName, U_count.get());
  }
  /**
   * Constructor. It is assumed that field length is 8 bit and its
   * type is unsigned integer.
   * 
   * @param fldName field name
   * @param fldInternalUnits field internal units (see Units class)
   */
  protected FieldDesc(String fldName, Units<?> fldInternalUnits) {
    this(fldName, fldInternalUnits, I_TYPE_UINT);
  }
  /**
   * Constructor. It is assumed that field length is 8 bit and desc is empty.
   * 
   * @param fldName field name
   * @param fldInternalUnits field internal units (see Units class)
   * @param fldIType field internal type
   */
  protected FieldDesc(String fldName, Units<?> fldInternalUnits, int fldIType) {
    this(fldName, fldInternalUnits, fldIType, 1);
  }
  /**
  * Constructor. It is assumed that field length is a multiple of bytes and desc is empty.
  * 
  * @param fldName field name
  * @param fldInternalUnits field internal units (see Units class)
  * @param fldIType field internal type
  * @param fldWholeBytesLength the length of the field in whole bytes
  */
  protected FieldDesc(String fldName, Units<?> fldInternalUnits, int fldIType, int fldWholeBytesLength) {
    this(fldName, fldInternalUnits, fldIType, fldWholeBytesLength, 0);
  }
  /**
  * Constructor. It is assumed that field length is arbitrary number of bits,
  *  mnemonic and desc are empty.
  *  
  * @param fldName field name 
  * @param fldInternalUnits field internal units (see Units class)
  * @param fldIType field internal type
  * @param fldWholeBytesLength the length of the field in whole bytes
  * @param fldExtraBitsLength the length of the field in extra bits, that is, if
  * this field has N-bits length then
  * <pre>
  * wholeBytesLength = N/8;
  * extraBitsLength = N%8;
  * </pre>
  * 
  */
  protected FieldDesc(String fldName, Units<?> fldInternalUnits, int fldIType, int fldWholeBytesLength,
                       int fldExtraBitsLength) {
    this(fldName, fldInternalUnits, fldIType, fldWholeBytesLength, fldExtraBitsLength, "");
  }
  /**
   * Constructor. It is assumed that field length is arbitrary number of bits, 
   * field is aligned and desc is empty.
   * 
   * @param fldName field name 
   * @param fldInternalUnits field internal units (see Units class)
   * @param fldIType field internal type
   * @param fldWholeBytesLength the length of the field in whole bytes
   * @param fldExtraBitsLength the length of the field in extra bits, that is, if
   * this field has N-bits length then
   * <pre>
   * wholeBytesLength = N/8;
   * extraBitsLength = N%8;
   * </pre>
   * 
   * @param fldMnemonic field mnemonic (internal name)
   */
  protected FieldDesc(String fldName, Units<?> fldInternalUnits, int fldIType, int fldWholeBytesLength,
                       int fldExtraBitsLength, String fldMnemonic) {
    this(fldName, fldInternalUnits, fldIType, fldWholeBytesLength, fldExtraBitsLength, fldMnemonic, true);
  }
  /**
  * Constructor. It is assumed that field length is arbitrary number of bits and 
  * desc is empty.
  * 
  * @param fldName field name 
  * @param fldInternalUnits field internal units (see Units class)
  * @param fldIType field internal type
  * @param fldWholeBytesLength the length of the field in whole bytes
  * @param fldExtraBitsLength the length of the field in extra bits, that is, if
  * this field has N-bits length then
  * <pre>
  * wholeBytesLength = N/8;
  * extraBitsLength = N%8;
  * </pre>
  * 
  * @param fldMnemonic field mnemonic (internal name)
  * @param alsigned the boolean whether a field should be aligned to byte boundary 
  */
 protected FieldDesc(String fldName, Units<?> fldInternalUnits, int fldIType, int fldWholeBytesLength,
                     int fldExtraBitsLength, String fldMnemonic, boolean alsigned) {
  this(fldName, fldInternalUnits, fldIType, fldWholeBytesLength, fldExtraBitsLength, fldMnemonic,
       alsigned, "");
 }
 /**
  * Constructor.
  * 
  * @param fldName field name 
  * @param fldInternalUnits field internal units (see Units class)
  * @param fldIType field internal type
  * @param fldWholeBytesLength the length of the field in whole bytes
  * @param fldExtraBitsLength the length of the field in extra bits, that is, if
  * this field has N-bits length then
  * <pre>
  * wholeBytesLength = N/8;
  * extraBitsLength = N%8;
  * </pre>
  * 
  * @param fldMnemonic field mnemonic (internal name)
  * @param alsigned the boolean whether a field should be aligned to byte boundary
  * @param fldDescription field description 
  */
  protected FieldDesc(String fldName, Units<?> fldInternalUnits, int fldIType, int fldWholeBytesLength,
                      int fldExtraBitsLength, String fldMnemonic, boolean alsigned, String fldDescription) {
    // Nothing is checked here. Subclasses set the remaining properties and then call checkInit,
    // which validates them and derives all range, factor and message data.
    name = fldName;
    iUnits = fldInternalUnits;
    iType = fldIType;
    wholeBytesLength = fldWholeBytesLength;
    extraBitsLength = fldExtraBitsLength;
    mnemonic = fldMnemonic;
    aligned = alsigned;
    description = fldDescription;
  }

  //---------------------------------------------------------------------------
  /**
   * This method uses MNEMONIC and EUNITS of field to determine whether another field is the same field 
   * 
   * @param o Object
   * 
   * @return boolean
   */
  public boolean equals(Object o) {
    if (o != null && o instanceof FieldDesc) {
      FieldDesc fieldRef = (FieldDesc) o;
      // Two fields match by mnemonic and external units. Units match when both are null, are the
      // same object, or are equal by equals. A non-null mnemonic is needed, which checkInit
      // guarantees.
      if (this.mnemonic.equals(fieldRef.mnemonic) && 
          (this.eUnits == fieldRef.eUnits || (this.eUnits != null) && this.eUnits.equals(fieldRef.eUnits))) {
        return true;
      } else
        return false;
    } else
      return false;
  }
  //---------------------------------------------------------------------------

  public String toString() {
    return mnemonic + (this.eUnits != null ? (":" + this.eUnits.getName()) : "");
  }
  
  //---------------------------------------------------------------------------
  
  @Override
  public int hashCode() {
    // Built from the same two properties as equals, so equal fields hash alike as long as equal
    // units report the same name.
    return this.toString().hashCode();
  }
  
  //---------------------------------------------------------------------------
  /**
   * Get field name.
   * 
   * @return String value
   */
  public String getName() {
    return name;
  }
  /**
   * Get units of internal integer value of field.
   * 
   * @return Units
   */
  public Units<?> getIntUnits() {
    return iUnits;
  }
  /**
   * Get internal type of field value.
   * 
   * @return int
   */
  public int getIntType() {
    return iType;
  }
  /**
   * Get whole bytes number of field
   * 
   * @return int
   */
  public int getWholeBytesLength(){
    return wholeBytesLength;
  }
  /**
   * Get extra bits number of field
   * 
   * @return int
   */
  public int getExtraBitsLength(){
    return extraBitsLength;
  }
  /**
   * Get field mnemonic (internal name)
   * 
   * @return String
   */
  public String getMnemonic() {
    return mnemonic;
  }
  /**
   * Get is field aligned
   * 
   * @return boolean
   */
  public boolean getAligned() {
    return aligned;
  }
  /**
   * Get field description
   * 
   * @return String
   */
  public String getDescription() {
    return description;
  }
  /**
   * Get external units of field.
   * 
   * @return Units
   */
  public Units<?> getExtUnits() {
    return eUnits;
  }
  /**
   * Get external type of field.
   * 
   * @return int
   */
  public int getExtType() {
    return eType;
  }
  /**
   * Get external min value of field.
   * 
   * @return double
   */
  public double getMinValue() {
    return extMinVal;
  }
  /**
   * Get internal min value of field.
   * 
   * @return double
   */
  public double getIntMinValue() {
    return intMinVal;
  }
  /**
   * Is min value was set by user.
   * This method helps to determine whether the minVal was really established or it has
   * default value
   * 
   * @return boolean
   */
  public boolean isMinValueWasSet() {
    return minValWasSet;
  }
  /**
   * Get external max value of field.
   * 
   * @return double
   */
  public double getMaxValue() {
    return extMaxVal;
  }
  /**
   * Get internal max value of field.
   * 
   * @return double
   */
  public double getIntMaxValue() {
    return intMaxVal;
  }
  /**
   * Is max value was set by user.
   * This method helps to determine whether the maxVal was really established or it has
   * default value
   * 
   * @return boolean
   */
  public boolean isMaxValueWasSet() {
    return maxValWasSet;
  }

  /**
   * Is string length of field was restricted by user/
   * 
   * @return boolean
   */
  public boolean isStrLengthRestricted() {
    return strLengthRestricted;
  }
  
  /**
   * Get max length of field string value.
   * This method makes sense if is strLengthRestricted method return true
   * 
   * @return int
   */
  public int getMaxStrLength() {
    return maxStrLength;
  }

  /**
   * Is set was set by user.
   * This method helps to determine whether the set was really established or not
   * 
   * @return boolean
   */
  public boolean isSetSet() {
    // Which array counts depends on the type: the numeric set for numbers, strSet otherwise.
    if (this.isNumber()) {
      if (set != null)
        return true;
      else
        return false;
    } else {//string type
      if (strSet != null)
        return true;
      else
        return false;
    }
  }

  /**
   * Is number field codes were set by user.
   * This method helps to determine whether the codes was really established or not
   * 
   * @return boolean
   */
  public boolean isCodeWasSet() {
    if (this.isNumber()) {
      if (codes != null)
        return true;
      else
        return false;
    } else {//string type
      if (strCodes != null)
        return true;
      else
        return false;
    }
  }
  /**
   * Get field internal set values.
   * 
   * @return array of double
   */
  public double[] getSet() {
    return set;
  }
  /**
   * Get field internal set values for string type.
   * 
   * @return array of String
   */
  public String[] getStrSet() {
    return strSet;
  }
  /**
   * Get field internal code values.
   * 
   * @return double[]
   */
  public double[] getCodes() {
    return codes;
  }
  /**
   * Get field internal code values for string type.
   * 
   * @return String[]
   */
  public String[] getStrCodes() {
    return strCodes;
  }

  /**
  * Get external double values.
   * 
   * @return double
   */
  public double[] getDoubleValues() {
    return doubleValues;
  }
  
   /**
   * Get external string values.
   * 
   * @return String[]
   */
  public String[] getStringValues() {
    return stringValues;
  }
  
 /**
   * Get external values for string type.
   * 
   * @return String[]
   */
  public String[] getStrValues() {
    return strValues;
  }

  //-----
  protected void setIntUnits(Units<?> value) {
    iUnits = value;
  }
  
  protected void setIntType(int value) {
    iType = value;
  }

  protected void setWholeBytesLength(int value) {
    wholeBytesLength = value;
  }

  protected void setExtraBitsLength(int value) {
    extraBitsLength = value;
  }

  protected void setMnemonic(String value) {
    mnemonic = value;
  }

  protected void setAligned(boolean value) {
    aligned = value;
  }

  protected void setDescription(String value) {
    description = value;
  }

  protected void setExtUnits(Units<?> value) {
    eUnits = value;
  }
  
  protected void setExtType(int value) {
    eType = value;
  }
  
  protected void setMinMaxVal(double minValue,double maxValue) {
    setMinVal(minValue);
    setMaxVal(maxValue);
  }

  /**
   * The limit is given in external units. checkInit derives the internal one by dividing by
   * factor.
   */
  protected void setMinVal(double value) {
    extMinVal = value;
    minValWasSet = true;
  }

  public void setMaxVal(double value) {
    extMaxVal = value;
    maxValWasSet = true;
  }

  /**
   * Setting a length also turns the restriction on. Until then maxStrLength stays -1 and string
   * length is unchecked.
   */
  protected void setMaxStrLength(int maxStrLength) {
    this.maxStrLength = maxStrLength;
    this.strLengthRestricted = true;
  }

  /**
   * Longs are widened to double, and values beyond 2^53 in magnitude lose precision.
   */
  protected void setSet(long value[]) {
    if (value != null) {
      set = new double[value.length];
      for (int i = 0; i < value.length; i++)
        set[i] = value[i];
    } else
      set = null;
  }

  protected void setSet(double value[]) {
    // The array is stored, not copied, so later changes by the caller show through. The same holds
    // for setStrSet and for the double and String code setters.
    set = value;
  }

  protected void setStrSet(String value[]) {
    strSet = value;
  }

  protected void setCodesValues(int codes[], double values[]) {
    setCodes(codes);
    doubleValues = values;
  }
  
  protected void setCodesValues(long codes[], double values[]) {
    setCodes(codes);
    doubleValues = values;
  }
  
  /**
   * values must be non-null. Its length is compared with codes later, in checkInit.
   */
  protected void setCodesValues(int codes[], int values[]) {
    setCodes(codes);
    doubleValues = new double[values.length];
    for (int i = 0; i < values.length; i++)
      doubleValues[i] = values[i];
  }
  
  protected void setCodesNames(int codes[], String values[]) {
    setCodes(codes);
    stringValues = values;
  }
  
  protected void setCodesNames(long codes[], String values[]) {
    setCodes(codes);
    stringValues = values;
  }
  
  protected void setCodesValues(double codes[], double values[]) {
    this.codes = codes;
    doubleValues = values;
  }
  
  protected void setCodesNames(double codes[], String values[]) {
    this.codes = codes;
    stringValues = values;
  }
  
  private void setCodes(int codes[]) {
    if (codes != null) {
      this.codes = new double[codes.length];
      for (int i = 0; i < codes.length; i++)
        this.codes[i] = codes[i];
    } else
      this.codes = null;
  }

  private void setCodes(long codes[]) {
    if (codes != null) {
      this.codes = new double[codes.length];
      for (int i = 0; i < codes.length; i++)
        this.codes[i] = codes[i];
    } else
      this.codes = null;
  }

  protected void setCodesNames(String codes[], String values[]) {
    strCodes = codes;
    strValues = values;
  }

  /**
   * The factor is stored separately and multiplied into factor only when checkInit runs.
   */
  protected void setFactor(double value) {
    userFactor = value;
  }

  /**
   * Check init parameter and initialize protected and private data fields.
   * 
   */
  protected void checkInit() {
    // Must be called after all setters and before any other use. It validates the description,
    // fills in defaults (empty mnemonic and description, number units) and computes the ranges,
    // factor, external set and error messages. Every failure throws IllegalArgumentException.
    if (name == null || name.length() == 0)
      throw new IllegalArgumentException("*name* is null or empty!");

    if (iType < I_TYPE_MIN || iType > I_TYPE_MAX)
      throw new IllegalArgumentException("*iType* is illegal (" + iType + ")!");
    
    // String fields may have zero length, so the length checks apply only to other types.
    if  ((!isString()) && wholeBytesLength < 0)
      throw new IllegalArgumentException("*wholeBytesLength* is less than 0!");
    
    if  ((!isString()) && extraBitsLength < 0)
      throw new IllegalArgumentException("*extraBitsLength* is less than 0!");
    
    if  ((!isString()) && (wholeBytesLength == 0 && extraBitsLength == 0))
      throw new IllegalArgumentException("Both *wholeBytesLength* and *extraBitsLength* are zero!");
    
    if (extraBitsLength >= 8)
     throw new IllegalArgumentException("*extraBitsLength* >= 7");
    
    if (this.isFloatingBinaryNumber()) {
      if (iType == I_TYPE_FLOAT && (wholeBytesLength != NUMBER_OF_BYTES_PER_FLOAT || extraBitsLength != 0))
        throw new IllegalArgumentException("For Float field *wholeBytesLength should be " +
                                           NUMBER_OF_BYTES_PER_FLOAT + " and *extraBitsLength* 0");
      if (iType == I_TYPE_DOUBLE && (wholeBytesLength != NUMBER_OF_BYTES_PER_DOUBLE || extraBitsLength != 0))
        throw new IllegalArgumentException("For Double field *wholeBytesLength should be " +
                                           NUMBER_OF_BYTES_PER_DOUBLE + " and *extraBitsLength* 0");
    }

    // Only binary integers may be bit-sized or start off a byte boundary. All other types must be
    // whole bytes and aligned.
    if (!this.isIntegerBinaryNumber()) {
      if (extraBitsLength > 0)
        throw new IllegalArgumentException("Length of field should be multiple byte length except " +
                                           "for binary integer number fields");
      if (!aligned)
        throw new IllegalArgumentException("Field should be aligned to byte boundary except for binary " + 
                                           "integer number fields!");
    }
    
    if (this.isIntegerBinaryNumber()) {
      // Eight whole bytes are already 64 bits, the width of the long used for extraction.
      if (wholeBytesLength == MAX_BYTES_BIN_INTEGER && extraBitsLength > 0)
        throw new IllegalArgumentException("*extraBitsLength* is > 0 when *wholeBytesLength* is " + MAX_BYTES_BIN_INTEGER + "!");
      // Now we could not keep unsigned 8-bytes integer 
      if (wholeBytesLength == MAX_BYTES_BIN_INTEGER && this.isUnsigned())
        throw new IllegalArgumentException("Can not keep unsigned " + MAX_BYTES_BIN_INTEGER + "-bytes integer!");
      
      // One bit leaves no room for a magnitude next to the sign bit.
      if ((this.getLengthInBits() == 1) && !this.isUnsigned())
        throw new IllegalArgumentException("1-bit field should be unsigned!");
    }
    
    // equals, toString and hashCode read mnemonic, so after checkInit it is never null.
    if (mnemonic == null)
      mnemonic = "";
    
    if (description == null)
      description = "";
    
    if (eType < E_TYPE_MIN || eType > E_TYPE_MAX)
      throw new IllegalArgumentException("*eType* is illegal (" + eType + ")!");
    
    if (this.isNumber()) {// number

      if (eType != E_TYPE_LONG && eType != E_TYPE_DOUBLE)
        throw new IllegalArgumentException("This *eType* is illegal (" + eType + ") for number");

      // A number field without units is treated as a plain number.
      if (this.iUnits == null)
        this.iUnits = U_number.get();
      // External units default to the internal ones, except for codes, whose values are looked up
      // rather than scaled.
      if (eUnits == null && (iUnits != U_code.get()))
        eUnits = iUnits;

    } else if (this.isString()) {// string
      
      // Strings have no numeric units, and any external units are discarded.
      if (iUnits != null && iUnits != U_code.get())
        throw new IllegalArgumentException("*iUnits* can be either *null* or " + 
                                            "*U_code* (but is " + this.iUnits.getName() + ") for String type");
      eUnits = null;
    }

    // check ranges
    int length = getLengthInBits();
    // Possible ranges come from the bit length. A 12-bit UINT gives 0..4095, an 8-bit INT
    // -128..127, and an 8-bit SMINT -127..127, because sign-and-modulus has two zeros.
    switch (iType) {
      case I_TYPE_UINT:
        intMinPossibleVal = 0;
        // ~(-1L << n) is a mask of n one bits, for example 4095 for n = 12.
        intMaxPossibleVal = ~(0xffffffffffffffffL << length);
        break;
      case I_TYPE_INT:
        // The top bit holds the sign, so only length - 1 bits carry magnitude.
        intMaxPossibleVal = ~(0xffffffffffffffffL << (length - 1));
        intMinPossibleVal = -intMaxPossibleVal - 1;
        break;
      case I_TYPE_SMINT:
        intMaxPossibleVal = ~(0xffffffffffffffffL << (length - 1));
        intMinPossibleVal = -intMaxPossibleVal;
        break;
      case I_TYPE_FLOAT:
        // Floating fields get the full finite range of their format, so the default limits accept
        // any finite value.
        intMinPossibleVal = -Float.MAX_VALUE;
        intMaxPossibleVal = Float.MAX_VALUE;
        break;
      case I_TYPE_DOUBLE:
        intMinPossibleVal = -Double.MAX_VALUE;
        intMaxPossibleVal = Double.MAX_VALUE;
        break;
      case I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL:
        intMinPossibleVal = 0L;
        intMaxPossibleVal = (wholeBytesLength < MAX_LENGTH_OF_POSITIVE_ASCII_CODED_DECIMAL)? 
                            ((long)Math.pow(10.0,(double)wholeBytesLength)-1L):
                            MAX_NUMBER;
        break;
      case I_TYPE_SIGNED_ASCII_CODED_DECIMAL:
        if (wholeBytesLength < MAX_LENGTH_OF_POSITIVE_ASCII_CODED_DECIMAL) {
          intMaxPossibleVal = ((long)Math.pow(10.0,(double)wholeBytesLength))-1L;
        } else {
          intMaxPossibleVal = MAX_NUMBER;
        }
        if (wholeBytesLength < MAX_LENGTH_OF_NEGATIVE_ASCII_CODED_DECIMAL) {
          intMinPossibleVal = 1L-((long)Math.pow(10.0,(double)(wholeBytesLength - 1)));
        } else {
          intMinPossibleVal = MIN_NUMBER;
        }
        break;
      default:
    }
    // A code field needs codes plus a double or string value table of the same length. It excludes
    // min/max and set.
    if (iUnits != null && iUnits == U_code.get()) {
      if (isNumber()) {
        if (codes == null || codes.length == 0)
          throw new IllegalArgumentException("*codes* is null");
        if (doubleValues == null && stringValues == null)
          throw new IllegalArgumentException("code *values* is null");
        if (doubleValues != null && codes.length != doubleValues.length)
          throw new IllegalArgumentException("codes.length != doubleValues.length");
        if (stringValues != null && codes.length != stringValues.length)
          throw new IllegalArgumentException("codes.length != stringValues.length");
        // String names carry no unit, so external units must stay unset for them.
        if (stringValues != null && eUnits != null)
          throw new IllegalArgumentException("External units should not be given for string code values");
        if (minValWasSet || maxValWasSet || set != null)
          throw new IllegalArgumentException("Only one of *minVal/maxVal*, *set* or *code* can be set");
        // Codes are internal values, so each must fit the field's possible range.
        if (!checkArray(codes))
          throw new IllegalArgumentException("*codes* is out of range");
      } else if (isString()) {
        if (strCodes == null || strCodes.length == 0)
          throw new IllegalArgumentException("*strCodes* is null");
        if (strValues == null)
          throw new IllegalArgumentException("*strValues* is null");
        if (strCodes.length != strValues.length)
          throw new IllegalArgumentException("codes.length != strValues.length");
        if (strSet != null)
          throw new IllegalArgumentException("Only one of *strCodes* or *strValues* can be set!");
      }
    } else {
      if (isNumber()) {// number except code
        // Both units are non-null here: a number field got U_number for a missing iUnits, and, not
        // being a code, its eUnits defaulted to iUnits above.
        if (!iUnits.isComparable(eUnits))
          throw new IllegalArgumentException("*iUnits* and *eUnits* are incomparable, " + iUnits.getName() +
                                             " and " + eUnits.getName());
        // A range (min, max or both) and a set exclude each other. Min and max may be given
        // together.
        if (minValWasSet || maxValWasSet)
          if (set != null)
            throw new IllegalArgumentException("Only one of *minVal/maxVal*, *set* or *code* can be set");
        if (minValWasSet && maxValWasSet && extMinVal > extMaxVal)
          throw new IllegalArgumentException("*minVal* > *maxVal*");
        if (set != null && !checkArray(set))
          throw new IllegalArgumentException("*set* is out of range");
      }
    }
    if (this.isNumber()) {// number

      // factor maps internal to external as external = internal * factor. With an eUnits factor of
      // 10, an iUnits factor of 1 and a user factor of 0.5, factor is 5 and internal 3 becomes
      // external 15. It must be computed before the defaults, the set scaling and the message
      // choice below, which all use it.
      if (eUnits == null)
        factor = 1.0;
      else
        factor = eUnits.getFactor() / iUnits.getFactor();
      
      factor *= userFactor;// additional user factor
      
      // Limits the user did not set default to the full possible range, converted to external
      // units with the same factor.
      if (!minValWasSet) {
        intMinVal = intMinPossibleVal;
        extMinVal = factor * intMinVal;
      }
      if (!maxValWasSet) {
        intMaxVal = intMaxPossibleVal;
        extMaxVal = factor * intMaxVal;
      }

      if (iUnits != null && iUnits != U_code.get()) {
        if (minValWasSet) {
          if (intMinVal < intMinPossibleVal || intMinVal > intMaxPossibleVal)
            throw new IllegalArgumentException("*minVal* is out of range");
        }
        if (maxValWasSet) {
          if (intMaxVal < intMinPossibleVal || intMaxVal > intMaxPossibleVal)
            throw new IllegalArgumentException("*maxVal* is out of range");
        }
      }
    } // number

    // With factor 1 the internal and external values are equal, so one message with #Val# serves.
    // Otherwise message 1 names the internal value and message 2 the external one. Codes and sets
    // report "illegal", ranges "out of range".
    if (isNumber()) {
      if ((iUnits != null && iUnits == U_code.get()) || set != null) {
        if (factor == 1.0) {
          numberOfErrors = 1;
          errMes = new String[] {"Field " + name + " is illegal, #Val#"};
        } else {
          numberOfErrors = 2;
          errMes = new String[] {"Internal value of field " + name + " is illegal, #intVal#",
                                 "External value of field " + name + " is illegal, #extVal#"};
        }
      } else { // range
        if (factor == 1.0) {
          numberOfErrors = 1;
          errMes = new String[] {"Field " + name + " is out of range, #Val#"};
        } else {
          numberOfErrors = 2;
          errMes = new String[] {"Internal value of field " + name + " is out of range, #intVal#",
                                 "External value of field " + name + " is out of range, #extVal#"};
        }
      }
    } else {// string
      numberOfErrors = 1;
      if ((iUnits != null && iUnits == U_code.get()) || set != null) {
        errMes = new String[] {"String field " + name + " is illegal, #Val#"};
      } else { // range
        errMes = new String[] {"String field " + name + " is too long, #Val#"};
      }
    }
    // Encoded numbers get two extra messages in front, so their value messages move to codes 3 and
    // up. Code 1 is the too-long text and code 2 the bad symbols.
    if (iType == I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL || iType == I_TYPE_SIGNED_ASCII_CODED_DECIMAL) {
      String tmp[] = new String[errMes.length + 2];
      for (int i = errMes.length - 1; i >= 0; i--)
        tmp[i + 2] = errMes[i];
      tmp[0] = "Length of encoded string is too big, field " + name;
      tmp[1] = "Illegal symbols in field " + name;
      errMes = tmp;
      numberOfErrors += 2;
    }
    // extSet is the set in external units, index for index with set; get, getInt and checkExt rely
    // on that pairing.
    if (set != null) {
      extSet = new double[set.length];
      for (int i = 0; i < set.length; i++)
        extSet[i] = factor * set[i];
    }
    // Internal limits are always recomputed from the external ones, so a user range given in
    // external units takes effect internally. External 0..50 with factor 0.5 gives internal
    // 0..100. Without user limits this just round-trips the defaults.
    intMinVal = extMinVal / factor;
    intMaxVal = extMaxVal / factor;
  }
  //---------------------------------------------------------------------------

  /**
   * Get array of names of field (code names, set values or range values).
   * 
   * @return String[]
   */
  public String[] getNames() {
    if (this.isNumber()) {
      if (codes != null) {// codes
        if (stringValues != null) {// string code values
          return stringValues;
        } else {// is double code values
          return doubleArrayToStringArray(doubleValues);
        }
      } else if (set != null) {// set
        return doubleArrayToStringArray(extSet);
      } else
        return doubleArrayToStringArray(getRangeValuesAsDoubleArray());
    } else if (this.isString()) {
      if (strCodes != null) {// codes
        return strValues;
      } else if (strSet != null) {// set
        return strSet;
      } else
        return null;
    }
    return null; // just to make java compiler happy
  }
  //---------------------------------------------------------------------------
  // "Int" in the method names below refers to the internal representation of fields.
  // Thereby, all these methods apply only to non-floating numbers, because
  // internal representation makes no sense for floating numbers.
  // If one does not want special coverage of the case when a floating-point field  
  // is not limited either by set or by code, one should check isFloatingBinaryNumber() status before 
  // calling, because that status is not returned by any of these methods.
  /**
   * Get internal integer value, assigned to field, given its index in field values.
   * ATTENTION: This method makes sense for non-floating binary numbers only!
   * 
   * @param index int
   * 
   * @return double
   */
  public double getIntValueByIndex(int index) {
    if (!this.isNumber()) 
      throw new RuntimeException("This method has to be used only for Number types!");
    
    // In a range, indexes count up from the internal minimum. With intMinVal -128, index 3 is
    // -125.
    if (codes != null)
      return codes[index];
    else if (set != null)
      return set[index];
    else 
      return intMinVal+index;
  }
  /**
  * Get internal String value, assigned to field, given its index in field values.
  * If neither codes nor set are established, null is returned.
  * 
  * @param index int
  *
  * @return String
  */
  public String getStrIntValueByIndex(int index) {
    if (!this.isString())
      throw new RuntimeException("This method has to be used only for String types!");
    
    if (strCodes != null)
      return strCodes[index];
    else if (strSet != null)
      return strSet[index];
    else return null;
  }
  /**
  * Get external value, assigned to field, given its index in field values.
  * ATTENTION: This method makes sense for non-floating binary numbers only!
  * 
  * @param index int
  * 
  * @return double
  */
  public double getExtValueByIndex(int index) {
    if (!this.isNumber())
      throw new RuntimeException("This method has to be used only for Number types!");
    
    if (codes != null)
      if (stringValues != null)
        return codes[index];
      else 
        return doubleValues[index];
    else if (set != null)
      return extSet[index];
    else 
      return get((long)intMinVal+index);
  }
  /**
   * Get external String value, assigned to field, given its index in field values.
   * If neither codes nor set are established, null is returned.
   * 
   * @param index int
   * 
   * @return String
   */
   public String getStrExtValueByIndex(int index) {
    if (!this.isString())
      throw new RuntimeException("This method has to be used only for String types!");
    
    if (strCodes != null)
      return strValues[index];
    else if (strSet != null)
      return strSet[index];
    else return null;
  }
  /**
   * Get index of a given internal integer value, assigned to field.
   * ATTENTION: This method makes sense for non-floating binary numbers only!
   * 
   * @param intValue double
   * 
   * @return int
   */
  public int getIndexByIntValue(double intValue) {
    if (!this.isNumber()) 
      throw new RuntimeException("This method has to be used only for Number types!");
    
    // Code and set lookups return the position found by Search. A negative result means the value
    // is absent, which is how checkInt treats it.
    if ((iUnits != null && iUnits == U_code.get())) 
      return Search.scan(codes, intValue);
    else if (set != null) 
      return Search.scan(set, intValue);  
    else if (!this.isFloatingBinaryNumber())
      return (int)(intValue-intMinVal);
    else
      throw new RuntimeException("FieldDesc.getIndexByIntValue: field name '" + name + 
          "', this method can not be applied to continuum");
  }
  /**
   * Get index of a given internal String value, assigned to field.
   * If neither codes nor set are established, -1 is returned.
   * 
   * @param intValue String
   * 
   * @return int
   */
  public int getIndexByIntValue(String intValue) {
    if (!this.isString()) 
      throw new RuntimeException("This method has to be used only for String types!");

    if ((iUnits != null && iUnits == U_code.get())) 
      return Search.scanStr(strCodes, intValue);
    else if (strSet != null) 
      return Search.scanStr(strSet, intValue);  
    else return -1; 
  }
  /**
   * Get index of a given external value, assigned to field.
   * ATTENTION: This method makes sense for non-floating binary numbers only!
   * 
   * @param extValue double
   * 
   * @return int
   */
  public int getIndexByExtValue(double extValue) {
    if (!this.isNumber()) 
      throw new RuntimeException("This method has to be used only for Number types!");
    
    // Goes through getInt, so for codes and sets the external value must be present in the table.
    return getIndexByIntValue(getInt(extValue));
  }
   /**
    * Get index of a given external String value, assigned to field.
    * If neither codes nor set are established, -1 is returned.
    * 
    * @param extValue String
    * 
    * @return int
    */
  public int getIndexByExtValue(String extValue) {
    if (!this.isString()) {
      throw new RuntimeException("This method has to be used only for String types!");
    }
    return getIndexByIntValue(getInt(extValue));
  }

  /**
   * Converts doubles to Strings with maximum number of digits before point and maximum
   * number of digits after point equal to 8
   * 
   * @param values double
   * 
   * @return String
   */
  private static String[] doubleArrayToStringArray(double[] values) {
    String strValues[] = new String[values.length];
    for (int i = 0; i < values.length; i++) {
      strValues[i] = FC.doubleToString(values[i], 8, true);
    }
    return strValues;    
  }
  //-----------------------------------------------------------------------
  /**
   * Get array of values of field (external representation) between min and max values
   * with step 1, e.g.
   * <pre>
   *  if(minVal=0,maxVal=2) then double[] = {0.0,1.0,2.0}
   * </pre>
   * 
   * @return array
   */
  private double[] getRangeValuesAsDoubleArray() {
    if (this.isFloatingBinaryNumber() && codes == null && set == null)
      throw new RuntimeException("FieldDesc.getIndexByIntValue: field name '" + name + 
          "', this method can not be applied to continuum");
    
    // Counts whole steps from min to max inclusive: min 0 and max 2 give 3 values.
    int dim = (int)(extMaxVal-extMinVal+1);
    double[] values = new double[dim];
    for (int i = 0; i < dim; i++) {
      values[i] = extMinVal+i;
    }
    return values;    
  }
  //-----------------------------------------------------------------------
  /**
   * Extract value of field with whole bytes offset.
   * The value is converted to 64-bit double.
   * 
   * @param data byte[]
   * @param byteOffset int offset of the field from the data beginning
   * 
   * @return double
   * @exception IllegalDataFieldException bad data
   */
  public double extractInt(byte[] data, int byteOffset) throws IllegalDataFieldException {
    return extractInt(data,byteOffset,0);
  }
  /**
   * Extract value of field with byte and bit offsets.
   * The value is converted to 64-bit double.
   * 
   * @param data byte[]
   * @param byteOffset int offset from the data beginning
   * @param bitOffset int offset inside the byte
   * 
   * @return double
   * @exception IllegalDataFieldException bad data
   */
  protected double extractInt(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
    if (!this.isBinaryNumber()) {
      throw new RuntimeException("Field " + name + " is not a binary field!");
    }
    if (this.isFloatingBinaryNumber())
      return extractFloatingInt(data, byteOffset, bitOffset);

    long value = 0;
    int i;
    int restOfFieldLength, thisSliceByteOffset, thisSliceBitOffset, thisSliceBitLength;
    restOfFieldLength = this.getLengthInBits();
    thisSliceByteOffset = byteOffset;
    thisSliceBitOffset = bitOffset;
    thisSliceBitLength = 0;
    //Get right offsets in slices bytes and bits; combine slices into result field.
    while (restOfFieldLength > 0) {
      // Advance past the previous slice. Stepping onto bit 8 rolls over to bit 0 of the next byte.
      thisSliceBitOffset += thisSliceBitLength;
      if (thisSliceBitOffset == 8) {// right offsets in slices bytes and bits
        thisSliceBitOffset = 0;
        thisSliceByteOffset++;
      }
      // A slice never crosses a byte boundary. It takes whatever is left of the current byte or of
      // the field, whichever is smaller.
      thisSliceBitLength = Math.min(8 - thisSliceBitOffset, restOfFieldLength);
      // Each slice is masked to its length and shifted into place from the top of the field down.
      // The & 0xff keeps a full-byte slice that reads as a negative byte from spreading its sign
      // across the long. For a 12-bit field at bitOffset 0 the result is (data[byteOffset] & 0xff)
      // << 4 | (data[byteOffset + 1] & 0x0F).
      value |= (long)((getMasked(data[thisSliceByteOffset], thisSliceBitOffset, 
                                 thisSliceBitLength) & 0xff)) << (restOfFieldLength - thisSliceBitLength);
      restOfFieldLength -= thisSliceBitLength;
    }
    
    if (this.isUnsigned() == false) {
      // The sign is read from the top bit of the field as extracted into value.
      if (0 != (value & (1L << (this.getLengthInBits() - 1)))) {
        if (this.getIntType() == I_TYPE_INT){
          i = 64 - this.getLengthInBits();// sign extension
          // Shifting the field's top bit up to bit 63 and back with an arithmetic shift copies it
          // into all higher bits. A 12-bit 0xFFF becomes -1, and 0x800 becomes -2048.
          value = ((value << i) >> i);
        }
        else if (this.getIntType() == I_TYPE_SMINT){
          // Sign-and-modulus: the sign bit is cleared and the rest negated, so an 8-bit 0x85 reads
          // as -5. Both 0x00 and 0x80 read as 0.
          value = (value & (~(1L << (this.getLengthInBits() - 1))));// act with signed bit
          value = -value;
        }
        else 
          throw new RuntimeException("Illegal integer internal type, " + this.getIntType());
      }
    } else if (this.getLengthInBits() ==  MAX_BITS) {
      // Unsigned 64-bit values do not fit a long, and checkInit already rejects such fields.
      throw new IllegalDataFieldException("Too big for unsigned (more than 2^" + (MAX_BITS-1) + "-1)!");
    }
    // A long above 2^53 in magnitude is rounded to the nearest double here.
    return (double)value;// accuracy of double 2^52!!!
  }
  //---------------------------------------------------------------------------
  protected double extractFloatingInt(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
    if (!this.isFloatingBinaryNumber()) {
      throw new RuntimeException("FieldDesc.extractFloatingInt: field " + name + ", is not "+
                                 "a floating binary field!");
    }
    // Floats and doubles occupy whole, aligned bytes, so any bit offset is rejected.
    if (bitOffset != 0) {
      throw new IllegalArgumentException("FieldDesc.extractFloatingInt: field " + name + 
                                         ", parameter " + bitOffset + " should be 0 for "+
                                         "floating binary field");
    }
    
    if (iType == I_TYPE_DOUBLE)
      return FC.bytes2Double(data, byteOffset);//data[byteOffset] is stored at low bit number: SIGN EXPONENT MANTISSA
    else
      return FC.bytes2Float(data, byteOffset);//data[byteOffset] is stored at low bit number: SIGN EXPONENT MANTISSA    
  }
  //---------------------------------------------------------------------------
  /**
   * Puts value of int value to data field; the field is assumed be with offsets.
   * 
   * @param valDouble double new value of the field
   * @param data byte[] place for byte representation of the value
   * @param byteOffset int offset of the field from the data beginning
   * @param bitOffset int offset of the field inside the byte
   * @exception IllegalDataFieldException bad data
   */
  protected void packInt(double valDouble,byte[] data, 
                         int byteOffset, int bitOffset) throws IllegalDataFieldException {
    if (!this.isBinaryNumber()) {
      throw new RuntimeException("Field " + name + " is not a binary field!");
    }
    if (this.isFloatingBinaryNumber()) {
      packFloatingInt(valDouble,data,byteOffset,bitOffset);
      return;
    }
    // The cast truncates toward zero, so 3.7 packs as 3 and -3.7 as -3. NaN becomes 0, and values
    // past the long range saturate at its limits.
    long value = (long)valDouble;
    int restOfFieldLength, thisSliceBitLength;
    byte piece;
    // Sign-and-modulus packs -5 in 8 bits as 5 with the top bit set, 0x85, the inverse of
    // extractInt. Positive values pass unchanged.
    if (this.getIntType() == I_TYPE_SMINT) {
      if (value < 0) {
        value = -value;
        value |= (1L << (this.getLengthInBits() - 1));
      }
    }

    restOfFieldLength = this.getLengthInBits();
    // Packing starts from the last bit of the field and works backwards. A 12-bit field at
    // bitOffset 0 starts in byte byteOffset + 1 at position 3, and that is where its low four bits
    // go.
    int resultSliceByteOffset = byteOffset + ((bitOffset + this.getLengthInBits() - 1) / 8); // slice byte offset in result
    int resultSliceBitOffset = (bitOffset + this.getLengthInBits() - 1) % 8; // slice bit offset in result
    thisSliceBitLength = 0;

    //Get slices from right end of value, and put them in appropriate places in result
    while (restOfFieldLength > 0) {
      // Step back over the slice just written. Moving below position 0 wraps to position 7 of the
      // previous byte.
      resultSliceBitOffset -= thisSliceBitLength;
      if (resultSliceBitOffset == -1) {
        resultSliceBitOffset = 7;
        resultSliceByteOffset--;
      }

      thisSliceBitLength = Math.min(resultSliceBitOffset + 1, restOfFieldLength);
      // Only the low thisSliceBitLength bits are kept. Bits of the value above the field length
      // are dropped, so range checking is left to checkInt.
      piece = (byte)(value & ~(0xffffffffffffffffL << thisSliceBitLength));
      // A slice that reaches position 0 first clears its whole byte, including any bits above the
      // slice. Another field sharing that byte therefore has to be packed after this one.
      if (resultSliceBitOffset - thisSliceBitLength + 1 == 0) {
        data[resultSliceByteOffset] = 0; //Reset byte data buffer
      }
      putMasked(piece, data, resultSliceByteOffset, resultSliceBitOffset - thisSliceBitLength + 1, thisSliceBitLength); //Write data to byte
      // The written bits are shifted out. Only the low field-length bits of the value are ever
      // used, so the sign fill of >>= does not matter.
      value >>= thisSliceBitLength;
      restOfFieldLength -= thisSliceBitLength;
    }
    //64-bit unsigned values can not be kept
    if (this.isUnsigned() == true && this.getLengthInBits() == MAX_BITS) {
      throw new IllegalDataFieldException("Too big for unsigned (more than 2^"+(MAX_BITS-1)+"-1)!");
    }
  }
  //---------------------------------------------------------------------------
  protected void packFloatingInt(double value,byte[] data,int byteOffset, int bitOffset) 
                                throws IllegalDataFieldException {
    if (!this.isFloatingBinaryNumber()) {
      throw new RuntimeException("FieldDesc.packFloatingInt: field " + name + ", is not "+
                                 "a floating binary field!");
    }
    if (bitOffset != 0) {
      throw new IllegalArgumentException("FieldDesc.packFloatingInt: field " + name + 
                                         ", parameter " + bitOffset + " should be 0 for "+
                                         "floating binary field");
    }
    
    if (iType == I_TYPE_DOUBLE)
      FC.convertDouble2Bytes(value, data, byteOffset); //data[byteOffset] is stored at low bit number: SIGN EXPONENT MANTISSA 
    else
      FC.convertFloat2Bytes((float)value, data, byteOffset); //data[byteOffset] is stored at low bit number: SIGN EXPONENT MANTISSA
  }    

 //---------------------------------------------------------------------------
 /**
  * Check if encoded number is OK, that is, bytes data can be converted into number without overflow.
  * The implementation is relatively slow
  * 
  * @param data byte[]
  * @param byteOffset int
  * 
  * @return String null for OK value and String with message for wrong value
  * @exception RuntimeException number is not encoded
  */
  protected String checkEncodedNumber(byte[] data, int byteOffset) {
    if (!this.isEncodedNumber()) {
      throw new RuntimeException("Field " + name + " is not an encoded number field!");
    }

    String errMsg = null;
    // The whole field is read as ISO-8859-1 text, one character per byte, and trimmed on the left.
    String asciiStr = StrUtil.trimLeft(StrDecoder.runISO_8859_1(data, byteOffset, wholeBytesLength));
    boolean positive = true;
    if (this.iType == I_TYPE_SIGNED_ASCII_CODED_DECIMAL && asciiStr.length() > 0) {
      char c = asciiStr.charAt(0);
      if (c == '-' || c == '+') {
        asciiStr = asciiStr.substring(1);
        if (c == '-')
          positive = false;
      }
    }
    // Leading zeros are dropped so the length comparison counts only significant digits. "000123"
    // is checked as "123".
    asciiStr = StrUtil.trimLeft(asciiStr,'0');
    // Equal-length digit strings order like the numbers they spell, so comparing against the text
    // of Long.MAX_VALUE finds overflow without parsing.
    if (positive && (asciiStr.length() > MAX_LENGTH_OF_POSITIVE_ASCII_CODED_DECIMAL || 
       (asciiStr.length() == MAX_LENGTH_OF_POSITIVE_ASCII_CODED_DECIMAL && 
       asciiStr.compareTo(MAX_NUMBER_STR) == 1))) {
      errMsg = "Encoded number of field " + name + " is to big for converting to binary";
    } else if (!positive && (asciiStr.length() > MAX_LENGTH_OF_NEGATIVE_ASCII_CODED_DECIMAL || 
              (asciiStr.length() == MAX_LENGTH_OF_NEGATIVE_ASCII_CODED_DECIMAL && 
              asciiStr.compareTo(MIN_NUMBER_STR) == 1))) {
      errMsg = "Encoded number of field " + name + " is to big for converting to binary";
    } else {
      // The digit test runs only after the length test has passed.
      if (StrUtil.isOnlyDigits(asciiStr) == false) {
        errMsg = "Encoded number of field " + name + " contains not digits";
      }
    }
    return errMsg;
  }

  //---------------------------------------------------------------------------
  /**
   * Converts the ascii coded decimal content of the field to a long primitive.
   * 
   * @param data byte[]
   * @param byteOffset int
   * 
   * @return long
   * @exception RuntimeException number is not encoded
   */
  protected long decodeNumber(byte[] data, int byteOffset) {
    if (!this.isEncodedNumber()) {
      throw new RuntimeException("Field " + name + " is not an encoded number field!");
    }

    // This method does not call checkEncodedNumber itself. Callers that need the overflow and
    // digit checks run it first.
    return FC.StringToInteger(StrDecoder.runISO_8859_1(data, byteOffset, wholeBytesLength));
  }
  //---------------------------------------------------------------------------
  /**
   * Puts value of ascii coded int encoded number into byte array. A number
   * is padded by left zeros if it does not occupy all field length.
   * 
   * @param value int new value of the field
   * @param data byte[] place for byte representation of the value
   * @param byteOffset int offset of the field from the data beginning
   */
  protected void EncodeNumber(int value, byte[] data, int byteOffset) {
    if (!this.isEncodedNumber()) {
      throw new RuntimeException("Field " + name + " is not an encoded number field");
    }
    
    String str = Long.toString(Math.abs((long)value));
    // Shorter numbers are padded with '0' to the field width, after the sign of a negative number.
    // The copy then assumes one byte per character, which holds for digits.
    str = FC.padLeft(str,(value < 0) ? wholeBytesLength - 1 : wholeBytesLength,'0');
    if (value < 0)
      str = "-" + str;
    if (str.length() > wholeBytesLength)
      throw new RuntimeException("Value " + value + " does not fit field " + name);
    System.arraycopy(str.getBytes(),0, data, byteOffset, str.length());
  }
  //---------------------------------------------------------------------------
  /**
   * Check that field contains legal (acceptable) data.The method is called when
   * it is needed to check whether interval value is valid.
   * 
   * @param data byte[]
   * @param byteOffset int
   * 
   * @return String null for OK value and String with message describing error
   * otherwise
   * @exception IllegalDataFieldException bad data
   */
  public String checkInt(byte[] data, int byteOffset) throws IllegalDataFieldException {
    return checkInt(data,byteOffset,0);
  }
  /**
   * Check that field contains legal (acceptable) data.The method is called when
   * it is needed to check whether interval value is valid.
   * 
   * @param data byte[]
   * @param byteOffset int
   * @param bitOffset int
   * 
   * @return String null for OK value and String with message describing error
   * otherwise
   * @exception IllegalDataFieldException bad data
   */
  public String checkInt(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
    return checkInt(extractInt(data,byteOffset,bitOffset));
  }
  /**
   * Check that field internal value is legal (acceptable). The method is called 
   * when it is needed to check whether this interval value is valid.
   * 
   * @param intValue double
   * 
   * @return String null for OK value and String with message describing error otherwise
   */
  public String checkInt(double intValue) {
    if (!this.isNumber())
      throw new RuntimeException("This method has to be used only for Number types!");
    
    boolean ok;
    // Codes and sets accept only listed internal values. A plain range is inclusive at both ends.
    if ((iUnits != null && iUnits == U_code.get()))
      ok = (Search.scan(codes, intValue) >= 0);
    else if (set == null)
      ok = (intValue >= intMinVal && intValue <= intMaxVal);
    else
      ok = ((Search.scan(set, intValue)) >= 0);
    
    return ok? null: "Internal value, " + intValue + ", for field " + name + " is illegal!";
  }
  /**
   * Check that field internal value is legal (acceptable). The method is called 
   * when it is needed to check whether interval String value is valid.
   * 
   * @param intValue String
   * 
   * @return String null for OK value and String with message describing error otherwise
   */
  public String checkInt(String intValue) {
    if (!this.isString())
      throw new RuntimeException("This method has to be used only for String types!");
    
    // A string field with no codes, no set and no length limit accepts any value.
    boolean ok = true;
    if ((iUnits != null && iUnits == U_code.get())) {
      ok = (Search.scanStr(strCodes, intValue) >= 0);
    } else if (strSet != null) { 
      ok = (Search.scanStr(strSet, intValue) >= 0);
    } else if (strLengthRestricted)
      ok = (intValue.length() <= maxStrLength);
    
    return ok? null: "Internal value, " + intValue + ", for field " + name + " is illegal!";
  }
  /**
   * Check that field external value is acceptable. The method is called only if
   * a programmer has to set value (e.g. in last value pool).
   * 
   * @param extValue value of field
   * 
   * @return String null for OK value and String with message describing error otherwise
   */
  public String checkExt(double extValue) {
    if (!this.isNumber()) 
      throw new RuntimeException("This method has to be used only for Number types!");
    
    boolean ok = false;
    if ((iUnits != null && iUnits == U_code.get())) {
      // With numeric code values the external value is looked up among them. With named codes the
      // external number is the code itself.
      if (doubleValues != null) {
        ok = (Search.scan(doubleValues, extValue) >= 0);
      }else { 
        ok = (Search.scan(codes, extValue) >= 0);
      }
    } else if (set == null) {
      ok = (extValue >= extMinVal && extValue <= extMaxVal);
    } else {
      ok = (Search.scan(extSet, extValue) >= 0);
    }

    if (ok) {
      return null;
    } else {
      return "External value, " + extValue + ", for field " + name + " is illegal!";
    }
  }
  /**
   * Check that field external value is acceptable. The method is called only if
   * a programmer has to set value (e.g. in last value pool).
   * 
   * @param extValue value of field
   * 
   * @return String null for OK value and String with message describing error otherwise
   */
  public String checkExt(String extValue) {
    if (!this.isString()) 
      throw new RuntimeException("This method has to be used only for String types!");
    
    String errMsg = "External value, " + extValue + ", for field " + name + " is illegal!";
    if ((iUnits != null && iUnits == U_code.get())) {
      if (Search.scanStr(strValues, extValue)< 0) {
        return errMsg;
      }
    } else if (strSet != null) { 
      if (Search.scanStr(strSet, extValue) < 0) {
        return errMsg;
      }
    } else if (this.strLengthRestricted && (extValue.length() > this.maxStrLength)) {
      return errMsg;
    }
    return null;
  }
  //---------------------------------------------------------------------------
  /**
   * Returns external value of field. The method works by modification of internal 
   * value according to a factor.
   * If the field is a code or a set, the external value is looked up by the
   * internal one.
   * 
   * @param intValue value of field
   * 
   * @return double 
   */
  protected double get(double intValue) {
    if (!this.isNumber()) 
      throw new RuntimeException("This method has to be used only for Number types!");
    
    if ((iUnits != null && iUnits == U_code.get())) {
      // Named codes have no numeric external value, so the internal code is returned unchanged.
      if (doubleValues != null)
        return doubleValues[Search.scan(codes, intValue)];
      else
        return intValue;
    } else if (set != null) {
      // set and extSet share indexes, so the position found maps internal to external.
      return extSet[Search.scan(set, intValue)];
    } else {
      return intValue * factor;
    }
  }
  /**
   * Returns external String value of field. If the field is a code, the external
   * value is looked up by the internal one, otherwise the internal value is returned.
   * 
   * @param intValue value of field
   * 
   * @return String 
   */
  protected String get(String intValue) {
    if (!this.isString()) 
      throw new RuntimeException("This method has to be used only for String types!");
    
    if ((iUnits != null && iUnits == U_code.get())) {
      return strValues[Search.scanStr(strCodes, intValue)];
    } else {
      return intValue;
    }
  }
  /**
   * Returns internal value of field. The method works by modification of external value
   * according to a factor.
   * 
   * @param extValue value of field
   * 
   * @return double 
   */
  public double getInt(long extValue) {
    if (!this.isNumber()) 
      throw new RuntimeException("This method has to be used only for number types");
    
    if ((iUnits != null && iUnits == U_code.get())) {
      if (doubleValues != null) { // mapping of numbers
        int index = Search.scan(doubleValues, (double)extValue);
        // Unlike getInt(double), this overload checks the lookup and throws
        // IllegalArgumentException for a value that is not in the table.
        if (index >= 0)
          return codes[index];
        else
          throw new IllegalArgumentException("illegal value, " + extValue);
      } else {
        return extValue;
      }
    } else if (set != null) {
      int index = Search.scan(extSet, (double)extValue);
      if (index >=0) 
        return set[index];
      else
        throw new IllegalArgumentException("illegal value, " + extValue);
    } else {
      return extValue / factor;
    }
  }
  /**
   * Returns internal value of field, given external one. The method works by modification 
   * of external value according to a factor.
   * 
   * @param extValue value of field
   * 
   * @return double 
   */
  public double getInt(double extValue) {
    if (!this.isNumber()) 
      throw new RuntimeException("This method has to be used only for number types!");
    
    if ((iUnits != null && iUnits == U_code.get())) {
      if (doubleValues != null) { // mapping of numbers
        // The lookup result is used as an index without a check. Call checkExt first for values
        // that may not be listed.
        return codes[Search.scan(doubleValues, extValue)];
      } else {
        return extValue;
      }
    } else if (set != null) {
      return set[Search.scan(extSet, extValue)];
    } else {
      return extValue / factor;
    }
  }
  /**
   * Returns internal value of field, given external one. If the field is a code,
   * the internal value is looked up by the external one.
   * 
   * @param extValue value of field
   * 
   * @return String 
   */
  public String getInt(String extValue) {
    if (!this.isString()) 
      throw new RuntimeException("This method has to be used only for String types!");

    if ((iUnits != null && iUnits == U_code.get())) {
      return strCodes[Search.scanStr(strValues, extValue)];
    } else {
      return extValue;
    }
  }

  //---------------------------------------------------------------------------
  /**
   * Get number of possible field values or size of availability array.
   *
   * If field has range then number of values is
   * <pre>
   *      max-min+1 (e.g. 256 for 00-FF count),
   * </pre>
   * and code or set size otherwise.
   * 
   * @return number of values, 0 for floating numbers
   */
  public long getNumberOfValues() {
    if (this.isNumber() && !this.isFloatingBinaryNumber()) {// number
      if (this.isFloatingBinaryNumber() && codes == null && set ==null)
        throw new RuntimeException("FieldDesc.getNumberOfValues: field name '" + name + 
            "', this method can not be applied to continuum");
      
      // A plain 8-bit UINT range counts 256 values. The count is truncated to int before it is
      // widened to long.
      if ((iUnits != null && iUnits == U_code.get()))
        return codes.length; // codes size
      else if (set != null)
        return set.length; // set size
      else
        return (int)(intMaxVal - intMinVal + 1);
    } else if (this.isString()) {//string
      return (strCodes != null) ? strCodes.length : ((strSet != null) ? strSet.length : 0);// codes or set size  
    }
    return 0; // just to make java compiler happy
  }
  //---------------------------------------------------------------------------
  /**
   * Get length of field (in bits!)
   * 
   * @return int
   */
  public int getLengthInBits(){
    return wholeBytesLength*8+extraBitsLength;
  }
  /**
   * Check if field numeric type is unsigned.
   * 
   * @return boolean
   */
  public boolean isUnsigned() {
    if (iType == I_TYPE_UINT)
      return true;
    return false;
  }
  /**
   * Check if field integer type is binary (UINT, INT or SMINT).
   * 
   * @return boolean
   */
  public boolean isIntegerBinaryNumber() {
    if (iType != I_TYPE_UINT && iType != I_TYPE_INT && iType != I_TYPE_SMINT)
      return false;
    return true;    
  }
  /**
   * Check if field numeric type is floating (FLOAT or DOUBLE).
   * 
   * @return boolean
   */
  public boolean isFloatingBinaryNumber() {
    if (iType != I_TYPE_FLOAT && iType != I_TYPE_DOUBLE)
      return false;
    return true;    
  }
  /**
   * Check if field numeric type is floating or integer binary.
   * 
   * @return boolean
   */
  public boolean isBinaryNumber() {
    if (!this.isIntegerBinaryNumber() && !this.isFloatingBinaryNumber())
      return false;
    return true;    
  }
  /**
   * Check if field numeric type is one of the types: I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL or
   * I_TYPE_SIGNED_ASCII_CODED_DECIMAL encoded number.
   * 
   * @return boolean
   */
  public boolean isEncodedNumber() {
    if (iType != I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL && iType != I_TYPE_SIGNED_ASCII_CODED_DECIMAL)
      return false;
    return true;    
  }
  /**
   * Check if field is one of the types: I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL, 
   * I_TYPE_SIGNED_ASCII_CODED_DECIMAL or binary number.
   * 
   * @return boolean
   */
  public boolean isNumber() {
    if (!this.isBinaryNumber() && !this.isEncodedNumber())
      return false;
    return true;    
  }
  /**
   * Check if field numeric type is string.
   * 
   * @return boolean
   */
  public boolean isString() {
    if (iType == I_TYPE_STRING)
      return true;
    return false;    
  }
  //---------------------------------------------------------------------------
  /**
   * Returns number of error types.
   * 
   * @return number of error types, no error messages are returned for values with index
   *         higher this value, so getError(getNumberOfErrors()) is legal, and
   *         getError(getNumberOfErrors()+1) is not.
   */
  public int getNumberOfErrors() {
    return numberOfErrors;
  }
  /**
   * Get error message of the field, if error occurs this message could be printed as an error message.
   * Message do not contain particular value.
   * 
   * @param errCode (int) code of error (use *.getNumberOfErrors() method to find out number 
   *                      of error types)
   * 
   * @return error message of the field
   */
  public String getError(int errCode) {
    // Code 0 means no error. Codes 1..numberOfErrors index errMes at code - 1.
    if (errCode < 0 || errCode > numberOfErrors)
      throw new IllegalArgumentException("*errCode* is out of range!");
    if (errCode > 0)
      return errMes[errCode - 1];
    else 
      return "No error";
  }
  /**
   * Get error message of the field, if error occurs this message could be printed as an error message.
   * Message contain only internal value of field.
   * 
   * @param errCode (int) code of error (use *.getError() method to get message)
   * @param intValue internal value of the field that is wrong
   * 
   * @return error message of the field
   */
  public String getError(int errCode, long intValue) {
    if (!this.isNumber()) 
      throw new RuntimeException("This method has to be used only for Number types!");
    
    String mes = getError(errCode);
    
    // The numeric replacements contain no '$' or '\', so replaceAll can take them as they are.
    // Only #intVal# and #Val# are filled here, so a message with #extVal#, such as code 2 of a
    // scaled field, needs the double or the combined overload.
    mes = mes.replaceAll("#intVal#", Long.toString(intValue));
    mes = mes.replaceAll("#Val#", Long.toString(intValue));
    return mes;
  }
  /**
   * Get error message of the field, if error occurs this message could be printed as an error message.
   * Message contain only external value of field.
   * 
   * @param errCode (int) code of error (use *.getError() method to get message)
   * @param extValue external value of the field that is wrong
   * 
   * @return error message of the field
   */
  public String getError(int errCode, double extValue) {
    if (!this.isNumber()) 
      throw new RuntimeException("This method has to be used only for Number types!");
    
    String mes = getError(errCode);
    
    mes = mes.replaceAll("#extVal#", Double.toString(extValue));
    mes = mes.replaceAll("#Val#", Double.toString(extValue));
    return mes;
  }
  /**
   * Get error message of the field, if error occurs this message could be printed as an error message.
   * Message contain internal and external values of field.
   * 
   * @param errCode (int) code of error (use *.getError() method to get message)
   * @param extValue external value of the field that is wrong
   * @param intValue internal value of the field that is wrong
   * 
   * @return error message of the field
   */
  public String getError(int errCode, double extValue, long intValue) {
    if (!this.isNumber()) 
      throw new RuntimeException("This method has to be used only for Number types!");
    
    String mes = getError(errCode);

    mes = mes.replaceAll("#intVal#", Long.toString(intValue));
    mes = mes.replaceAll("#extVal#", Double.toString(extValue));
    // When both values are given, #Val# gets the internal one.
    mes = mes.replaceAll("#Val#", Long.toString(intValue));
    return mes;
  }
  /**
   * Get error message of the field, if error occurs this message could be printed as an error message.
   * Message contain external String value of field.
   * 
   * @param errCode (int) code of error (use *.getError() method to get message)
   * @param extValue external value of the field that is wrong
   * 
   * @return error message of the field
   */
  public String getError(int errCode, String extValue) {
    if (!this.isString()) 
      throw new RuntimeException("This method has to be used only for String types!");
    
    String mes = getError(errCode);
    
    // literal replacement: the value may contain '$' or '\'
    mes = mes.replace("#Val#", String.valueOf(extValue));
    return mes;
  }
  //---------------------------------------------------------------------------
  /**
   * Check if input values are within possible internal values
   * 
   * @param data input array
   * 
   * @return returns true if all values are correct
   */
  private boolean checkArray(double data[]) {
    if (!this.isNumber()) 
      throw new RuntimeException("This method has to be used only for Number types");

    boolean result = true;
    // Stops at the first value outside the possible internal range. An empty array passes.
    for (int i = 0; i < data.length; i++) {
      if (data[i] < this.intMinPossibleVal || data[i] > this.intMaxPossibleVal) {
         result = false;
         break;
       }
    }
    return result;
  }
  //---------------------------------------------------------------------------
  /**
   * Get bits from byte starting from offset with given length
   * 
   * @param data bits to extract from
   * @param offset starting position of bit string considering right bit in byte as nullth bit
   * @param len length of bit string
   * 
   * @return bit string
   */
  private static byte getMasked(byte data, int offset, int len) {
    // The byte is sign-extended before masking, but the mask keeps only bits offset..offset+len-1,
    // counted from the least significant bit. Example: data 0xB6 (1011 0110), offset 2, len 3
    // gives (0xB6 & 0x1C) >>> 2 = 5. With offset 0 and len 8 the cast back to byte can be
    // negative, which callers undo with & 0xff.
    return (byte) ((data & (~(0xffffffffffffffffL << len) << offset)) >>> offset);
  }
  /**
   * Put bits with given length to a byte array at index and bit offset
   * 
   * @param value value to put in data array
   * @param data array to put value into
   * @param index offset in data array
   * @param offset position in byte
   * @param len length of bit string
   */
  private static void putMasked(byte value, byte[] data, int index, int offset, int len) {
      // Clears bits offset..offset+len-1 of the target byte and then ORs in value. The value must
      // already fit in len bits, as packInt ensures, or it would overwrite neighbouring bits.
      data[index] = (byte)((data[index] & (~(~(0xffffffffffffffffL << len) << offset))) | 
                   (value << offset));
  }
}
//---------------------------------------------------------------------------
