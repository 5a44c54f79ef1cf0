package ARTIST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static CyvaVo.TestIonograms.copy;
import static CyvaVo.TestIonograms.record;
import static CyvaVo.TestIonograms.traces;
import static CyvaVo.TestIonograms.write;
import static CyvaVo.TestIonograms.writeUdd;

import CyvaVo.Scalings;
import CyvaVo.SourcesList;

import General.CommonConst;
import General.FC;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConsoleScalingTest {
  private static File dir;
  private static Scalings sc;
  private static String saoText;

  /**
   * The made-up ionogram, written by SbfFile, is scaled by ARTIST started in console mode
   * (-c -f:file) in its own working folder, with the MUF file and the automatic drift frequency
   * switched on in ARTIST5.ini; the SAO it writes is read back by SourcesList.
   */
  @BeforeClass
  public static void scaleInConsoleMode() throws Exception {
    // Each run needs its own working folder, because ARTIST writes Output, artist.log and
    // AUTOFREQ.REM there.
    dir = Files.createTempDirectory("artist").toFile();
    writeUdd(dir, "002", "Test Station", "TS002");
    copy("/run/PZAD/DOPPLER.PZA", dir, "PZAD/DOPPLER.PZA");
    copy("/Artist_IonoRecConveyor.ini", dir, "Artist_IonoRecConveyor.ini");
    Files.write(new File(dir, "ARTIST5.ini").toPath(), "WriteSingleMufFile=true\nAutodriftAlgorithm=1\n".getBytes("ISO-8859-1"));
    String shareDir = CommonConst.getShareResourcesDir();
    // The share folder is static and global. It points at the temp folder while the ionogram is
    // written and the SAO is read, and is put back in finally so later tests see the old value.
    CommonConst.setShareResourcesDir(dir.getPath());
    try {
      File sbf = new File(dir, "TS002.SBF");
      // O traces foE 3 and foF2 7 MHz over 36 dB noise
      write(traces(record(2026, 12, 11, 12, 30, "002"), 3.0, 105, 7.0, 220, 36), sbf);
      assertTrue("ARTIST did not end", runArtist(dir, sbf));
      File[] sao = new File(dir, "Output").listFiles((d, name) -> name.endsWith(".SAO"));
      // There must be exactly one SAO for the one ionogram.
      assertEquals(1, sao.length);
      saoText = new String(Files.readAllBytes(sao[0].toPath()), "ISO-8859-1");
      SourcesList sl = new SourcesList("test");
      sl.readFile(sao[0].getPath(), null, false);
      sl.readRecord(0, 1);
      sc = sl.SC;
    } finally {
      CommonConst.setShareResourcesDir(shareDir);
    }
  }

  /**
   * The child uses this JVM and class path, so it sees the same classes and resources as the test.
   * Its output and errors both go to artist.log.
   */
  private static boolean runArtist(File dir, File sbf) throws Exception {
    Process artist = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), "ARTIST.Processor", "-c", "-f:" + sbf.getPath())
        .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "artist.log")).start();
    // On timeout the process is killed so it does not outlive the test, and false is returned.
    boolean ended = artist.waitFor(150, TimeUnit.SECONDS);
    if (!ended) artist.destroyForcibly();
    return ended;
  }

  /** foF2, h'F, foE and h'E lie near those of the traces; the SAO has no NaN. */
  @Test
  public void consoleRunScalesTheEAndFTraces() {
    // Tolerances are 0.4 MHz and 10 km for F, and 0.2 MHz and 5 km for E.
    assertEquals(7.0, sc.get(0), 0.4);
    assertEquals(220, sc.get(10), 10);
    assertEquals(3.0, sc.get(8), 0.2);
    assertEquals(105, sc.get(12), 5);
    assertFalse(saoText.contains("NaN"));
  }

  /** The scaled E and F traces carry the amplitudes of the ionogram's echoes (45 or 60 dB). */
  @Test
  public void scaledTracesHaveTheEchoAmplitudes() {
    for (int p : new int[] { sc.start_E(), sc.end_E(), sc.start_F2(), sc.end_F2() }) {
      // A negative pixel would mean the trace end was not found.
      assertTrue(p >= 0);
      // A threshold of 45 accepts either echo amplitude.
      assertTrue("amplitude " + sc.oA[p] + " at pixel " + p, sc.oA[p] >= 45);
    }
  }

  /** The MUF file has, for each distance, a MUF above foF2. */
  @Test
  public void mufFileHasTheMufOfEachDistance() throws Exception {
    File[] muf = new File(dir, "Output").listFiles((d, name) -> name.endsWith(".MUF"));
    assertEquals(1, muf.length);
    List<String> lines = Files.readAllLines(muf[0].toPath());
    // The file has three header lines, then one row per distance in muf_distance order.
    assertEquals(3 + Scalings.muf_distance.length, lines.size());
    for (int i = 0; i < Scalings.muf_distance.length; i++) {
      // Fields are split on runs of spaces after trimming.
      String[] row = lines.get(3 + i).trim().split(" +");
      assertEquals((int) Scalings.muf_distance[i], Integer.parseInt(row[0]));
      double mhz = Double.parseDouble(row[1]);
      assertTrue(row[1], mhz > sc.get(0) && mhz < 999);
    }
  }

  /**
   * With AutodriftAlgorithm set, ARTIST writes AUTOFREQ.REM after the ionogram: the F drift
   * frequency (kHz, decimal, as the main program's file channel reads it) lies on the F trace.
   */
  @Test
  public void autodriftFrequencyLiesOnTheFTrace() throws Exception {
    List<String> lines = Files.readAllLines(new File(dir, "AUTOFREQ.REM").toPath());
    int kHz = Integer.parseInt(lines.get(1).trim());
    // Scaled values are in MHz, so they are multiplied by 1000 to compare with kHz.
    assertTrue(kHz + " kHz", kHz >= sc.get(6) * 1000 && kHz <= sc.get(0) * 1000);
    // The next line must lie within 20 of h'F.
    assertEquals(sc.get(10), Integer.parseInt(lines.get(2).trim()), 20);
  }

  /**
   * A chain whose last step gives no traces ends with a message, and the program exits without
   * an automatic drift frequency.
   */
  @Test
  public void chainWithoutTracesEndsAndExits() throws Exception {
    File dir2 = Files.createTempDirectory("artist").toFile();
    new File(dir2, "UDD").mkdirs();
    // This reuses the UDD, ini and ionogram of the @BeforeClass folder, so that setup must have
    // run.
    Files.copy(new File(dir, "UDD/002.UDD").toPath(), new File(dir2, "UDD/002.UDD").toPath());
    Files.copy(new File(dir, "ARTIST5.ini").toPath(), new File(dir2, "ARTIST5.ini").toPath());
    copy("/run/PZAD/DOPPLER.PZA", dir2, "PZAD/DOPPLER.PZA");
    String chain = new String(Files.readAllBytes(new File(dir, "Artist_IonoRecConveyor.ini").toPath()), "ISO-8859-1");
    Files.write(new File(dir2, "Artist_IonoRecConveyor.ini").toPath(),
        chain.replace(",EllaLia.RS_Anna", "").replace(",,,,,,,,", ",,,,,,,").getBytes("ISO-8859-1"));
    File sbf = new File(dir2, "TS002.SBF");
    Files.copy(new File(dir, "TS002.SBF").toPath(), sbf.toPath());
    assertTrue("ARTIST did not end", runArtist(dir2, sbf));
    String log = new String(Files.readAllBytes(new File(dir2, "artist.log").toPath()), "ISO-8859-1");
    assertTrue(log, log.contains("Recognition chain ends with"));
    assertFalse(log, log.contains("Exception in thread"));
    // nothing scaled: no drift frequency goes to the instrument
    assertFalse(new File(dir2, "AUTOFREQ.REM").exists());
  }

  /**
   * Without Artist_IonoRecConveyor.ini (no stored recognition chain) ARTIST starts with an empty
   * chain and still writes the SAO of the ionogram.
   */
  @Test
  public void runWithoutChainIniEndsWithTheSao() throws Exception {
    // Neither the chain ini nor ARTIST5.ini is copied, so the run uses defaults only.
    File dir2 = Files.createTempDirectory("artist").toFile();
    new File(dir2, "UDD").mkdirs();
    Files.copy(new File(dir, "UDD/002.UDD").toPath(), new File(dir2, "UDD/002.UDD").toPath());
    copy("/run/PZAD/DOPPLER.PZA", dir2, "PZAD/DOPPLER.PZA");
    File sbf = new File(dir2, "TS002.SBF");
    Files.copy(new File(dir, "TS002.SBF").toPath(), sbf.toPath());
    assertTrue("ARTIST did not end", runArtist(dir2, sbf));
    String log = new String(Files.readAllBytes(new File(dir2, "artist.log").toPath()), "ISO-8859-1");
    assertFalse(log, log.contains("Exception in thread"));
    File[] sao = new File(dir2, "Output").listFiles((d, name) -> name.endsWith(".SAO"));
    // listFiles gives null when Output was never made, hence the null check.
    assertTrue(log, sao != null && sao.length == 1);
  }

  /**
   * An ionogram of 1 to 2.4 MHz, whose top lies below foE (2.2 MHz) + 0.3 MHz where the E-layer
   * search ends, is scaled: ARTIST ends with the SAO and its foE.
   */
  @Test
  public void ionogramEndingNearFoEIsScaled() throws Exception {
    File dir2 = Files.createTempDirectory("artist").toFile();
    writeUdd(dir2, "002", "Test Station", "TS002");
    copy("/run/PZAD/DOPPLER.PZA", dir2, "PZAD/DOPPLER.PZA");
    copy("/Artist_IonoRecConveyor.ini", dir2, "Artist_IonoRecConveyor.ini");
    File sbf = new File(dir2, "TS002.SBF");
    String shareDir = CommonConst.getShareResourcesDir();
    CommonConst.setShareResourcesDir(dir2.getPath());
    try {
      SourcesList sl = record(2026, 12, 11, 12, 45, "002");
      FC.intToBCD6(24500, sl.SC.DP.preface, 21); // end 2.45 MHz: the last frequency is 2.4 MHz
      // The preface is decoded again so that the changed end frequency takes effect before the
      // traces are drawn.
      sl.SC.DP.decode_preface();
      // The F trace is given as 0 MHz at 0 km, so the ionogram holds the E trace alone.
      write(traces(sl, 2.2, 105, 0, 0, 36), sbf);
      assertTrue("ARTIST did not end", runArtist(dir2, sbf));
      File[] sao = new File(dir2, "Output").listFiles((d, name) -> name.endsWith(".SAO"));
      assertEquals(1, sao.length);
      sl = new SourcesList("test");
      sl.readFile(sao[0].getPath(), null, false);
      sl.readRecord(0, 1);
      assertEquals(2.2, sl.SC.get(8), 0.2);
    } finally {
      CommonConst.setShareResourcesDir(shareDir);
    }
  }
}
