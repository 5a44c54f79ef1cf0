/*
 * Builds a housekeeping measurement whose data take branch 0, filled with first-version BIT data,
 * then writes it and reads it back. It checks the version, the stored length and the program
 * number, then checks that a corrupted first byte makes extract report an error.
 */
package IxreDor.Data.HkData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import BRIRIRIX.ControlParSetUp;
import BRIRIRIX.Data.HkData.BITDataV1Test;

import IxreDor.Data.ScData.MeasGenHeader;

import org.junit.Test;

public class HKMeasurementTest extends ControlParSetUp {

    /** A housekeeping measurement of the first version is read back from its bytes. */
    @Test
    public void measurementReadFromBytes() throws Exception {
        SEHKData hkData = new SEHKData();
        hkData.putSwitchCode(0);
        hkData.putBranch(BITDataV1Test.bitDataV1(2, 5));
        HKMeasurement sent = new HKMeasurement(hkData, new MeasGenHeader(0L, 100, false, 0));
        // The header length is set only after the data are in place, so it equals the length of
        // the finished measurement.
        sent.getMeasGenHeader().putMeasLength(sent.getRoundUpBytesLength());

        HKMeasurement read = new HKMeasurement();
        assertNull(read.extract(sent.getBytes()));
        assertEquals(1, read.getVersion());
        assertEquals(sent.getRoundUpBytesLength(), read.getMeasGenHeader().getMeasLength());
        AbstractHKData bit = (AbstractHKData) read.getHKData().getBranch();
        assertEquals(5, bit.getProgNumber());
        byte[] bytes = sent.getBytes();
        // XOR with 0x55 flips four bits of the first byte, enough to change what the reader finds
        // there.
        bytes[0] ^= 0x55;
        // A non-null result from extract is the reported error for the damaged bytes.
        assertNotNull(new HKMeasurement().extract(bytes));
    }
}
