/*
 * Drives the request cycle end to end. It writes two ionograms with SAO scalings for a station, a
 * request file in the client's get folder, the ini and the database rows. It then runs DalveMex_2
 * in its own JVM with modes lr, fr, fa, fv and rr, in that order. After each run it checks the
 * Request flags, the loaded rows and the mails counted on a GreenMail server. Before fv and rr a
 * person's scaling is saved, so the report in the put folder carries that foF2.
 */
package DalveMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import static CyvaVo.TestIonograms.PASSWORD;
import static CyvaVo.TestIonograms.URL;
import static CyvaVo.TestIonograms.USER;
import static CyvaVo.TestIonograms.copy;
import static CyvaVo.TestIonograms.dropScalings;
import static CyvaVo.TestIonograms.record;
import static CyvaVo.TestIonograms.update;
import static CyvaVo.TestIonograms.write;
import static CyvaVo.TestIonograms.writeUdd;

import CyvaVo.DIDBConnect;
import CyvaVo.Location;
import CyvaVo.QueryBuilder;
import CyvaVo.SourcesList;

import General.CommonConst;
import General.TimeScale;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The request cycle on the database of DIDB_URL/DIDB_USER/DIDB_PASSWORD (made by .ci/run from the
 * shipped schema): DalveMex_2 -c with -m:lr, fr, fa, fv and rr, in a run folder of its own, for a
 * client and a station whose folders are local, e-mail going to a served SMTP test server.
 */
public class RequestCycleTest {
  /**
   * The URSI code, client Ident and e-mail address pick out this test's rows and mails in the
   * shared database and among the received messages.
   */
  private static final String URSI = "TD019";
  private static final int CLIENT = 19001;
  private static final String MAIL = "t19cycle@example.org";

  /** Writes an SBF ionogram of station 019 (no echoes) at 2020-03-10 hh:mm and an SAO scaling of it with foF2. */
  private static void writeData(File dir, int hour, int minute, double foF2) throws Exception {
    // The name follows URSI_yyyyDDDHHmmss, so 10:00 gives TD019_2020070100000, day 070 of 2020
    // being 10 March; the station's GetPath pattern matches it.
    String name = String.format("%s/%s_2020070%02d%02d00", dir.getPath(), URSI, hour, minute);
    SourcesList sl = record(2020, 3, 10, hour, minute, "019");
    write(sl, new File(name + ".SBF"));
    sl.SC.set(0, foF2, 0);
    // The scaling goes to an SAO file beside the SBF, with foF2 set as characteristic 0.
    sl.writeSAORecord(name + ".SAO", 43);
  }

  private static void run(File dir, String mode) throws Exception {
    // DalveMex_2 runs in a child JVM with this test's class path, working in dir, with its output
    // appended to dir/out.txt.
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), "DalveMex.DalveMex_2", "-c", "-m:" + mode,
        "-sd:" + dir.getPath()).directory(dir).redirectErrorStream(true)
        .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(dir, "out.txt"))).start();
    // The run must end within 60 seconds and exit with code 0.
    assertTrue("DalveMex -m:" + mode + " did not end", p.waitFor(60, TimeUnit.SECONDS));
    assertEquals("DalveMex -m:" + mode, 0, p.exitValue());
  }

  /**
   * The messages received (one per recipient) with the words in subject or text that are about this
   * test's client or station (other tests' requests in the shared database are processed too).
   */
  private static int received(GreenMail mail, String words) throws Exception {
    int n = 0;
    for (javax.mail.internet.MimeMessage m : mail.getReceivedMessages()) {
      // A message matches when the words are the whole subject or appear in the text, and the text
      // names CYCLE STATION or the first To header holds MAIL.
      String text = m.getContent().toString();
      if ((m.getSubject().equals(words) || text.contains(words))
          && (text.contains("CYCLE STATION") || m.getHeader("To")[0].contains(MAIL))) n++;
    }
    return n;
  }

  private static String flags(Connection c) throws Exception {
    try (PreparedStatement ps = c.prepareStatement(
        "SELECT Requested, Acquired, Validated FROM Request WHERE ClientID = ?")) {
      ps.setInt(1, CLIENT);
      ResultSet rs = ps.executeQuery();
      // The empty string makes the three digits concatenate rather than add, so requested and
      // acquired give 110.
      String s = "";
      while (rs.next()) s += rs.getInt(1) + "" + rs.getInt(2) + rs.getInt(3) + " ";
      return s.trim();
    }
  }

  private static int count(Connection c, String sql, int id) throws Exception {
    try (PreparedStatement ps = c.prepareStatement(sql)) {
      ps.setInt(1, id);
      ResultSet rs = ps.executeQuery();
      rs.next();
      return rs.getInt(1);
    }
  }

  /** Rows of an earlier run of this test go first: the database is shared and kept between runs. */
  private static void clean(Connection c) throws Exception {
    // Rows are deleted in this order: scalings, ionogram data and headers, measurements, then
    // requests, the client, location properties and the location. Each table's rows go before the
    // rows that their ID columns point to.
    dropScalings(c, URSI);
    String m = "(SELECT M.Ident FROM Measurement M, Location L WHERE M.LocationID = L.Ident AND L.UrsiCode = ?)";
    update(c, "DELETE FROM IonogramData WHERE MeasurementID IN " + m, URSI);
    update(c, "DELETE FROM IonogramHeader WHERE MeasurementID IN " + m, URSI);
    update(c, "DELETE FROM Measurement WHERE Ident IN " + m, URSI);
    update(c, "DELETE FROM Request WHERE ClientID = ?", CLIENT);
    update(c, "DELETE FROM Client WHERE Ident = ?", CLIENT);
    update(c, "DELETE FROM LocProperty WHERE LocationID IN (SELECT Ident FROM Location WHERE UrsiCode = ?)", URSI);
    update(c, "DELETE FROM Location WHERE UrsiCode = ?", URSI);
  }

  /** A person's scaling of the request's records, saved as PeltaTo saves it: foF2 edited, then DIDBConnect.saveScaling. */
  private static void saveHumanScaling(File dir, double foF2) throws Exception {
    DIDBConnect db = new DIDBConnect(USER, PASSWORD, DIDBConnect.ROLE_SCALER, DIDBConnect.JAYBIRD_DRIVER, URL);
    try {
      SourcesList sl = new SourcesList("test");
      sl.setDIDBConnect(db);
      int location = Location.seekLocationIdent(sl.statement, URSI);
      // TimeScale months count from 0, so (2020, 2, 10) is 10 March. The window from 10:00 to
      // 10:59:59 holds the two records written at 10:00 and 10:15.
      sl.readFromDIDB(sl.statement, new QueryBuilder(new TimeScale(2020, 2, 10, 10, 0, 0),
          new TimeScale(2020, 2, 10, 10, 59, 59), location).getQuery(), null, URSI);
      assertEquals(2, sl.totalRecords());
      for (int i = 0; i < sl.totalRecords(); i++) {
        sl.readRecord(i, 1);
        // foF2 is set with status flag 1, where the automatic scaling used 0.
        sl.SC.set(0, foF2, 1);
        File sao = new File(dir, "human.SAO");
        sl.writeSAORecord(sao.getPath(), 43);
        sl.setScalingFileType("SAO");
        sl.setScalingFileName(sao.getPath());
        sl.setScalingOffset(0);
        sl.setScalingLength(sao.length());
        db.saveScaling(sl.statement, sl, i, true, USER.toUpperCase(), dir.getPath());
      }
      db.commit();
      sl.close();
    } finally {
      db.close();
    }
  }

  @Test(timeout = 300000)
  public void requestIsLoadedRequestedAcquiredValidatedAndItsReportRecreated() throws Exception {
    assumeTrue("DIDB_URL not set", URL != null);
    File dir = Files.createTempDirectory("dalvemex").toFile();
    File get = new File(dir, "client/get"), put = new File(dir, "client/put"), station = new File(dir, "station");
    get.mkdirs();
    put.mkdirs();
    station.mkdirs();
    writeUdd(dir, "019", "Cycle Station", URSI);
    copy("/run/PZAD/DOPPLER.PZA", dir, "PZAD/DOPPLER.PZA");
    // The previous resources folder is kept and restored in the finally block, so later tests see
    // it again even when an assertion fails.
    String shareDir = CommonConst.getShareResourcesDir();
    CommonConst.setShareResourcesDir(dir.getPath());
    GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort())
        .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
    mail.start();
    try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD)) {
      writeData(station, 10, 0, 6.5);
      writeData(station, 10, 15, 6.6);
      Files.write(new File(get, "20200312080000.req").toPath(),
          ("add\n" + URSI + ", 2020.03.10 10:00:00, 2020.03.10 10:59:59\n").getBytes("ISO-8859-1"));
      // In the ini text, the colon before the SMTP port is escaped with a backslash.
      Files.write(new File(dir, "DalveMex.ini").toPath(), ("DatabaseURL=" + URL + "\nUser=" + USER
          + "\nPassword=" + PASSWORD + "\nAutoResponseSMTP=127.0.0.1\\:" + mail.getSmtp().getPort()
          + "\nAutoResponseEMail=dalvemex@example.org\nAdminEMail=admin@example.org\nPIEMail=pi@example.org\n")
          .getBytes("ISO-8859-1"));
      new File(dir, "input").mkdirs();
      new File(dir, "output").mkdirs();

      // Auto-commit makes the cleanup and the inserts visible to the DalveMex_2 processes, which
      // use their own connections.
      c.setAutoCommit(true);
      clean(c);
      update(c, "INSERT INTO Location (UrsiCode, Name, Lat, Lon, WMOID1, WMOID2, WMOID3) VALUES (?, ?, ?, ?, ?, ?, ?)",
          URSI, "CYCLE STATION", 42.6, 288.5, "null", "null", "null");
      int location = Location.seekLocationIdent(c.createStatement(), URSI);
      // The station's files are found through this pattern, with the time as yyyyDDDHHmmss and
      // either extension.
      update(c, "INSERT INTO LocProperty (LocationID, GetPath, DataDelayDays, DataKeepDays) VALUES (?, ?, 1, 0)",
          location, station.getPath() + "/" + URSI + "_<yyyyDDDHHmmss>.[SBF,SAO]");
      update(c, "INSERT INTO Client (Ident, ShortName, eMail, GetPath, PutPath, ContactPerson, SysInstrID, ReportFormat)"
          + " VALUES (?, ?, ?, ?, ?, ?, 1, 1)", CLIENT, "T19CYCLE", MAIL, get.getPath(), put.getPath(),
          "Carl Client");

      // lr loads the request: a Request row with all flags 0, and three receipt mails.
      run(dir, "lr");
      assertEquals("000", flags(c));
      // waitForIncomingEmail counts every message received so far, so the totals grow across runs:
      // 3, 5, 8, 11, 14.
      assertTrue(mail.waitForIncomingEmail(10000, 3));
      assertEquals(3, received(mail, "Receipt"));

      run(dir, "fr");
      assertEquals("100", flags(c));

      run(dir, "fa");
      // fa acquires the data: two measurements, each with one ionogram and one foF2 Param, and two
      // mails about validation.
      assertEquals("110", flags(c));
      assertEquals(2, count(c, "SELECT COUNT(*) FROM Measurement WHERE LocationID = ?", location));
      assertEquals(2, count(c, "SELECT COUNT(*) FROM Ionogram I, Measurement M WHERE I.MeasurementID = M.Ident"
          + " AND M.LocationID = ?", location));
      assertEquals(2, count(c, "SELECT COUNT(*) FROM Param P, Measurement M WHERE P.MeasurementID = M.Ident"
          + " AND P.ParamCatID = 1 AND M.LocationID = ?", location));
      assertTrue(mail.waitForIncomingEmail(10000, 5));
      assertEquals(2, received(mail, "Digisonde data are available for validation"));

      saveHumanScaling(dir, 7.25);
      run(dir, "fv");
      // fv validates using the human scaling of 7.25. It writes the report under a name built from
      // the lower-case URSI code and the request's start and end.
      assertEquals("111", flags(c));
      File report = new File(put, "td019_20200310_100000_20200310_105959.sao");
      assertTrue(report.exists());
      assertTrue(new String(Files.readAllBytes(report.toPath()), "ISO-8859-1").contains("   7.250"));
      assertTrue(mail.waitForIncomingEmail(10000, 8));
      assertEquals(3, received(mail, "the following requests have been completed"));

      saveHumanScaling(dir, 7.75);
      run(dir, "rr");
      // rr recreates the report after the scaling changed to 7.75.
      assertTrue(new String(Files.readAllBytes(report.toPath()), "ISO-8859-1").contains("   7.750"));
      assertTrue(mail.waitForIncomingEmail(10000, 11));
      assertEquals(3, received(mail, "the following updated reports have been completed"));

      // a newer scaling whose quality the automatic scaling of the same measurement shares
      saveHumanScaling(dir, 7.85);
      // Every scaling header of the station takes the highest Quality within its measurement, so
      // the newest human scaling ties with the others.
      update(c, "UPDATE ScalingHeader SET Quality = (SELECT MAX(S2.Quality) FROM ScalingHeader S2"
          + " WHERE S2.MeasurementID = ScalingHeader.MeasurementID) WHERE MeasurementID IN (SELECT M.Ident"
          + " FROM Measurement M, Location L WHERE M.LocationID = L.Ident AND L.UrsiCode = ?)", URSI);
      run(dir, "rr");
      assertTrue(mail.waitForIncomingEmail(10000, 14));
      // received counts all matching mails so far, so six means three more after the three of the
      // first rr.
      assertEquals(6, received(mail, "the following updated reports have been completed"));
    } finally {
      mail.stop();
      CommonConst.setShareResourcesDir(shareDir);
    }
  }
}
