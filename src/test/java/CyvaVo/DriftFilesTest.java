/*
 * Tests that the drift file formats survive a write and a read: SKY entries, DFT blocks and DVL
 * lines, plus azimuth averaging over the sources of a sounding subcase. The header helper builds
 * one DFT entry header, which the SKY tests wrap in a SKY header. The file tests write to a
 * temporary file, reopen it with FileRW, check the values read back and delete the file.
 */
package CyvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CyvaVo.SKYChars.SKYAvgCharAzimuth;

import General.FileRW;
import General.Quantities.U_deg;
import General.TimeScale;

import java.io.File;

import org.junit.Test;

public class DriftFilesTest {

  /**
   * Fixed values that the tests check later: station 77, one frequency (start equals end), one
   * polarization, 16 Dopplers and 2 output heights.
   */
  private static DFTEntryHeader header(TimeScale t) {
    DFTEntryHeader h = new DFTEntryHeader();
    h.setTime(t);
    h.setStationID(77);
    h.setStartFrequency(3);
    h.setEndFrequency(3);
    h.setNumberOfPolarizations(1);
    h.setNumberOfDopplers(16);
    h.setNumberOfHeightsToOutput(2);
    h.setPulsesPerSecond(100);
    return h;
  }

  @Test
  public void skyFileReadsBack() throws Exception {
    TimeScale t0 = new TimeScale(2022, 5, 6, 7, 0, 0);
    TimeScale[] times = {t0, new TimeScale(2022, 5, 6, 7, 0, 30)};
    // Indexed [case][height], so two times by two heights give the four subcases asserted after
    // the reference scan.
    SKYSubcase[][] o = new SKYSubcase[2][2];
    for (int c = 0; c < 2; c++)
      for (int h = 0; h < 2; h++) {
        o[c][h] = new SKYSubcase(times[c].getTimeInMinutes());
        o[c][h].frequency_MHz = 3.0;
        // Ranges are 250 km for height 0 and 255 km for height 1, so a read that returns 255
        // proves it reached the second subcase.
        o[c][h].range_km = 250.0 + 5 * h;
        o[c][h].sources = new SKYSource[] {new SKYSource(12.5, 200.0, 1000.0, -3, 1.5)};
      }
    SKYEntryHeader header = new SKYEntryHeader(header(t0));
    File f = File.createTempFile("sky", ".SKY");
    // Null stands in the X subcase slot here; the next test passes null for the O array instead.
    new SKYEntryData(header, o, null, times).write(f.getPath());

    FileRW in = new FileRW(f.getPath(), "r");
    // The file holds a single entry, so the location length found by this scan must equal the
    // whole file length.
    SKYEntryLocAndIdent id = new SKYEntryData().readForReference(in, null, null);
    assertEquals(77, id.stationID);
    assertEquals(t0.getTimeInMilliSeconds(), id.time.getTimeInMilliSeconds());
    assertEquals(4, id.location.numberOfSubcases);
    assertEquals(f.length(), id.location.length);

    // The reference scan moved the read position, so it goes back to the start to parse the header
    // line again.
    in.seek(0);
    SKYEntryHeader back = new SKYEntryHeader(in.readLine());
    assertEquals(16, back.getNumberOfDopplers());
    SKYSubcase s = new SKYSubcase(0);
    // Two reads are needed: the first returns the 250 km subcase and the second the 255 km one
    // checked below.
    assertTrue(s.read(in));
    assertTrue(s.read(in));
    assertEquals(255.0, s.range_km, 1e-9);
    // The Doppler number and azimuth come from the fourth and second SKYSource constructor
    // arguments.
    assertEquals(-3, s.sources[0].getDopNumber());
    assertEquals(200.0, s.sources[0].getAzimuth_deg(), 1e-9);
    in.close();
    f.delete();
  }

  @Test
  public void skyFileWithOnlyXSubcasesIsWritten() throws Exception {
    TimeScale t0 = new TimeScale(2022, 5, 6, 7, 0, 0);
    TimeScale[] times = {t0};
    // One time and two heights, written only as X subcases, to check that the writer still emits
    // them when the O array is null.
    SKYSubcase[][] x = new SKYSubcase[1][2];
    for (int h = 0; h < 2; h++) {
      x[0][h] = new SKYSubcase(t0.getTimeInMinutes());
      x[0][h].frequency_MHz = 3.0;
      x[0][h].range_km = 250.0 + 5 * h;
      x[0][h].sources = new SKYSource[] {new SKYSource(12.5, 200.0, 1000.0, -3, 1.5)};
    }
    File f = File.createTempFile("sky", ".SKY");
    new SKYEntryData(new SKYEntryHeader(header(t0)), null, x, times).write(f.getPath());

    FileRW in = new FileRW(f.getPath(), "r");
    in.readLine();
    SKYSubcase s = new SKYSubcase(0);
    assertTrue(s.read(in));
    assertTrue(s.read(in));
    assertEquals(255.0, s.range_km, 1e-9);
    in.close();
    f.delete();
  }

  @Test
  public void averageAzimuthKeepsTheSourcesAzimuth() {
    SKYSubcase s = new SKYSubcase(0);
    // Both sources have azimuth 30 but different values in the first argument, so the average must
    // stay exactly 30.
    s.sources = new SKYSource[] {new SKYSource(10.0, 30.0, 1000.0, 1, 1.0),
                                 new SKYSource(20.0, 30.0, 1000.0, 1, 1.0)};
    SKYAvgCharAzimuth az = new SKYAvgCharAzimuth();
    // The calculator is driven as init, then one calcNext per source index, then end, before the
    // result is read.
    az.calcInit();
    az.calcNext(s, 0);
    az.calcNext(s, 1);
    az.calcEnd();
    assertEquals(30.0, az.getQty().get(U_deg.get()), 1e-9);
  }

  @Test
  public void dftFileReadsBack() throws Exception {
    TimeScale t0 = new TimeScale(2022, 5, 6, 7, 0, 0);
    // 4 by 16 arrays match the 4 and 16 passed to each DFTSubcase. Only cell [2][5] is nonzero, so
    // the read-back check fails if cells are moved.
    double[][] amp = new double[4][16];
    double[][] ph = new double[4][16];
    amp[2][5] = 40.5;
    ph[2][5] = 90.0;
    DFTSubcase[][] o = new DFTSubcase[1][2];
    for (int h = 0; h < 2; h++)
      o[0][h] = new DFTSubcase(t0.getTimeInMinutes(), 3000.0, 250.0 + 5 * h, 12.0, 0, 4, 16, amp, ph);
    File f = File.createTempFile("dft", ".DFT");
    FileRW out = new FileRW(f.getPath());
    // Two subcases fit in one block, so write reports exactly one BLOCK_SIZE of bytes.
    assertEquals(DFTBlock.BLOCK_SIZE, new DFTEntryData(header(t0), o, null, new TimeScale[] {t0}).write(out));
    out.close();

    FileRW in = new FileRW(f.getPath(), "r");
    DFTBlock block = new DFTBlock();
    assertTrue(block.read(in));
    in.close();
    f.delete();
    // A single written block must be the entry's first block and carry both subcases.
    assertTrue(block.isFirstBlock());
    assertEquals(2, block.getNumberOfSubcases());
    assertEquals(77, block.getHeader().getStationID());
    DFTSubcase s = block.getSubcases()[1];
    assertEquals(255.0, s.getRange_km(), 1e-9);
    assertEquals(40.5, s.getAmplitudes()[2][5], 1e-9);
    assertEquals(90.0, s.getPhases()[2][5], 1e-9);
  }

  @Test
  public void dvlLineReadsBack() throws Exception {
    DVLEntryData data = new DVLEntryData();
    data.putVX(-30.5);
    data.putVZ_err(1.2);
    data.putCoord(General.LocalCoordSys.GM);
    data.putUpperFreq(3.8);
    TimeScale t = new TimeScale(2006, 5, 27, 0, 1, 30);
    // Builds a version 2 line from a station, a time and the data string; the line is then parsed
    // back field by field.
    String line = DVLEntry.toDVLStr(new Station(40, "JR055", 54.6, 13.4), t, data.toDVLString(), 2);

    DVLEntryData back = new DVLEntryData();
    back.fillFromLine(line);
    assertEquals(2, DVLEntryData.getVersion(line));
    assertEquals(t.getTimeInMilliSeconds(), DVLEntryData.getTimeFromLine(line).getTimeInMilliSeconds());
    assertEquals(-30.5, back.getVX(), 1e-9);
    assertEquals(1.2, back.getVZ_err(), 1e-9);
    assertEquals(General.LocalCoordSys.GM, back.getCoord());
    assertEquals(3.8, back.getUpperFreq(), 1e-9);
  }

  @Test
  public void firstVersionDvlLineNamesItsStationByUrsi() throws Exception {
    // A first-version line that names its station by code is expected to resolve to station ID
    // 809.
    assertEquals(809, DVLEntryData.getStation("CXM9B 2006 147 000130").getSID());
  }
}
