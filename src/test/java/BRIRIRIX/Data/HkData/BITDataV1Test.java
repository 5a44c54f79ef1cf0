/*
 * Follows BITDataV1 from bytes to file and back. bitDataV1 gives each sensor a value derived from
 * its index or case, and the test extracts that data from its bytes and upgrades it to BITData. It
 * then sets a station ID, wraps the data in an HKMeasurement, writes it to a temporary file and
 * reads it back with HKReader. Each expected number can be traced to the pattern set in bitDataV1.
 * ControlParSetUp sets the constants, forge and control parameters beforehand.
 */
package BRIRIRIX.Data.HkData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import BRIRIRIX.ControlParSetUp;
import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.Data.Program.OpSpec_BuiltInTest;
import BRIRIRIX.Data.TopSSTTime;

import General.Quantities.U_MHz;
import General.TimeScale;

import IxreDor.Data.HkData.HKMeasurement;
import IxreDor.Data.HkData.SEVHKData;
import IxreDor.Data.ScData.HKReader;
import IxreDor.Data.ScData.MeasGenHeader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class BITDataV1Test extends ControlParSetUp {

  /**
   * BIT data as the instrument sends it is read back from its bytes, then upgraded; the upgraded
   * data, saved as PayloadBIT saves it, is read back by HKReader.
   */
  @Test
  public void bitDataReadFromBytes() throws Exception {
    BITDataV1 sent = bitDataV1(0, 1);

    BITDataV1 read = new BITDataV1();
    // A null result from extract counts as success; any other result fails the test.
    assertNull(read.extract(sent.getBytes()));

    assertEquals(1, read.getProgNumber());
    // Digital sensors alternate 0 and 1 by their position in the enum array (i % 2), so the
    // expected value follows each name's position.
    assertEquals(1, read.getStaticDigitalSensors().longValue("SD_3"));
    assertEquals(0, read.getStaticDigitalSensors().longValue("SD_4"));
    // Analog sensor i holds 100 + i, so SA_15 at position 15 reads 115.
    assertEquals(115, read.getStaticAnalogSensors().longValue("SA_15"));
    // A dynamic value is 1000 * case + slot number, so case 3 gives 3000 plus SYNTH_2's slot,
    // which is expected to be 5.
    assertEquals(3005, read.getDynamicAnalogCases().getCase(3).longValue("SYNTH_2"));

    BITData upgraded = (BITData) new BITData().upgradeFromPreviousVersion(read);
    // The station ID is set only on the upgraded data, and it is checked again after the file
    // round trip.
    upgraded.setStationID(77);
    assertEquals(77, upgraded.getStationID());
    // Case 2 gives 2000 plus SYNTH_1's slot, so the upgrade must keep the case values.
    assertEquals(2004, upgraded.getDynamicAnalogCases().getCase(2).longValue("SYNTH_1"));

    upgraded.calcOffset();
    SEVHKData hkData = new SEVHKData();
    hkData.putSwitchCode(0);
    hkData.putBranch(upgraded);
    HKMeasurement saved = new HKMeasurement(hkData, new MeasGenHeader(0L, 0, true, 1));
    // The measurement length is taken from the rounded-up byte length of the whole measurement, so
    // the written file declares its own size.
    saved.getMeasGenHeader().putMeasLength(saved.getRoundUpBytesLength());
    File file = File.createTempFile("bit", ".btd2");
    file.deleteOnExit();
    Files.write(file.toPath(), saved.getBytes());
    // The cast assumes that the first measurement read back is the BITData just written.
    BITData readBack = (BITData) new HKReader(file.getPath(), BITData.class).getFirstMeas();
    assertEquals(77, readBack.getStationID());
    assertEquals(3005, readBack.getDynamicAnalogCases().getCase(3).longValue("SYNTH_2"));
  }

  /** BIT data of the given numbers as the instrument sends it, each sensor with a value of its own. */
  public static BITDataV1 bitDataV1(int schedNumber, int progNumber) throws Exception {
    StaticDigitalSensors digital = new StaticDigitalSensors();
    for (int i = 0; i < SensorConstants.NUMBER_OF_ANONYM_STATIC_DIGITAL_SENSORS; i++)
      digital.put("" + SensorConstants.ANONYM_STATIC_DIGITAL_SENSORS_ENUMS[i], i % 2);
    StaticAnalogSensors analog = new StaticAnalogSensors();
    for (int i = 0; i < SensorConstants.NUMBER_OF_ANONYM_STATIC_ANALOG_SENSORS; i++)
      analog.put("" + SensorConstants.ANONYM_STATIC_ANALOG_SENSORS_ENUMS[i], 100 + i);
    // Each analog case gets its own set of sensors, filled with every DynamicAnalogSensors enum
    // value.
    DynamicAnalogSensors[] caseSensors = new DynamicAnalogSensors[SensorConstants.NUMBER_OF_ANALOG_CASES];
    for (int c = 0; c < caseSensors.length; c++) {
      caseSensors[c] = new DynamicAnalogSensors();
      for (HkEnumsDPS.DynamicAnalogSensors s : HkEnumsDPS.DynamicAnalogSensors.values())
        caseSensors[c].put("" + s, 1000 * c + s.getSlotNumber());
    }
    DynamicAnalogCases cases = new DynamicAnalogCases();
    cases.putCases(caseSensors);
    OpSpec_BuiltInTest op = new OpSpec_BuiltInTest();
    op.putOperationOption(0);
    op.putFrequency(3d, U_MHz.get());
    // calcOffset runs after the option and frequency are set, before the operation goes into the
    // data.
    op.calcOffset();
    HKHeader hk = new HKHeader("1", 1, new TimeScale(), new TopSSTTime(new TimeScale()), 0);
    return new BITDataV1(hk, schedNumber, progNumber, op, digital, analog, cases);
  }
}
