/*
 * Checks that an AntConf with layout, deviation, maximum distance, x-axis declination and four
 * antenna positions given in metres survives conversion to bytes and back.
 */
package BRIRIRIX.Data.ScData.Preface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import BRIRIRIX.SetConst;

import org.junit.BeforeClass;
import org.junit.Test;

public class AntConfTest {

  @BeforeClass
  public static void setUp() {
    // The constants are set once before the tests of this class.
    SetConst.set();
  }

  /** Preface antenna fields to bytes and back; negative coordinates keep their sign. */
  @Test
  public void antennaConfigurationSurvivesBytes() throws Exception {
    double[][] coords_m = { { 0, 0, 0 }, { 17.32, -10, 0.5 }, { -17.32, -10, -0.25 }, { 0, 20, 0 } };
    AntConf conf = new AntConf(FD_AntLayout.ANT_LAYOUT_STANDARD, -12.5, 40.0, 3.25, coords_m);

    AntConf read = new AntConf(conf.getBytes());

    assertEquals(4, read.getNumberOfAntennas());
    assertEquals(FD_AntLayout.ANT_LAYOUT_STANDARD, read.getLayout());
    assertEquals(conf.getDeviation(), read.getDeviation());
    assertEquals(conf.getMaxDistance(), read.getMaxDistance());
    assertEquals(conf.getXAxisDeclination(), read.getXAxisDeclination());
    // The coordinates come back as ints, so both sides are compared in the units the class stores.
    int[][] expected = conf.getAntCoords();
    int[][] actual = read.getAntCoords();
    for (int i = 0; i < expected.length; i++)
      assertArrayEquals(expected[i], actual[i]);
    // Antenna 2's y of -10 m reads as -1000, that is 100 units per metre, and it keeps its sign.
    assertEquals(-1000, actual[2][1]);
  }
}
