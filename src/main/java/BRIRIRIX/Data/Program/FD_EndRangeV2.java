/*
 * Defines the end-range field, held in DISTANCE_UNITS, with limits running from 0 km to 10000 km
 * converted into those units, and shares one instance as desc.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_km;
import General.Quantities.U_m;
import General.Quantities.Units;

import IxreDor.Data.Program.FD_AbstractEndRange;

//*******************************************************************************

public final class FD_EndRangeV2 extends FD_AbstractEndRange
{
 private static final Units<?> DISTANCE_UNITS = U_m.get(2500);

 public static final FD_EndRangeV2 desc = new FD_EndRangeV2();

//===============================================

 private FD_EndRangeV2()
 {
  // Each bound starts in kilometres, is converted to DISTANCE_UNITS and is cast to int, which
  // drops any fractional part.
  super(DISTANCE_UNITS,
        (int)(U_km.get().qy(    0.0).get(DISTANCE_UNITS)),
        (int)(U_km.get().qy(10000.0).get(DISTANCE_UNITS)));
 }

//-----------------------------------------------

}
