package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;

/** Descriptor of field Inter-Pulse Period. */
public final class FD_InterPulsePeriod extends ByteFieldDesc {
  //==========================================================================
  //For using in other classes
  /** Shortest Interpulse Period Units to be used (from Const). */
  public static final Units<?> SHORTEST_IPP_UNITS =
    Const.getShortestInterpulsePeriodUnits();  
  /** Maximal value of Inter-Pulse Period (from Const). */
  public static final int MAX_IPP_PERIOD=Const.getMaxInterpulsePeriod();
  //==========================================================================

  //For describing the field
  //Name
  public static final String NAME = "Inter-Pulse Period";
  //Mnemonic name
  public static final String MNEMONIC = "IPP";
  //Field length in bytes
  public static final int LENGTH = 1;
  //Field description
  public static final String DESCRIPTION =
    "in ["+SHORTEST_IPP_UNITS.getName()+"] units";

  //--------------------------------------------------------------------------

  //The instantiation of this class
  public static final FD_InterPulsePeriod desc = new FD_InterPulsePeriod();
  //--------------------------------------------------------------------------

  private FD_InterPulsePeriod() {
    // Bounds are counted in the shortest inter-pulse period units from Const.
    super(NAME,SHORTEST_IPP_UNITS,0,LENGTH,MNEMONIC,DESCRIPTION);
    // The minimum is 1, so a zero period is rejected.
    setMinMaxVal(1,MAX_IPP_PERIOD);
    // Validation after the limits are set.
    checkInit();
  }
}
