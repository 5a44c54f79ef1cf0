package BRIRIRIX.Data.Program;

import General.C;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/**
 * This is the Field Description of the *Top of Range Window*, the top range
 * of the search window for the strongest echo.
 */
public final class FD_TopOfRangeWindow extends ByteFieldDesc {
  // Constants ======================================================================================
    static final public Units<?> DISTANCE_UNITS = Const.getDistanceUnits();
  
  /**
   * The limits come from Const, so the valid range follows the configured distance units rather
   * than a fixed number.
   */
  static final public int MIN_DIST = Const.getMinDistance();
  static final public int MAX_DIST = Const.getMaxDistance();
  
  static final public String NAME =  "Top Range of Search Window for the strongest echo";
  static final public String MNEMONIC = "TOP_RANGE";
  /**
   * Two bytes are used so that distances above 255 units can be stored.
   */
  static final public int LENGTH = 2;
  static final public String DESCRIPTION 
    = "Top Range of Search Window for the strongest echo" + C.EOL
    + "Search Window is used to select a subset of ranges (see NRO) " 
    + "around the strongest echo, in " + DISTANCE_UNITS.getNameSq() + " units";
  
  /**
   * Declared after DISTANCE_UNITS, the limits and DESCRIPTION, all of which the constructor reads.
   */
  static final public FD_TopOfRangeWindow desc=  new FD_TopOfRangeWindow();  
  // Private Constructors ===========================================================================
  /**
   * The only constructor.
   */
  private FD_TopOfRangeWindow() {
    super( NAME, DISTANCE_UNITS, 0, LENGTH, MNEMONIC, DESCRIPTION);
    // Values outside MIN_DIST to MAX_DIST are rejected.
    setMinMaxVal( MIN_DIST, MAX_DIST);
    checkInit();
  }
}
