package CyvaVo;

/**
 * Entry for a parameter category.
 */
public class SAOParamCat
{
  /**
   * All fields are set once in the constructor. The class has no setters.
   */
  private int ident;
  private String name;
  private int width;
  private int fraction;
  private int exponent;
  private float minValue;
  private float maxValue;
  /**
   * Stored in place of a parameter that has no value.
   */
  private float fillValue;

  /** Constructor
   *
   *  @param ident Ident in Database
   *  @param name Name of parameter
   *  @param width Total number of digits
   *  @param fraction Number of digits after decimal point
   *  @param exponent Number in form of 10^
   *  @param minValue Minimal value
   *  @param maxValue Maximal value
   *  @param fillValue Value to fill Database with,
   *                   if no value at this parameter can
   *                   be found
   */
  public SAOParamCat(int ident, String name, int width, int fraction, int exponent,
                     float minValue, float maxValue, float fillValue)
  {
    this.ident = ident;
    this.name = name;
    this.width = width;
    this.fraction = fraction;
    this.exponent = exponent;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.fillValue = fillValue;
  }

  /** Getter for ident */
  public int getIdent()
  {
    return this.ident;
  }

  /** Getter for name */
  public String getName()
  {
    return this.name;
  }

  /** Getter for width */
  public int getWidth()
  {
    return width;
  }

  /** Getter for fraction */
  public int getFraction()
  {
    return this.fraction;
  }

  /** Getter for exponent */
  public int getExponent()
  {
    return this.exponent;
  }

  /** Getter for minValue */
  public float getMinValue()
  {
    return this.minValue;
  }

  /** Getter for maxValue */
  public float getMaxValue()
  {
    return this.maxValue;
  }

  /** Getter for fillValue */
  public float getFillValue()
  {
    return this.fillValue;
  }

  /** Getter for SAOName */
  public String getSAOName()
  {
    // Indexed by ident - 1, so an ident below 1 or beyond the table length throws.
    return CH.NAME[this.getSAOIdent()];
  }

  /** Convert ident to SAO-ident, usable as array-index.
   *  Remark: SAO-Ident starts with 1, array-index with 0
   */
  private int getSAOIdent()
  {
    // For example, ident 1 maps to array index 0.
    return this.ident - 1;
  }

  /** Getter for description */
  public String getDescription()
  {
    // Uses the same ident - 1 index as getSAOName.
    return CH.DESCRIPTION[this.getSAOIdent()];
  }
}
