package General;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GroundSolarTest {

   @Test
   public void zenithAtTheTropicAtSolsticeNoon() {
      // June solstice 2020; apparent noon on the Greenwich meridian at about 12:02 UT
      GroundSolar gs = new GroundSolar(23.44, 0.0, new TimeScale(2020, 5, 21, 12, 2, 0));
      // The sun stands overhead, so the zenith is near 0 both at this moment and at the day's
      // noon.
      assertEquals(0.0, gs.getZenith(), 0.3);
      assertEquals(0.0, gs.getNoonZenith(), 0.3);
      // On the Greenwich meridian, 12.0 counts as day and 0.0 as night.
      assertFalse(gs.isNight(12.0));
      assertTrue(gs.isNight(0.0));
   }

   @Test
   public void sunriseAndSunsetAndPolarDay() {
      // Berlin, 20 March 2020: sunrise 05:09 UT, sunset 17:19 UT
      GroundSolar gs = new GroundSolar(52.52, 13.40, new TimeScale(2020, 2, 20, 12, 0, 0));
      // Sunrise and sunset may each differ from the reference by up to two minutes.
      assertEquals(new TimeScale(2020, 2, 20, 5, 9, 0).getTimeInMinutes(),
                   gs.getSunriseTimeUT().getTimeInMinutes(), 2.0);
      assertEquals(new TimeScale(2020, 2, 20, 17, 19, 0).getTimeInMinutes(),
                   gs.getSunsetTimeUT().getTimeInMinutes(), 2.0);
      // At 80 degrees north at this time of year, the sun stays above the horizon all day.
      assertTrue(new GroundSolar(80.0, 0.0, new TimeScale(2020, 5, 21, 0, 0, 0)).isAlwaysAbove());
      // seen from 300 km the sun sets later than on the ground
      GroundSolar high = new GroundSolar(52.52, 13.40, 300.0, new TimeScale(2020, 2, 20, 12, 0, 0));
      assertTrue(high.getSunsetTimeUT().after(gs.getSunsetTimeUT()));
   }

}
