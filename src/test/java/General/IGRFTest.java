/*
 * Checks IGRF field values for one place and date against reference numbers. It also covers
 * extrapolation past the last epoch, refusal of dates before 1900, and the geomagnetic pole that
 * Geopack derives.
 */
package General;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IGRFTest {

   /**
    * Reference: the IGRF-12 coefficients of igrfdata.txt summed independently (numerical gradient
    * of the potential) for 50N 10E, 0 km, 2012.5.
    */
   @Test
   public void fieldAtPlaceAndDate() {
      IGRF igrf = new IGRF();
      // Months count from 0, so this is 2 July 2012, close to the decimal year 2012.5 of the
      // reference.
      igrf.calc(new TimeScale(2012, 6, 2, 0, 0, 0), 50.0, 10.0, 0.0);
      assertEquals(48625.97, igrf.B, 0.1);
      assertEquals(-44373.92, igrf.bR, 0.1);
      assertEquals(705.61, igrf.bF, 0.1);
      assertEquals(2.0186, igrf.dec, 1e-3);
      assertEquals(65.6715, igrf.dip, 1e-3);
      // The gyrofrequency is expected to be B times a fixed factor.
      assertEquals(2.799249e-5 * igrf.B, igrf.fce, 1e-9);
   }

   @Test
   public void extrapolatesAfterTheLastEpochAndRefusesDatesBeforeTheFirst() {
      IGRF igrf = new IGRF();
      igrf.calc(new TimeScale(2017, 0, 1, 0, 0, 0), -33.9, 18.4, 300.0);
      assertEquals(23467.67, igrf.B, 0.1);
      assertEquals(-23.3623, igrf.dec, 1e-3);
      try {
         // This is 31 December 1899, one day before the earliest accepted date.
         igrf.calc(new TimeScale(1899, 11, 31, 0, 0, 0), 0.0, 0.0, 0.0);
         org.junit.Assert.fail("date before 1900 accepted");
      } catch (IllegalArgumentException expected) {
      }
   }

   @Test
   public void geomagneticPoleFromTheDipoleCoefficients() {
      Geopack geopack = new Geopack();
      geopack.recalc(new TimeScale(2015, 0, 1, 0, 0, 0));
      double[] pole = new double[3];
      // Geomagnetic latitude 90 and longitude 0 is the geomagnetic north pole; mapping it gives
      // its geographic latitude and east longitude.
      geopack.magmapToGeomap(new double[] {90.0, 0.0, 0.0}, pole);
      // g10 -29442, g11 -1501, h11 4797.1 (IGRF-12, 2015)
      assertEquals(80.312, pole[0], 1e-3);
      assertEquals(287.375, pole[1], 1e-3);
   }

}
