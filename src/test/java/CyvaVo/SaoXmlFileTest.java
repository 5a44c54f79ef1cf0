/*
 * Round-trips one record through SaoXmlFile with its time, a spread-F level, a comment holding
 * XML-special characters and an E trace. It also checks that saving every record of an SBF file
 * and an SAO.XML file as SAO keeps the SAO.XML record's own time.
 */
package CyvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import General.CommonConst;
import General.FileRW;
import General.TimeScale;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SaoXmlFileTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void writtenRecordReadsBack() throws Exception {
    SourcesList sl = new SourcesList("test");
    sl.SC.DP.dim.iFreq = 0.05;
    sl.SC.DP.ts = new TimeScale(2020, 3, 4, 5, 6, 7);
    sl.SC.set(8, 3.1, 0);
    sl.SC.setSpreadFlevel(1);
    // The '<' and '&' must survive both writing and reading as XML.
    sl.SC.comments = "a < b & c";
    sl.SC.start_E(40);
    sl.SC.end_E(41);
    sl.SC.oH[40] = 110.0;
    sl.SC.oH[41] = 115.0;
    File f = File.createTempFile("sao", ".SAO.XML");
    FileRW out = new FileRW(f.getPath());
    // startFile and finishFile bracket the records, and saveOneRecord writes one record between
    // them.
    SaoXmlFile.startFile(out);
    new SaoXmlFile().saveOneRecord(sl, out);
    SaoXmlFile.finishFile(out);
    out.close();

    SourcesList back = new SourcesList("test");
    back.SC.DP.dim.iFreq = 0.05;
    FileRW in = new FileRW(f.getPath(), "r");
    assertTrue(SaoXmlFile.readOneRecord(back.SC, in));
    in.close();
    f.delete();
    assertEquals(sl.SC.DP.ts.getTimeInMilliSeconds(), back.SC.DP.ts.getTimeInMilliSeconds());
    assertEquals(3.1, back.SC.get(8), 1e-9);
    assertEquals(1, back.SC.getSpreadFlevel());
    assertEquals("a < b & c", back.SC.comments);
    // how_many(17) is expected to be 2, matching the two E-trace heights set at indices 40 and 41.
    assertEquals(2, back.SC.how_many(17));
    assertEquals(115.0, back.SC.oH[41], 1e-9);
  }

  /** Save all as SAO of an 18:00 SAO.XML record read after a 14:00 ionogram keeps 18:00. */
  @Test
  public void recordSavedAsSaoKeepsItsTime() throws Exception {
    File dir = tmp.newFolder();
    // Resources are read from the temporary folder, where the station's UDD and STANDARD.ZTP are
    // written next.
    CommonConst.setShareResourcesDir(dir.getPath());
    TestIonograms.writeUdd(dir, "002", "Test Station", "TS002");
    TestIonograms.write(TestIonograms.record(2012, 12, 11, 14, 0, "002"), new File(dir, "a.SBF"));
    SourcesList at18 = TestIonograms.record(2012, 12, 11, 18, 0, "002");
    FileRW out = new FileRW(new File(dir, "b.SAO.XML").getPath());
    SaoXmlFile.startFile(out);
    new SaoXmlFile().saveOneRecord(at18, out);
    SaoXmlFile.finishFile(out);
    out.close();

    SourcesList sl = new SourcesList("test");
    // Both files go into one list: first the 14:00 SBF ionogram, then the 18:00 SAO.XML record.
    sl.readFile(new File(dir, "a.SBF").getPath(), null, false);
    sl.readFile(new File(dir, "b.SAO.XML").getPath(), null, true);
    sl.createOutFile(new File(dir, "c.SAO").getPath(), 43);
    // Each record is loaded with readRecord before addInOutFile writes it to c.SAO.
    for (int i = 0; i < sl.totalRecords(); i++) {
      sl.readRecord(i, 3);
      sl.addInOutFile(i);
    }
    sl.finishOutFile();
    SourcesList back = new SourcesList("test");
    back.readFile(new File(dir, "c.SAO").getPath(), null, false);
    // Only one SAO record is expected back, and its time must be 18:00 rather than the ionogram's
    // 14:00.
    assertEquals(1, back.totalRecords());
    assertEquals(at18.SC.DP.ts.getTimeInMilliSeconds(), back.getRecordTime(0).getTimeInMilliSeconds());
  }
}
