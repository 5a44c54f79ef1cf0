/*
 * Round-trips a Scalings record through SaoFile. Characteristics with status flags, bounds,
 * confidence level, comment, the F2 trace and a full profile are written twice, read back record
 * by record and compared. A second test checks the layer ranges that snapLayers derives from
 * fminF, foF1 and foF2.
 */
package CyvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import General.FileRW;

import java.io.File;

import org.junit.Test;

public class SaoFileTest {

  /**
   * Writer and reader both take their Scalings from here, so dim.iFreq is 0.05 on each side.
   */
  static Scalings scaling() {
    Scalings sc = new SourcesList("test").SC;
    sc.DP.dim.iFreq = 0.05;
    return sc;
  }

  @Test
  public void writtenRecordReadsBack() throws Exception {
    Scalings sc = scaling();
    sc.set(0, 6.25, 0);
    sc.set(31, 285.5, 4);
    sc.setUpperBound(0, 6.5, 1);
    sc.setLowerBound(0, 6.0, 1);
    sc.setConfidenceLevel(22);
    sc.comments = "AR.5002.47";
    sc.start_F2(100);
    sc.end_F2(102);
    sc.oH[100] = 250.0;
    sc.oH[102] = 262.5;
    sc.oA[102] = 40;
    sc.oD[102] = 3;
    sc.th.fullProfile = new FullProfile();
    sc.th.fullProfile.set(2, new double[] {200.0, 250.0}, new double[] {4.0, 6.0});
    File f = File.createTempFile("sao", ".SAO");
    FileRW out = new FileRW(f.getPath());
    // The same record goes out twice, so the test can check that the reader stops after the last
    // one.
    new SaoFile().saveOneRecord(sc, out, 43);
    new SaoFile().saveOneRecord(sc, out, 43);
    out.close();

    Scalings back = scaling();
    FileRW in = new FileRW(f.getPath(), "r");
    assertTrue(SaoFile.readOneRecord(back, in, 1));
    assertTrue(SaoFile.readOneRecord(back, in, 1));
    // The third read finds no record left and returns false.
    assertFalse(SaoFile.readOneRecord(back, in, 1));
    in.close();
    f.delete();
    assertEquals(6.25, back.get(0), 1e-9);
    assertEquals(285.5, back.get(31), 1e-9);
    assertEquals(4, back.status_flag[31]);
    // Characteristic 8 was never set, so it must not come back as available.
    assertFalse(back.isAvailable(8));
    assertEquals(6.5, back.getUpperBound(0), 1e-9);
    assertEquals(22, back.getConfidenceLevel());
    assertEquals("AR.5002.47", back.comments);
    assertEquals(2, back.how_many(7));
    assertEquals(102, back.end_F2());
    assertEquals(262.5, back.oH[102], 1e-9);
    assertEquals(3, back.oD[102]);
    assertEquals(6.0, back.th.fullProfile.frequency[1], 1e-9);
  }

  @Test
  public void layersSnapToTheCharacteristics() {
    Scalings sc = scaling();
    sc.set(6, 2.0, 0);   // fminF
    sc.set(1, 3.0, 0);   // foF1
    sc.set(0, 5.0, 0);   // foF2
    sc.snapLayers();
    assertTrue(sc.F1() && sc.F2());
    assertFalse(sc.E());
    // snapLayers is expected to give F1 and the whole F from index 40, F2 from 61 to 100, no E,
    // and a how_many(7) of 0.
    assertEquals(40, sc.start_F1());
    assertEquals(61, sc.start_F2());
    assertEquals(100, sc.end_F2());
    assertEquals(40, sc.start_F());
    assertEquals(0, sc.how_many(7));
  }
}
