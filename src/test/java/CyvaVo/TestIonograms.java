package CyvaVo;

import static org.junit.Assert.assertTrue;

import General.ApplicationProperties;
import General.FC;
import General.FileRW;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * The made-up data of the tests: SBF ionograms of a DPS-4 test station, 1..12 MHz by 50 kHz, 128
 * heights from 80 km by 5 km, with the O and X traces of an E and an F layer; the station's UDD;
 * resources copied into a run folder; the test database of DIDB_URL, DIDB_USER, DIDB_PASSWORD.
 */
public class TestIonograms {
  /**
   * These are null when the variables are unset. Tests that use the database skip themselves on a
   * null URL.
   */
  public static final String URL = System.getenv("DIDB_URL");
  public static final String USER = System.getenv("DIDB_USER");
  public static final String PASSWORD = System.getenv("DIDB_PASSWORD");

  /** Copies the resource to dir/name, making its folder. */
  public static void copy(String resource, File dir, String name) throws Exception {
    File f = new File(dir, name);
    // name may contain folders, as "UDD/STANDARD.ZTP" does, so the parent folder is made first.
    f.getParentFile().mkdirs();
    try (InputStream in = TestIonograms.class.getResourceAsStream(resource)) {
      Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /**
   * Writes dir/UDD/station.UDD of a DPS-4 test station (its gains need no instrument settings)
   * with the name and URSI code, and copies STANDARD.ZTP beside it.
   */
  public static void writeUdd(File dir, String station, String name, String ursi) throws Exception {
    String udd = "*304 <" + name + ">\n*307 <" + ursi + ">\n*101 <42.6>\n*102 <288.5>\n*032 <2>\n"
        + "*079 <0>\n*090 <3>\n*091 <-30>\n*092 <60>\n*080 <0, 30.00, -30.00, 0>\n*081 <0, 17.32, 17.32, -34.64>\n"
        + "*082 <0, 0, 0, 0>\n";
    new File(dir, "UDD").mkdirs();
    // The UDD text is written as ISO-8859-1 bytes.
    Files.write(new File(dir, "UDD/" + station + ".UDD").toPath(), udd.getBytes("ISO-8859-1"));
    copy("/run/UDD/STANDARD.ZTP", dir, "UDD/STANDARD.ZTP");
  }

  /**
   * A record of the station (three digits) at year-month-day hour:minute UT: its 60-byte SBF
   * header unpacked into the passport of a new SourcesList, the ionogram's memory allocated, no echoes.
   */
  public static SourcesList record(int year, int month, int day, int hour, int minute, String station) throws Exception {
    // The 57 passport bytes are copied in at offset 3, after the three leading header bytes.
    byte[] header = new byte[60];
    header[0] = 9;
    header[1] = 60;
    header[2] = (byte) 0xFE;
    byte[] p = new byte[57];
    // The year keeps only two BCD digits, so 2012 is stored as 12.
    p[0] = FC.byteToBCD2((byte) (year % 100));
    p[3] = FC.byteToBCD2((byte) month);
    p[4] = FC.byteToBCD2((byte) day);
    p[5] = FC.byteToBCD2((byte) hour);
    p[6] = FC.byteToBCD2((byte) minute);
    // The three station characters are written twice, at 8..10 and at 11..13.
    for (int i = 0; i < 3; i++) p[8 + i] = p[11 + i] = (byte) station.charAt(i);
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
    sl.SC.DP.unpack(header, 4);
    sl.II.allocate_memory(sl.SC.DP);
    return sl;
  }

  /** Virtual height at f of a layer of critical frequency fo whose trace starts at h km and rises by depth. */
  public static double virtualHeight(double f, double h, double depth, double fo) {
    // Example: f 3, fo 6, h 100, depth 10 gives 100 + 10 * (1/√0.75 − 1) ≈ 101.5 km. The height
    // grows without bound as f nears fo and is NaN above it, so callers keep f < fo.
    return h + depth * (1 / Math.sqrt(1 - f * f / (fo * fo)) - 1);
  }

  /**
   * Fills the ionogram of sl with the O traces (X traces 0.7 MHz above) of an E layer from
   * 1.5 MHz to foE at h'E and an F layer from 3.2 MHz to foF2 at h'F (a critical frequency of 0:
   * no such layer): 60 dB on the trace, 45 dB beside it, Doppler 4 everywhere, the other cells
   * at the noise floor (dB; 0 leaves them empty). Returns sl.
   */
  public static SourcesList traces(SourcesList sl, double foE, double hE, double foF2, double hF, int noise) {
    DataPassport dp = sl.SC.DP;
    Ionogram ionogram = sl.II;
    // Every stored amplitude includes this gain offset, so the levels below are relative to it.
    int offset = dp.baseGainContribution() + dp.sp.const_gain_db;
    for (int f = 0; f < dp.total_freqs(); f++) {
      for (int pol = 0; pol < 2; pol++) {
        ionogram.mpa_dB[pol][f] = offset;
        // For pol 1 the layer is tested at the cell's frequency minus 0.7 MHz, which puts the X
        // trace 0.7 MHz above the O trace.
        double fo = dp.index_to_freq(f) - 0.7 * pol;
        double h = -1;
        // The comparison with the critical frequency is strict, which keeps virtualHeight finite.
        // A critical frequency of 0 gives no trace.
        if (fo >= 1.5 && fo < foE) h = virtualHeight(fo, hE, 10, foE);
        else if (fo >= 3.2 && fo < foF2) h = virtualHeight(fo, hF, 40, foF2);
        for (int ht = 0; ht < dp.total_heights(); ht++) {
          double d = Math.abs(dp.index_to_height(ht) - h);
          // h of −1 means no trace here. With 5 km steps, a trace at 252 km gives 60 dB at 250 (d
          // = 2), 45 dB at 255 (d = 3) and nothing at 260 (d = 8).
          if (h > 0 && h < 650 && d < 7.6) ionogram.setRawAmplitude_dB((d < 2.6 ? 60 : 45) + offset, pol, f, ht);
          else if (noise > 0) ionogram.setRawAmplitude_dB(noise + offset, pol, f, ht);
          // The Doppler is set in every cell, including empty ones.
          ionogram.setDoppler(4, pol, f, ht);
        }
      }
    }
    return sl;
  }

  /** Appends the ionogram of sl to out as SbfFile writes it. */
  public static void write(SourcesList sl, FileRW out) throws Exception {
    // writeFile must return a positive value, or the test fails here.
    assertTrue(SbfFile.writeFile(sl.II, false, out, sl.SC.DP.total_freqs()) > 0);
  }

  /** Writes the ionogram of sl to the file. */
  public static void write(SourcesList sl, File file) throws Exception {
    FileRW out = new FileRW(file.getPath(), "rw");
    try {
      write(sl, out);
    } finally {
      out.close();
    }
  }

  /** The ini file at path with the test database as the connect dialog's last connection. */
  public static ApplicationProperties connectionIni(String path, String section) throws Exception {
    ApplicationProperties ini = new ApplicationProperties(path, section);
    // Connection 0 picks the first, and only, entry of each of the arrays below.
    ini.put("lastConnect", 0);
    ini.put("DB_ALIAS", new String[] {"test"});
    ini.put("DB_URL", new String[] {URL});
    ini.put("DB_User", new String[] {USER});
    ini.put("DB_P", new String[] {PASSWORD});
    return ini;
  }

  /** Runs the SQL with the values as its parameters. */
  public static void update(Connection c, String sql, Object... values) throws Exception {
    try (PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
      ps.executeUpdate();
    }
  }

  /** Deletes the scalings of the station's measurements: rows of an earlier run go first, the database is shared. */
  public static void dropScalings(Connection c, String ursi) throws Exception {
    // Measurements are chosen by the location's URSI code, so only that station's scalings are
    // deleted.
    String m = "(SELECT M.Ident FROM Measurement M, Location L WHERE M.LocationID = L.Ident AND L.UrsiCode = ?)";
    for (String table : new String[] {"Param", "ScalingData", "ScalingHeader"})
      update(c, "DELETE FROM " + table + " WHERE MeasurementID IN " + m, ursi);
  }
}
