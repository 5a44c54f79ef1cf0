/*
 * Runs against a live database through DIDBConnect with the common role. The tests insert scalers,
 * a location, a measurement, a login record and parameters, then check the numbering and the range
 * errors. After each test the connection is rolled back and closed.
 */
package DIDB_Fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import static CyvaVo.TestIonograms.PASSWORD;
import static CyvaVo.TestIonograms.URL;
import static CyvaVo.TestIonograms.USER;

import CyvaVo.DIDBConnect;
import CyvaVo.Location;
import CyvaVo.Scaler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the shipped schema that the ingestion rests on, on the database of
 * DIDB_URL/DIDB_USER/DIDB_PASSWORD: rows inserted with Ident 0 or none are numbered by the
 * database, and a characteristic out of its ParamCat range is refused with the range named.
 */
public class SchemaRulesTest {
  /**
   * URSI code of the location these tests create or reuse.
   */
  private static final String URSI = "TR019";

  private DIDBConnect db;
  private Statement st;

  @Before
  public void connect() throws SQLException {
    // Without DIDB_URL, each test is skipped rather than failed.
    assumeTrue("DIDB_URL not set", URL != null);
    // The role is given both as an argument and as sql_role_name on the URL.
    db = new DIDBConnect(USER, PASSWORD, DIDBConnect.ROLE_COMMON, DIDBConnect.JAYBIRD_DRIVER,
        URL + "?sql_role_name=" + DIDBConnect.ROLE_COMMON);
    assertTrue(db.isConnected());
    st = db.createStatement();
  }

  @After
  public void rollBack() throws SQLException {
    // The @After method still runs when the assumption in connect skips the test, and db is then
    // still null.
    if (db != null) {
      // Rolling back discards what this test left uncommitted on db.
      db.rollback();
      db.close();
    }
  }

  /**
   * Builds a robotic scaler with the given log name and no Ident set, so the database must number
   * it.
   */
  private static Scaler scaler(String logName) {
    Scaler s = new Scaler();
    s.logName = logName;
    s.fName = "Rule";
    s.lName = logName;
    s.setNature(Scaler.ROBOTIC);
    s.rank = 1.0E-4;
    return s;
  }

  @Test
  public void rowsInsertedWithoutIdentAreNumbered() throws Exception {
    DIDBConnect.insertScaler(st, scaler("T19RULE1"));
    DIDBConnect.insertScaler(st, scaler("T19RULE2"));
    // Each scaler is found again by its log name, and two distinct positive Idents show that the
    // database numbered them.
    int first = DIDBConnect.seekScalerIdent(st, "T19RULE1"), second = DIDBConnect.seekScalerIdent(st, "T19RULE2");
    assertTrue(first > 0);
    assertNotEquals(first, second);

    long measurement = measurement();
    assertTrue(measurement > 0);

    // the login record is written by the fixed UCONNECT user on a connection of its own
    db.appName = "T19RULES";
    db.appVersion = "1";
    db.sendApplicationInfo();
    // The login row is looked up by the application name set above.
    PreparedStatement ps = db.prepareStatement("SELECT IDENT FROM USERREG WHERE APP_NAME = ?");
    ps.setString(1, "T19RULES");
    ResultSet rs = ps.executeQuery();
    assertTrue(rs.next());
    assertTrue(rs.getInt(1) > 0);
  }

  /** A Measurement of a location of this test, both inserted without Ident, as DIDB_Fill does. */
  private long measurement() throws Exception {
    // A negative Ident means the location is absent, so it is inserted and then looked up again.
    int location = Location.seekLocationIdent(st, URSI);
    if (location < 0) {
      PreparedStatement ps = db.prepareStatement(
          "INSERT INTO Location (UrsiCode, Name, Lat, Lon, WMOID1, WMOID2, WMOID3) VALUES (?, 'RULES', 1, 2, 'null', 'null', 'null')");
      ps.setString(1, URSI);
      ps.executeUpdate();
      location = Location.seekLocationIdent(st, URSI);
    }
    PreparedStatement ps = db.prepareStatement("INSERT INTO Measurement (LocationID, TimeUT) VALUES (?, CURRENT_TIMESTAMP)");
    ps.setInt(1, location);
    ps.executeUpdate();
    // The highest Measurement Ident is taken as the row just inserted.
    ResultSet rs = st.executeQuery("SELECT MAX(Ident) FROM Measurement");
    rs.next();
    return rs.getLong(1);
  }

  @Test
  public void characteristicOutOfItsRangeIsRefusedWithTheRange() throws Exception {
    long measurement = measurement();
    DIDBConnect.insertScaler(st, scaler("T19RULE3"));
    int scaler = DIDBConnect.seekScalerIdent(st, "T19RULE3");
    // Inserting foF2 (category 1) at 7.5 MHz stores one row.
    assertEquals(1, db.insertOneParameter(st, measurement, scaler, 1, 7.5F, ' ', ' '));
    try {
      db.updateOneParameter(st, measurement, scaler, 1, 150F, 'A', 'B');
      // AssertionError is not an SQLException, so it passes the catch below and fails the test.
      throw new AssertionError("foF2 of 150 MHz was stored");
    } catch (SQLException e) {
      // The message must start with the operation, the name and number of the characteristic, the
      // value and its allowed range.
      assertTrue(e.getMessage(), e.getMessage().startsWith("Update param foF2 (#1), value=150.0, should be >= 0.000MHz and <= 100.000MHz"));
    }
    try {
      db.insertOneParameter(st, measurement, scaler, 11, -5F, ' ', ' ');
      throw new AssertionError("h'F of -5 km was stored");
    } catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Insert param hF (#11), value=-5.0, should be >= 0.0km and <= 2000.0km"));
    }
  }
}
