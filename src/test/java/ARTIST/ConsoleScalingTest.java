package ARTIST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CyvaVo.DataPassport;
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
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ConsoleScalingTest {
  /** A DPS-4 test station: its gains need no instrument settings. */
  private static final String UDD = "*304 <Test Station>\n*307 <TS002>\n*101 <42.6>\n*102 <288.5>\n*032 <2>\n"
      + "*079 <0>\n*090 <3>\n*091 <-30>\n*092 <60>\n*080 <0, 30.00, -30.00, 0>\n*081 <0, 17.32, 17.32, -34.64>\n"
      + "*082 <0, 0, 0, 0>\n";

  private static void copy(String resource, File dir, String name) throws Exception {
    File f = new File(dir, name);
    f.getParentFile().mkdirs();
    try (InputStream in = ConsoleScalingTest.class.getResourceAsStream(resource)) {
      Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /** Writes an SBF ionogram, 1..12 MHz by 50 kHz, 80 km on by 5 km, with O traces foE 3 and foF2 7 MHz. */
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
        double h = -1;
        if (fo >= 1.5 && fo < 3.0) h = 105 + 10 * (1 / Math.sqrt(1 - fo * fo / 9.0) - 1);
        else if (fo >= 3.2 && fo < 7.0) h = 220 + 40 * (1 / Math.sqrt(1 - fo * fo / 49.0) - 1);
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

  /**
   * The made-up ionogram, written by SbfFile, is scaled by ARTIST started in console mode
   * (-c -f:file) in its own working folder; the SAO it writes, read back by SourcesList, has
   * foF2 near the trace's 7 MHz.
   */
  @Test(timeout = 180000)
  public void consoleRunScalesFoF2OfTheTrace() throws Exception {
    File dir = Files.createTempDirectory("artist").toFile();
    new File(dir, "UDD").mkdirs();
    Files.write(new File(dir, "UDD/002.UDD").toPath(), UDD.getBytes("ISO-8859-1"));
    copy("/run/UDD/STANDARD.ZTP", dir, "UDD/STANDARD.ZTP");
    copy("/run/PZAD/DOPPLER.PZA", dir, "PZAD/DOPPLER.PZA");
    copy("/Artist_IonoRecConveyor.ini", dir, "Artist_IonoRecConveyor.ini");
    String shareDir = CommonConst.getShareResourcesDir();
    CommonConst.setShareResourcesDir(dir.getPath());
    try {
      run(dir);
    } finally {
      CommonConst.setShareResourcesDir(shareDir);
    }
  }

  private static void run(File dir) throws Exception {
    File sbf = new File(dir, "TS002.SBF");
    writeIonogram(sbf);

    Process artist = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), "ARTIST.Processor", "-c", "-f:" + sbf.getPath())
        .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "artist.log")).start();
    assertTrue("ARTIST did not end", artist.waitFor(150, TimeUnit.SECONDS));

    File[] sao = new File(dir, "Output").listFiles((d, name) -> name.endsWith(".SAO"));
    assertEquals(1, sao.length);
    SourcesList sl = new SourcesList("test");
    sl.readFile(sao[0].getPath(), null, false);
    sl.readRecord(0, 1);
    assertEquals(7.0, sl.SC.get(0), 0.4);
  }
}
