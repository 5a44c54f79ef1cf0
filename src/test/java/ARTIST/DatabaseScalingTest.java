package ARTIST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import CyvaVo.DIDBConnect;
import CyvaVo.DataPassport;
import CyvaVo.Ionogram;
import CyvaVo.Location;
import CyvaVo.QueryBuilder;
import CyvaVo.SbfFile;
import CyvaVo.SourcesList;

import General.ApplicationProperties;
import General.CommonConst;
import General.FC;
import General.FileRW;
import General.TimeScale;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * ARTIST on the DIDB (env DIDB_URL, DIDB_USER, DIDB_PASSWORD): the ionograms of a station and time
 * range are read from the database by the console start -c -u: -st: -et: and their scalings are
 * stored back (SaveInDatabase=true), so that they are read again.
 */
public class DatabaseScalingTest {
  private static final String URL = System.getenv("DIDB_URL");
  private static final String USER = System.getenv("DIDB_USER");
  private static final String PASSWORD = System.getenv("DIDB_PASSWORD");
  private static final String URSI = "AT020";
  private static final String UDD = "*304 <Artist Db Test>\n*307 <" + URSI + ">\n*101 <42.6>\n*102 <288.5>\n*032 <2>\n"
      + "*079 <0>\n*090 <3>\n*091 <-30>\n*092 <60>\n*080 <0, 30.00, -30.00, 0>\n*081 <0, 17.32, 17.32, -34.64>\n"
      + "*082 <0, 0, 0, 0>\n";

  private static void copy(String resource, File dir, String name) throws Exception {
    File f = new File(dir, name);
    f.getParentFile().mkdirs();
    try (InputStream in = DatabaseScalingTest.class.getResourceAsStream(resource)) {
      Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /** Appends an SBF ionogram of station 020 at 2026-11-20 10:mm, O traces foE 3 and foF2 7 MHz. */
  private static void writeIonogram(FileRW out, int minute) throws Exception {
    byte[] header = new byte[60];
    header[0] = 9;
    header[1] = 60;
    header[2] = (byte) 0xFE;
    byte[] p = new byte[57];
    p[0] = FC.byteToBCD2((byte) 26);
    p[3] = FC.byteToBCD2((byte) 11);
    p[4] = FC.byteToBCD2((byte) 20);
    p[5] = FC.byteToBCD2((byte) 10);
    p[6] = FC.byteToBCD2((byte) minute);
    p[8] = p[11] = '0';
    p[9] = p[12] = '2';
    p[10] = p[13] = '0';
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
    assertTrue(SbfFile.writeFile(ionogram, false, out, dp.total_freqs()) > 0);
  }

  /** The station's ionograms go into the DIDB as DIDB_Fill stores them; its old scalings are dropped. */
  private static void storeIonograms(File dir) throws Exception {
    File sbf = new File(dir, URSI + ".SBF");
    FileRW out = new FileRW(sbf.getPath(), "rw");
    try {
      writeIonogram(out, 0);
      writeIonogram(out, 15);
    } finally {
      out.close();
    }
    DIDBConnect db = new DIDBConnect(USER, PASSWORD, DIDBConnect.ROLE_COMMON, DIDBConnect.JAYBIRD_DRIVER,
        URL + "?sql_role_name=" + DIDBConnect.ROLE_COMMON);
    try {
      SourcesList sl = new SourcesList("test");
      sl.setDIDBConnect(db);
      sl.readFile(sbf.getPath(), null, false);
      for (int i = 0; i < sl.totalRecords(); i++) {
        sl.readRecord(i, 2);
        db.saveIonogram(sl.statement, sl, i, true, dir.getPath());
      }
      String station = "SELECT M.Ident FROM Measurement M, Location L WHERE M.LocationID = L.Ident AND L.UrsiCode = ?";
      for (String table : new String[] {"Param", "ScalingData", "ScalingHeader"}) {
        PreparedStatement ps = sl.statement.getConnection().prepareStatement(
            "DELETE FROM " + table + " WHERE MeasurementID IN (" + station + ")");
        ps.setString(1, URSI);
        ps.executeUpdate();
        ps.close();
      }
      db.commit();
      sl.close();
    } finally {
      db.close();
    }
  }

  @Test(timeout = 180000)
  public void periodOfAStationIsScaledFromTheDatabaseAndStoredBack() throws Exception {
    assumeTrue("DIDB_URL not set", URL != null);
    File dir = Files.createTempDirectory("artistdb").toFile();
    new File(dir, "UDD").mkdirs();
    Files.write(new File(dir, "UDD/020.UDD").toPath(), UDD.getBytes("ISO-8859-1"));
    copy("/run/UDD/STANDARD.ZTP", dir, "UDD/STANDARD.ZTP");
    copy("/run/PZAD/DOPPLER.PZA", dir, "PZAD/DOPPLER.PZA");
    copy("/Artist_IonoRecConveyor.ini", dir, "Artist_IonoRecConveyor.ini");
    String shareDir = CommonConst.getShareResourcesDir();
    CommonConst.setShareResourcesDir(dir.getPath());
    try {
      storeIonograms(dir);
      // the connection of the connect dialog and the switch to store the scalings, as ARTIST5.ini holds them
      ApplicationProperties ini = new ApplicationProperties(new File(dir, "ARTIST5.ini").getPath(), "ARTIST");
      ini.put("lastConnect", 0);
      ini.put("DB_ALIAS", new String[] {"test"});
      ini.put("DB_URL", new String[] {URL});
      ini.put("DB_User", new String[] {USER});
      ini.put("DB_P", new String[] {PASSWORD});
      ini.put("SaveInDatabase", true);
      ini.save();

      Process artist = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
          "-cp", System.getProperty("java.class.path"), "ARTIST.Processor", "-c", "-u:" + URSI,
          "-st:2026.11.20 10:00", "-et:2026.11.20 11:00")
          .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "artist.log")).start();
      assertTrue("ARTIST did not end", artist.waitFor(150, TimeUnit.SECONDS));

      DIDBConnect db = new DIDBConnect(USER, PASSWORD, DIDBConnect.ROLE_SCALER, DIDBConnect.JAYBIRD_DRIVER, URL);
      try {
        SourcesList sl = new SourcesList("test");
        sl.setDIDBConnect(db);
        PreparedStatement ps = sl.statement.getConnection().prepareStatement(
            "SELECT COUNT(*) FROM ScalingHeader SH, Measurement M, Location L, Scaler S, Format F"
            + " WHERE SH.MeasurementID = M.Ident AND M.LocationID = L.Ident AND SH.ScalerID = S.Ident"
            + " AND SH.FormatID = F.Ident AND L.UrsiCode = ? AND F.Name = 'SAOXML' AND S.LogName LIKE 'ART%'");
        ps.setString(1, URSI);
        ResultSet rs = ps.executeQuery();
        rs.next();
        assertEquals("ARTIST's scalings stored", 2, rs.getInt(1));
        ps.close();

        int location = Location.seekLocationIdent(sl.statement, URSI);
        sl.readFromDIDB(sl.statement, new QueryBuilder(new TimeScale(2026, 10, 20, 10, 0, 0),
            new TimeScale(2026, 10, 20, 11, 0, 0), location).getQuery(), null, URSI);
        assertEquals(2, sl.totalRecords());
        for (int i = 0; i < sl.totalRecords(); i++) {
          sl.readRecord(i, 1);
          assertEquals(7.0, sl.SC.get(0), 0.4);
        }
        sl.close();
      } finally {
        db.close();
      }
    } finally {
      CommonConst.setShareResourcesDir(shareDir);
    }
  }
}
