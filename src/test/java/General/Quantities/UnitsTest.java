/*
 * Checks conversions between units of one measure, that each unit is a single registered instance
 * in its category, and that converting across measures is refused.
 */
package General.Quantities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class UnitsTest {

   @Test
   public void convertsBetweenUnitsOfOneMeasure() {
      // convert takes a value in the receiver's unit and returns it in the argument's unit: 1.5 km
      // is 1500 m, 250 ms is 0.25 s, and 6 ms is 2 steps of 3 ms.
      assertEquals(1500.0, U_km.get().convert(1.5, U_m.get()), 1e-9);
      assertEquals(2.5, U_kHz.get().qy(2500.0).get(U_MHz.get()), 1e-12);
      assertEquals(0.25, U_ms.get().convert(250.0, U_s.get()), 1e-12);
      assertEquals(Math.PI, U_deg.get().convert(180.0, U_rad.get()), 1e-12);
      assertEquals(1.0, U_ug.get().convert(1e9, U_kg.get()), 1e-12);
      // a unit with a multiplier: 3 ms steps
      assertEquals(2.0, U_ms.get().convert(6.0, U_ms.get(3)), 1e-12);
   }

   @Test
   public void unitsAreRegisteredOnceInTheirCategory() {
      // assertSame demands the identical object, so lookup by name has to return the registered
      // instance.
      assertSame(U_km.get(), MeasureCat.getUnitsByName("km"));
      assertSame(MeasureCat.getLength(), U_km.get().getCategory());
      assertSame(U_dB.get(), U_dB.get());
      assertEquals("count", U_count.get().getName());
   }

   @Test(expected = IllegalArgumentException.class)
   public void refusesUnitsOfAnotherMeasure() {
      U_km.get().convert(1.0, U_s.get());
   }

}
