package BRIRIRIX.Data.Program;

import General.Quantities.U_km;
import General.Quantities.U_m;
import General.Quantities.Units;

import IxreDor.Data.Program.FD_AbstractStartRange;

/**
 * This is the Field Description of the *Start Range*, covering 0 to 10000 km.
 */
public final class FD_StartRangeV2 extends FD_AbstractStartRange {

  /**
   * One unit is 2500 m, so the range bounds below come out as 0 and 4000 units.
   */
  static private final Units<?> DISTANCE_UNITS = U_m.get( 2500);

  static public final FD_StartRangeV2 desc = new FD_StartRangeV2();
  // Private Constructors ===========================================================================
  /** The only constructor. */
  private FD_StartRangeV2() {
    // 10000 km is 10,000,000 m, which divided by 2500 m gives a maximum of 4000; the casts
    // truncate any fraction.
    super( DISTANCE_UNITS, 
      (int)U_km.get().qy(0.0).get( DISTANCE_UNITS),
      (int)U_km.get().qy(10000.0).get( DISTANCE_UNITS));
  }
}
