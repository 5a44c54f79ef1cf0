package CyvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import General.FileRW;
import General.TimeScale;

import java.io.File;

import org.junit.Test;

public class SaoXmlFileTest {

  @Test
  public void writtenRecordReadsBack() throws Exception {
    SourcesList sl = new SourcesList("test");
    sl.SC.DP.dim.iFreq = 0.05;
    sl.SC.DP.ts = new TimeScale(2020, 3, 4, 5, 6, 7);
    sl.SC.set(8, 3.1, 0);
    sl.SC.setSpreadFlevel(1);
    sl.SC.comments = "a < b & c";
    sl.SC.start_E(40);
    sl.SC.end_E(41);
    sl.SC.oH[40] = 110.0;
    sl.SC.oH[41] = 115.0;
    File f = File.createTempFile("sao", ".SAO.XML");
    FileRW out = new FileRW(f.getPath());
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
    assertEquals(2, back.SC.how_many(17));
    assertEquals(115.0, back.SC.oH[41], 1e-9);
  }
}
