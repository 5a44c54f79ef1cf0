package IxreDor.Data.HkData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.Data.HkData.BITDataV1;
import BRIRIRIX.Data.HkData.DynamicAnalogCases;
import BRIRIRIX.Data.HkData.DynamicAnalogSensors;
import BRIRIRIX.Data.HkData.HkEnumsDPS;
import BRIRIRIX.Data.HkData.SensorConstants;
import BRIRIRIX.Data.HkData.StaticAnalogSensors;
import BRIRIRIX.Data.HkData.StaticDigitalSensors;
import BRIRIRIX.Data.Program.OpSpec_BuiltInTest;
import BRIRIRIX.Data.TopSSTTime;
import BRIRIRIX.SetConst;

import General.Quantities.U_MHz;
import General.TimeScale;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.MeasGenHeader;
import IxreDor.IxreDor_ControlPar;

import org.junit.BeforeClass;
import org.junit.Test;

public class HKMeasurementTest {

    @BeforeClass
    public static void setUp() {
        SetConst.set();
        AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
        // the receiver gain descriptors read the receiver card of the control parameters
        new BRIRIRIX_ControlPar(new String[0], IxreDor_ControlPar.ENVIRONMENT_TYPE_STANDALONE);
    }

    /** A housekeeping measurement of the first version is read back from its bytes. */
    @Test
    public void measurementReadFromBytes() throws Exception {
        StaticDigitalSensors digital = new StaticDigitalSensors();
        for (int i = 0; i < SensorConstants.NUMBER_OF_ANONYM_STATIC_DIGITAL_SENSORS; i++)
            digital.put("" + SensorConstants.ANONYM_STATIC_DIGITAL_SENSORS_ENUMS[i], 1);
        StaticAnalogSensors analog = new StaticAnalogSensors();
        for (int i = 0; i < SensorConstants.NUMBER_OF_ANONYM_STATIC_ANALOG_SENSORS; i++)
            analog.put("" + SensorConstants.ANONYM_STATIC_ANALOG_SENSORS_ENUMS[i], 100);
        DynamicAnalogSensors[] cases = new DynamicAnalogSensors[SensorConstants.NUMBER_OF_ANALOG_CASES];
        for (int c = 0; c < cases.length; c++) {
            cases[c] = new DynamicAnalogSensors();
            for (HkEnumsDPS.DynamicAnalogSensors s : HkEnumsDPS.DynamicAnalogSensors.values())
                cases[c].put("" + s, 1000);
        }
        DynamicAnalogCases analogCases = new DynamicAnalogCases();
        analogCases.putCases(cases);
        OpSpec_BuiltInTest op = new OpSpec_BuiltInTest();
        op.putOperationOption(0);
        op.putFrequency(3d, U_MHz.get());
        op.calcOffset();
        HKHeader hk = new HKHeader("1", 1, new TimeScale(), new TopSSTTime(new TimeScale()), 0);
        SEHKData hkData = new SEHKData();
        hkData.putSwitchCode(0);
        hkData.putBranch(new BITDataV1(hk, 2, 5, op, digital, analog, analogCases));
        HKMeasurement sent = new HKMeasurement(hkData, new MeasGenHeader(0L, 100, false, 0));
        sent.getMeasGenHeader().putMeasLength(sent.getRoundUpBytesLength());

        HKMeasurement read = new HKMeasurement();
        assertNull(read.extract(sent.getBytes()));
        assertEquals(1, read.getVersion());
        assertEquals(sent.getRoundUpBytesLength(), read.getMeasGenHeader().getMeasLength());
        AbstractHKData bit = (AbstractHKData) read.getHKData().getBranch();
        assertEquals(5, bit.getProgNumber());
        byte[] bytes = sent.getBytes();
        bytes[0] ^= 0x55;
        assertNotNull(new HKMeasurement().extract(bytes));
    }
}
