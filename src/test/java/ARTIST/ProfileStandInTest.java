package ARTIST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import CyvaVo.DataPassport;
import CyvaVo.FullProfile;
import CyvaVo.Ionogram;
import CyvaVo.SbfFile;
import CyvaVo.SourcesList;

import General.CommonConst;
import General.FC;
import General.FileRW;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
  private static final String UDD = "*304 <Test Station>\n*307 <TS002>\n*101 <42.6>\n*102 <288.5>\n*032 <2>\n"
      + "*079 <0>\n*090 <3>\n*091 <-30>\n*092 <60>\n*080 <0, 30.00, -30.00, 0>\n*081 <0, 17.32, 17.32, -34.64>\n"
      + "*082 <0, 0, 0, 0>\n";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private final String shareDir = CommonConst.getShareResourcesDir();

  @After
  public void restoreShareDir() {
    CommonConst.setShareResourcesDir(shareDir);
  }

  private static void copy(String resource, File dir, String name) throws Exception {
    File f = new File(dir, name);
    f.getParentFile().mkdirs();
    try (InputStream in = ProfileStandInTest.class.getResourceAsStream(resource)) {
      Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /** Virtual height of the made-up F trace: h'F 220 km, foF2 7 MHz. */
  private static double virtualHeight(double f) {
    return 220 + 40 * (1 / Math.sqrt(1 - f * f / 49.0) - 1);
  }

  /** An SBF ionogram, 1..12 MHz by 50 kHz, 80 km on by 5 km, with the O and X traces of virtualHeight. */
  private static void writeIonogram(File file) throws Exception {
    byte[] header = new byte[60];
    header[0] = 9;
    header[1] = 60;
    header[2] = (byte) 0xFE;
    byte[] p = new byte[57];
    p[0] = FC.byteToBCD2((byte) 26);
    p[3] = FC.byteToBCD2((byte) 12);
    p[4] = FC.byteToBCD2((byte) 11);
    p[5] = FC.byteToBCD2((byte) 12);
    p[6] = FC.byteToBCD2((byte) 30);
    p[8] = p[11] = '0';
    p[9] = p[12] = '0';
    p[10] = p[13] = '2';
    p[14] = p[15] = 1;
    FC.intToBCD6(10000, p, 16);
    FC.shortToBCD4((short) 50, p, 19);
    FC.intToBCD6(120000, p, 21);
    p[26] = -1;
    p[27] = FC.byteToBCD2((byte) 1);
    p[29] = FC.byteToBCD2((byte) 3);
    FC.shortToBCD4((short) 200, p, 30);
    FC.shortToBCD4((short) 80, p, 32);
    p[34] = FC.byteToBCD2((byte) 5);
    FC.shortToBCD4((short) 128, p, 35);
    p[42] = 5;
    System.arraycopy(p, 0, header, 3, p.length);
    SourcesList sl = new SourcesList("test");
    DataPassport dp = sl.SC.DP;
    dp.unpack(header, 4);
    Ionogram ionogram = sl.II;
    ionogram.allocate_memory(dp);
    int offset = dp.baseGainContribution() + dp.sp.const_gain_db;
    for (int f = 0; f < dp.total_freqs(); f++) {
      for (int pol = 0; pol < 2; pol++) {
        ionogram.mpa_dB[pol][f] = offset;
        double fo = dp.index_to_freq(f) - 0.7 * pol;
        double h = fo >= 3.2 && fo < 7.0 ? virtualHeight(fo) : -1;
        for (int ht = 0; ht < dp.total_heights(); ht++) {
          double d = Math.abs(dp.index_to_height(ht) - h);
          if (h > 0 && h < 650 && d < 7.6) ionogram.setRawAmplitude_dB((d < 2.6 ? 60 : 45) + offset, pol, f, ht);
          ionogram.setDoppler(4, pol, f, ht);
        }
      }
    }
    FileRW out = new FileRW(file.getPath(), "rw");
    try {
      assertTrue(SbfFile.writeFile(ionogram, false, out, dp.total_freqs()) > 0);
    } finally {
      out.close();
    }
  }

  /** A run folder with the stand-ins linked in, the ionogram and ARTIST5.ini with the given lines. */
  private File runFolder(String ini) throws Exception {
    File dir = tmp.newFolder();
    CommonConst.setShareResourcesDir(dir.getPath());
    new File(dir, "UDD").mkdirs();
    Files.write(new File(dir, "UDD/002.UDD").toPath(), UDD.getBytes("ISO-8859-1"));
    copy("/run/UDD/STANDARD.ZTP", dir, "UDD/STANDARD.ZTP");
    copy("/run/PZAD/DOPPLER.PZA", dir, "PZAD/DOPPLER.PZA");
    copy("/Artist_IonoRecConveyor.ini", dir, "Artist_IonoRecConveyor.ini");
    for (String program : new String[] {"nhpc", "get_POLAN_profile.EXE"})
      Files.createSymbolicLink(new File(dir, program).toPath(), new File("stubs/bin", program).getAbsoluteFile().toPath());
    Files.write(new File(dir, "ARTIST5.ini").toPath(), ini.getBytes("ISO-8859-1"));
    writeIonogram(new File(dir, "TS002.SBF"));
    return dir;
  }

  /** Runs ARTIST in console mode on the ionogram of dir; returns the scaling of the SAO it writes. */
  private static SourcesList scale(File dir) throws Exception {
    ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), "ARTIST.Processor", "-c", "-f:TS002.SBF")
        .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "artist.log"));
    pb.environment().put("PATH", new File(System.getProperty("java.home"), "bin") + File.pathSeparator + System.getenv("PATH"));
    assertTrue("ARTIST did not end", pb.start().waitFor(100, TimeUnit.SECONDS));
    String log = new String(Files.readAllBytes(new File(dir, "artist.log").toPath()), "ISO-8859-1");
    assertFalse(log, log.contains("NHPC") || log.contains("POLAN") || log.contains("get_Polan"));
    SourcesList sl = new SourcesList("test");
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
    assertTrue(sl.SC.get(31) > 225 && sl.SC.get(31) < virtualHeight(6.75));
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
    SourcesList plain = scale(runFolder(""));
    File dir = runFolder("AddPolanUncertainties=true\n");
    SourcesList polan = scale(dir);
    assertFalse(new File(dir, "SAO.SAO").exists());
    assertEquals(0, new File(dir, "gaim_edp2").list().length);
    FullProfile inner = plain.SC.thInternalBound.fullProfile, outer = plain.SC.thExternalBound.fullProfile;
    FullProfile innerP = polan.SC.thInternalBound.fullProfile, outerP = polan.SC.thExternalBound.fullProfile;
    boolean wider = false;
    for (int i = 0; i < inner.height.length; i++) {
      assertTrue(innerP.frequency[i] <= inner.frequency[i] + 0.001 && outerP.frequency[i] >= outer.frequency[i] - 0.001);
      wider |= innerP.frequency[i] < inner.frequency[i] - 0.01 || outerP.frequency[i] > outer.frequency[i] + 0.01;
    }
    assertTrue(wider);
  }
}
