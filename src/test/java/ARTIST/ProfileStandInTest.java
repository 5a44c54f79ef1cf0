package ARTIST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static CyvaVo.TestIonograms.copy;
import static CyvaVo.TestIonograms.record;
import static CyvaVo.TestIonograms.traces;
import static CyvaVo.TestIonograms.virtualHeight;
import static CyvaVo.TestIonograms.write;
import static CyvaVo.TestIonograms.writeUdd;

import CyvaVo.FullProfile;
import CyvaVo.SourcesList;

import General.CommonConst;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ARTIST's profile jobs with the stand-ins of nhpc and get_POLAN_profile.EXE linked into the
 * shared folder (the run folder), as the README sets a run folder up.
 */
public class ProfileStandInTest {
  /**
   * The rule deletes each test's folders afterwards.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * The value is taken when the test object is made and put back after each test, because
   * runFolder changes it.
   */
  private final String shareDir = CommonConst.getShareResourcesDir();

  @After
  public void restoreShareDir() {
    CommonConst.setShareResourcesDir(shareDir);
  }

  /** A run folder with the stand-ins linked in, the ionogram and ARTIST5.ini with the given lines. */
  private File runFolder(String ini) throws Exception {
    File dir = tmp.newFolder();
    CommonConst.setShareResourcesDir(dir.getPath());
    writeUdd(dir, "002", "Test Station", "TS002");
    copy("/run/PZAD/DOPPLER.PZA", dir, "PZAD/DOPPLER.PZA");
    copy("/Artist_IonoRecConveyor.ini", dir, "Artist_IonoRecConveyor.ini");
    for (String program : new String[] {"nhpc", "get_POLAN_profile.EXE"})
      Files.createSymbolicLink(new File(dir, program).toPath(), new File("stubs/bin", program).getAbsoluteFile().toPath());
    Files.write(new File(dir, "ARTIST5.ini").toPath(), ini.getBytes("ISO-8859-1"));
    // the O and X traces of an F layer alone: h'F 220 km, foF2 7 MHz
    write(traces(record(2026, 12, 11, 12, 30, "002"), 0, 0, 7.0, 220, 0), new File(dir, "TS002.SBF"));
    return dir;
  }

  /** Runs ARTIST in console mode on the ionogram of dir; returns the scaling of the SAO it writes. */
  private static SourcesList scale(File dir) throws Exception {
    ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), "ARTIST.Processor", "-c", "-f:TS002.SBF")
        .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "artist.log"));
    // Putting the JVM's bin folder first on the child's PATH makes a plain java there the one
    // running the tests.
    pb.environment().put("PATH", new File(System.getProperty("java.home"), "bin") + File.pathSeparator + System.getenv("PATH"));
    assertTrue("ARTIST did not end", pb.start().waitFor(100, TimeUnit.SECONDS));
    String log = new String(Files.readAllBytes(new File(dir, "artist.log").toPath()), "ISO-8859-1");
    // Any mention of the profile programs in the log fails the test.
    assertFalse(log, log.contains("NHPC") || log.contains("POLAN") || log.contains("get_Polan"));
    SourcesList sl = new SourcesList("test");
    // The SAO name is fixed by the record's date and time.
    sl.readFile(new File(dir, "Output/TS002_20261211(345)123000.SAO").getPath(), null, false);
    sl.readRecord(0, 1);
    return sl;
  }

  /**
   * nhpc inverts the traces: the SAO has a profile whose peak is foF2 at hmF2, hmF2 between h'F
   * and the virtual height of the top of the trace, and the .edp2 holds its rows up to the peak.
   */
  @Test(timeout = 120000)
  public void nhpcStandInGivesTheProfileOfTheTraces() throws Exception {
    File dir = runFolder("WriteSingleEdp2Files=true\n");
    SourcesList sl = scale(dir);
    FullProfile fp = sl.SC.th.fullProfile;
    assertNotNull(fp);
    assertEquals(7.0, sl.SC.get(0), 0.4);
    assertEquals(sl.SC.get(0), fp.getMaxFreq(), 0.01);
    assertEquals(sl.SC.get(31), fp.getPeakHeight(), 0.01);
    // hmF2 must lie above 225 km, 5 km over h'F, and below the virtual height at 6.75 MHz.
    assertTrue(sl.SC.get(31) > 225 && sl.SC.get(31) < virtualHeight(6.75, 220, 40, 7.0));
    assertTrue(sl.SC.th.isFlayerAvailable());

    List<String> edp2 = Files.readAllLines(new File(dir, "Output/TS002_20263451230.edp2").toPath());
    assertTrue(edp2.size() > 20);
    String[] peak = edp2.get(1).trim().split("\\s+");
    assertEquals(sl.SC.get(31), Double.parseDouble(peak[0]), 0.01);
    String[] top = edp2.get(edp2.size() - 1).trim().split("\\s+");
    assertEquals(sl.SC.get(31), Double.parseDouble(top[0]), 0.01);
    assertEquals(sl.SC.get(0), Double.parseDouble(top[1]), 0.01);
  }

  /** With AddPolanUncertainties the .POL of the stand-in is written and read: the profile bounds widen. */
  @Test(timeout = 120000)
  public void polanStandInWidensTheProfileBounds() throws Exception {
    // The plain run gives the bounds to compare against.
    SourcesList plain = scale(runFolder(""));
    File dir = runFolder("AddPolanUncertainties=true\n");
    SourcesList polan = scale(dir);
    assertFalse(new File(dir, "SAO.SAO").exists());
    assertEquals(0, new File(dir, "gaim_edp2").list().length);
    FullProfile inner = plain.SC.thInternalBound.fullProfile, outer = plain.SC.thExternalBound.fullProfile;
    FullProfile innerP = polan.SC.thInternalBound.fullProfile, outerP = polan.SC.thExternalBound.fullProfile;
    boolean wider = false;
    // Both runs are assumed to share the same height grid.
    for (int i = 0; i < inner.height.length; i++) {
      // With a 0.001 margin, the inner bound may only fall and the outer only rise.
      assertTrue(innerP.frequency[i] <= inner.frequency[i] + 0.001 && outerP.frequency[i] >= outer.frequency[i] - 0.001);
      // At least one height must move by more than 0.01 for the bounds to count as wider.
      wider |= innerP.frequency[i] < inner.frequency[i] - 0.01 || outerP.frequency[i] > outer.frequency[i] + 0.01;
    }
    assertTrue(wider);
  }
}
