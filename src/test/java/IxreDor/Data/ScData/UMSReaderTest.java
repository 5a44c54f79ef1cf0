/*
 * Copies a sample measurement into a temporary directory and opens it with UMSReader. It moves
 * forward two looks, then checks that readPrev walks back one look at a time to the first and
 * returns null before it.
 */
package IxreDor.Data.ScData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import BRIRIRIX.ControlParSetUp;

import CyvaVo.TestIonograms;

import General.FileRW;

import IxreDor.Data.ScData.Group.GeneralLook;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class UMSReaderTest extends ControlParSetUp {

    /** Backward reads of the sample measurement walk back one look at a time to the first. */
    @Test
    public void readPrevStepsBackToTheFirstLook() throws Exception {
        File dir = Files.createTempDirectory("ums").toFile();
        TestIonograms.copy("/run/tav/sample.tav", dir, "sample.tav");
        FileRW fileRW = new FileRW(new File(dir, "sample.tav").getPath());
        try {
            UMSReader reader = new UMSReader(fileRW, 0);
            long first = ((GeneralLook) reader.readFirst()).getLookNumber();
            reader.readNext();
            // After readFirst and two readNext calls the reader stands at the third look, so the
            // first readPrev yields first + 1.
            reader.readNext();
            assertEquals(first + 1, ((GeneralLook) reader.readPrev()).getLookNumber());
            assertEquals(first, ((GeneralLook) reader.readPrev()).getLookNumber());
            assertNull(reader.readPrev());
        } finally {
            // Closing in finally releases the file even when an assertion fails.
            fileRW.close();
        }
    }
}
