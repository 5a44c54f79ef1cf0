/*
 * Scales a stored period of one station from the DIDB by running ARTIST as a separate console
 * process and checks that its scalings are written back. storeIonograms writes two made-up
 * ionograms to an SBF file, loads them into the database with the common role and drops the
 * station's earlier scalings. The test then writes the connection and SaveInDatabase into
 * ARTIST5.ini, starts ARTIST with a station code and a time range, and afterwards reconnects with
 * the scaler role. It counts the SAOXML scalings and reads the records back. It is skipped when
 * DIDB_URL is unset.
 */
package ARTIST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import static CyvaVo.TestIonograms.PASSWORD;
import static CyvaVo.TestIonograms.URL;
import static CyvaVo.TestIonograms.USER;
import static CyvaVo.TestIonograms.connectionIni;
import static CyvaVo.TestIonograms.copy;
import static CyvaVo.TestIonograms.dropScalings;
import static CyvaVo.TestIonograms.record;
import static CyvaVo.TestIonograms.traces;
import static CyvaVo.TestIonograms.write;
import static CyvaVo.TestIonograms.writeUdd;

import CyvaVo.DIDBConnect;
import CyvaVo.Location;
import CyvaVo.QueryBuilder;
import CyvaVo.SourcesList;

import General.ApplicationProperties;
import General.CommonConst;
import General.FileRW;
import General.TimeScale;

import java.io.File;
import java.nio.file.Files;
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
  private static final String URSI = "AT020";

  /** The station's ionograms go into the DIDB as DIDB_Fill stores them; its old scalings are dropped. */
  private static void storeIonograms(File dir) throws Exception {
    // The two records share one file, so one readFile lists both.
    File sbf = new File(dir, URSI + ".SBF");
    FileRW out = new FileRW(sbf.getPath(), "rw");
    try {
      // station 020 at 2026-11-20 10:00 and 10:15, O traces foE 3 and foF2 7 MHz
      write(traces(record(2026, 11, 20, 10, 0, "020"), 3.0, 105, 7.0, 220, 0), out);
      write(traces(record(2026, 11, 20, 10, 15, "020"), 3.0, 105, 7.0, 220, 0), out);
    } finally {
      out.close();
    }
    // The role is passed both to the constructor and in the URL's sql_role_name.
    DIDBConnect db = new DIDBConnect(USER, PASSWORD, DIDBConnect.ROLE_COMMON, DIDBConnect.JAYBIRD_DRIVER,
        URL + "?sql_role_name=" + DIDBConnect.ROLE_COMMON);
    try {
      SourcesList sl = new SourcesList("test");
      sl.setDIDBConnect(db);
      sl.readFile(sbf.getPath(), null, false);
      for (int i = 0; i < sl.totalRecords(); i++) {
        // Each record is read before it is saved, because saveIonogram takes the list and its
        // record index.
        sl.readRecord(i, 2);
        db.saveIonogram(sl.statement, sl, i, true, dir.getPath());
      }
      // Old scalings are removed so that the later count sees only those of this run.
      dropScalings(sl.statement.getConnection(), URSI);
      // Without the commit the ARTIST process, on its own connection, would not see the new
      // ionograms.
      db.commit();
      sl.close();
    } finally {
      db.close();
    }
  }

  @Test(timeout = 180000)
  public void periodOfAStationIsScaledFromTheDatabaseAndStoredBack() throws Exception {
    // The test is skipped, not failed, without a database.
    assumeTrue("DIDB_URL not set", URL != null);
    File dir = Files.createTempDirectory("artistdb").toFile();
    writeUdd(dir, "020", "Artist Db Test", URSI);
    copy("/run/PZAD/DOPPLER.PZA", dir, "PZAD/DOPPLER.PZA");
    copy("/Artist_IonoRecConveyor.ini", dir, "Artist_IonoRecConveyor.ini");
    String shareDir = CommonConst.getShareResourcesDir();
    // Swapped for the test folder so that the station file and the Doppler table written there are
    // found; the finally block restores it.
    CommonConst.setShareResourcesDir(dir.getPath());
    try {
      storeIonograms(dir);
      // the connection of the connect dialog and the switch to store the scalings, as ARTIST5.ini holds them
      ApplicationProperties ini = connectionIni(new File(dir, "ARTIST5.ini").getPath(), "ARTIST");
      // This switch makes ARTIST store its scalings in the database instead of only writing files.
      ini.put("SaveInDatabase", true);
      ini.save();

      // The time range 10:00 to 11:00 covers both stored ionograms, at 10:00 and 10:15.
      Process artist = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
          "-cp", System.getProperty("java.class.path"), "ARTIST.Processor", "-c", "-u:" + URSI,
          "-st:2026.11.20 10:00", "-et:2026.11.20 11:00")
          .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "artist.log")).start();
      // An ARTIST run that hangs fails here; the test timeout of 180 s leaves room for the 150 s
      // wait.
      assertTrue("ARTIST did not end", artist.waitFor(150, TimeUnit.SECONDS));

      DIDBConnect db = new DIDBConnect(USER, PASSWORD, DIDBConnect.ROLE_SCALER, DIDBConnect.JAYBIRD_DRIVER, URL);
      try {
        SourcesList sl = new SourcesList("test");
        sl.setDIDBConnect(db);
        // Joins each scaling to its measurement, station, scaler and format so that only SAOXML
        // scalings of this station by a scaler whose log name starts with ART are counted.
        PreparedStatement ps = sl.statement.getConnection().prepareStatement(
            "SELECT COUNT(*) FROM ScalingHeader SH, Measurement M, Location L, Scaler S, Format F"
            + " WHERE SH.MeasurementID = M.Ident AND M.LocationID = L.Ident AND SH.ScalerID = S.Ident"
            + " AND SH.FormatID = F.Ident AND L.UrsiCode = ? AND F.Name = 'SAOXML' AND S.LogName LIKE 'ART%'");
        ps.setString(1, URSI);
        ResultSet rs = ps.executeQuery();
        rs.next();
        // Two, one for each stored ionogram, which relies on the earlier dropScalings.
        assertEquals("ARTIST's scalings stored", 2, rs.getInt(1));
        ps.close();

        int location = Location.seekLocationIdent(sl.statement, URSI);
        sl.readFromDIDB(sl.statement, new QueryBuilder(new TimeScale(2026, 10, 20, 10, 0, 0),
            new TimeScale(2026, 10, 20, 11, 0, 0), location).getQuery(), null, URSI);
        assertEquals(2, sl.totalRecords());
        for (int i = 0; i < sl.totalRecords(); i++) {
          sl.readRecord(i, 1);
          // Index 0 is the value the traces were built with for foF2, 7 MHz, with 0.4 MHz
          // tolerance.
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
