/*
 * Builds tracker data from the built-in default program of operation code 4 and writes it as an
 * SEHKData measurement to a temporary file. TrkCalMeasurementV1 then reads that file back. The
 * voltages wrap through 0..255, so each entry of the flat array carries a recognisable value.
 */
package BRIRIRIX.Data.HkData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import BRIRIRIX.ControlParSetUp;
import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.Data.Program.OpSpec_TrackerCal;
import BRIRIRIX.Data.TestProg;
import BRIRIRIX.Data.TopSSTTime;

import General.TimeScale;

import IxreDor.Data.HkData.HKMeasurement;
import IxreDor.Data.HkData.SEHKData;
import IxreDor.Data.ScData.MeasGenHeader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class TrkCalMeasurementV1Test extends ControlParSetUp {

  /** A file written as PayloadTrkCal saves tracker data is read back as trackers.dat is read. */
  @Test
  public void trackerFileReadBack() throws Exception {
    // The cast fails unless that default program's operation is an OpSpec_TrackerCal.
    OpSpec_TrackerCal op = (OpSpec_TrackerCal) TestProg.getBuiltInDefaultProg(4).getOperation();
    int[] voltages = new int[op.getLengthOfAttachedArray()];
    for (int i = 0; i < voltages.length; i++)
      voltages[i] = i % 256;
    HKHeader hk = new HKHeader("1", 1, new TimeScale(), new TopSSTTime(new TimeScale()), 0);
    SEHKData hkData = new SEHKData();
    hkData.putSwitchCode(1);
    hkData.putBranch(new TrkCalDataV1(hk, 0, 3, op, voltages));
    HKMeasurement written = new HKMeasurement(hkData, new MeasGenHeader(0L, 0, true, 1));
    File file = File.createTempFile("trackers", ".dat");
    file.deleteOnExit();
    Files.write(file.toPath(), written.getBytes());

    TrkCalMeasurementV1 read = new TrkCalMeasurementV1();
    // A null result from read is taken as a successful read.
    assertNull(read.read(file.getPath()));
    TrkCalDataV1 data = (TrkCalDataV1) read.getHKData().getBranch();
    assertEquals(3, data.getProgNumber());
    // The expectation treats the flat array as rows of N = getNumberOfAntennas() values: row 1
    // starts at N, so its element 1 is voltages[N + 1]. With N = 4 that is voltages[5], which
    // holds 5.
    assertEquals(voltages[op.getNumberOfAntennas() + 1], data.getVoltages(1)[1]);
  }
}
