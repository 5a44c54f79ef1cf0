package PeltaTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import ARTIST.Artist_ControlPar;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import CyvaVo.DIDBConnect;
import CyvaVo.DIDBConnectDialog;
import CyvaVo.DataPassport;
import CyvaVo.Location;
import CyvaVo.SaoFile;
import CyvaVo.SourcesList;

import DalveMex.ClientDialog;
import DalveMex.Request;
import DalveMex.Requests;

import General.ApplicationProperties;
import General.CommonConst;
import General.FC;
import General.FileRW;
import General.JavaConsole;

import IxreDor.Data.AppSpecificForge;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * PeltaTo's request validation on the DIDB (env DIDB_URL, DIDB_USER, DIDB_PASSWORD; the login has
 * its Scaler row): through the frame's actions a client is selected, its next request that needs
 * validation is loaded and all its scalings are saved back as the login's; DalveMex's validation
 * check then finds the request scaled by a person.
 */
public class RequestValidationTest {
  private static final String URL = System.getenv("DIDB_URL");
  private static final String USER = System.getenv("DIDB_USER");
  private static final String PASSWORD = System.getenv("DIDB_PASSWORD");
  private static final String URSI = "PT021";
  private static final String CLIENT = "PT21CLI";
  private static final String START = "2026-11-21 10:00:00", END = "2026-11-21 10:59:00";
  private static final String UDD = "*304 <PeltaTo Db Test>\n*307 <" + URSI + ">\n*101 <42.6>\n*102 <288.5>\n*032 <2>\n"
      + "*079 <0>\n*090 <3>\n*091 <-30>\n*092 <60>\n*080 <0, 30.00, -30.00, 0>\n*081 <0, 17.32, 17.32, -34.64>\n"
      + "*082 <0, 0, 0, 0>\n";

  /** Appends to fout an automatic (ARTIST) SAO scaling of station 021 at 2026-11-21 10:mm with foF2 6.5. */
  private static void writeScaling(FileRW fout, int minute) throws Exception {
    byte[] header = new byte[60];
    header[0] = 9;
    header[1] = 60;
    header[2] = (byte) 0xFE;
    byte[] p = new byte[57];
    p[0] = FC.byteToBCD2((byte) 26);
    p[3] = FC.byteToBCD2((byte) 11);
    p[4] = FC.byteToBCD2((byte) 21);
    p[5] = FC.byteToBCD2((byte) 10);
    p[6] = FC.byteToBCD2((byte) minute);
    p[8] = p[11] = '0';
    p[9] = p[12] = '2';
    p[10] = p[13] = '1';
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
    sl.SC.version_ARTIST = 5002;
    sl.SC.set(0, 6.5, 0);
    new SaoFile().saveOneRecord(sl.SC, fout, 43);
  }

  private static void update(Connection c, String sql, Object... values) throws Exception {
    PreparedStatement ps = c.prepareStatement(sql);
    for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
    ps.executeUpdate();
    ps.close();
  }

  /**
   * The station's automatic scalings go into the DIDB as DIDB_Fill stores them (its older scalings
   * dropped first), and the test client's request for them waits for validation.
   */
  private static void storeRequest(File dir) throws Exception {
    File sao = new File(dir, URSI + ".SAO");
    FileRW fout = new FileRW(sao.getPath(), "rw");
    try {
      writeScaling(fout, 0);
      writeScaling(fout, 15);
    } finally {
      fout.close();
    }
    DIDBConnect db = new DIDBConnect(USER, PASSWORD, DIDBConnect.ROLE_COMMON, DIDBConnect.JAYBIRD_DRIVER,
        URL + "?sql_role_name=" + DIDBConnect.ROLE_COMMON);
    try {
      SourcesList sl = new SourcesList("test");
      sl.setDIDBConnect(db);
      Connection c = sl.statement.getConnection();
      String station = "SELECT M.Ident FROM Measurement M, Location L WHERE M.LocationID = L.Ident AND L.UrsiCode = ?";
      for (String table : new String[] {"Param", "ScalingData", "ScalingHeader"})
        update(c, "DELETE FROM " + table + " WHERE MeasurementID IN (" + station + ")", URSI);
      sl.readFile(sao.getPath(), null, false);
      for (int i = 0; i < sl.totalRecords(); i++) {
        sl.readRecord(i, 1);
        db.saveScaling(sl.statement, sl, i, dir.getPath());
      }
      int location = Location.seekLocationIdent(sl.statement, URSI);
      update(c, "DELETE FROM Request WHERE ClientID IN (SELECT Ident FROM Client WHERE ShortName = ?)", CLIENT);
      update(c, "DELETE FROM Client WHERE ShortName = ?", CLIENT);
      update(c, "INSERT INTO Client (Ident, ShortName, FullName) SELECT COALESCE(MAX(Ident), 0) + 1, ?, ? FROM Client",
          CLIENT, "PeltaTo test client");
      update(c, "INSERT INTO Request (ClientID, LocationID, StartUT, EndUT, SysInstrID, Requested, Acquired)"
          + " SELECT Ident, ?, ?, ?, 1, 1, 1 FROM Client WHERE ShortName = ?", location, START, END, CLIENT);
      db.commit();
      sl.close();
    } finally {
      db.close();
    }
  }

  private static AbstractButton button(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) return (AbstractButton) child;
      if (child instanceof Container) {
        AbstractButton b = button((Container) child, text);
        if (b != null) return b;
      }
    }
    return null;
  }

  private static JComboBox<?> comboBox(Container c) {
    for (Component child : c.getComponents()) {
      if (child instanceof JComboBox) return (JComboBox<?>) child;
      if (child instanceof Container) {
        JComboBox<?> b = comboBox((Container) child);
        if (b != null) return b;
      }
    }
    return null;
  }

  /** Answers the modal dialogs as a person would: Connect to the listed database, the test client, OK. */
  private static Thread dialogAnswerer() {
    Thread t = new Thread(() -> {
      while (!Thread.currentThread().isInterrupted()) {
        try {
          Thread.sleep(200);
          SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
              if (!w.isShowing()) continue;
              if (w instanceof DIDBConnectDialog) button((Container) w, "Connect").doClick();
              else if (w instanceof ClientDialog) {
                comboBox((Container) w).setSelectedItem(CLIENT);
                button((Container) w, "OK").doClick();
              }
            }
          });
        } catch (InterruptedException e) {
          return;
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    t.setDaemon(true);
    return t;
  }

  @Test(timeout = 120000)
  public void nextRequestIsLoadedAndSavedAsTheScalersSoThatItCountsValidated() throws Exception {
    assumeTrue("DIDB_URL not set", URL != null);
    File dir = Files.createTempDirectory("peltato").toFile();
    new File(dir, "UDD").mkdirs();
    Files.write(new File(dir, "UDD/021.UDD").toPath(), UDD.getBytes("ISO-8859-1"));
    try (InputStream in = RequestValidationTest.class.getResourceAsStream("/run/UDD/STANDARD.ZTP")) {
      Files.copy(in, new File(dir, "UDD/STANDARD.ZTP").toPath());
    }
    ApplicationProperties ini = new ApplicationProperties(new File(dir, SAOXConstants.APPLICATION_NAME + ".ini").getPath(), "");
    ini.put("lastConnect", 0);
    ini.put("DB_ALIAS", new String[] {"test"});
    ini.put("DB_URL", new String[] {URL});
    ini.put("DB_User", new String[] {USER});
    ini.put("DB_P", new String[] {PASSWORD});
    ini.save();
    String shareDir = CommonConst.getShareResourcesDir(), userDir = CommonConst.getUserDir();
    PrintStream out = System.out, err = System.err;
    CommonConst.setShareResourcesDir(dir.getPath());
    CommonConst.setUserDir(dir.getPath());
    Thread answerer = dialogAnswerer();
    try {
      storeRequest(dir);
      BRIRIRIX.SetConst.set();
      AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
      JavaConsole console = new JavaConsole(new File(dir, "PeltaTo.log").getPath());
      SAOX_Frame[] frame = new SAOX_Frame[1];
      SwingUtilities.invokeAndWait(() -> frame[0] = new SAOX_Frame(new BRIRIRIX_ControlPar(new String[0], 2),
          new Artist_ControlPar(new String[] {"-i:ARTIST5_SAOX.ini"}, true), console, new String[0]));
      answerer.start();
      SwingUtilities.invokeAndWait(() -> frame[0].btnSelectClient_actionPerformed(null));
      SwingUtilities.invokeAndWait(() -> frame[0].btnLoadNextRequest_actionPerformed(null));
      assertEquals("records of the request", 2, frame[0].SL.totalRecords());
      SwingUtilities.invokeAndWait(() -> frame[0].btnSaveAll_actionPerformed(null));
      SwingUtilities.invokeAndWait(() -> frame[0].dispose());

      DIDBConnect db = new DIDBConnect(USER, PASSWORD, DIDBConnect.ROLE_COMMON, DIDBConnect.JAYBIRD_DRIVER,
          URL + "?sql_role_name=" + DIDBConnect.ROLE_COMMON);
      try {
        Statement st = db.createStatement();
        PreparedStatement ps = st.getConnection().prepareStatement(
            "SELECT COUNT(*) FROM ScalingHeader SH, Measurement M, Location L, Scaler S"
            + " WHERE SH.MeasurementID = M.Ident AND M.LocationID = L.Ident AND SH.ScalerID = S.Ident"
            + " AND L.UrsiCode = ? AND S.LogName = ? AND S.Human = 1");
        ps.setString(1, URSI);
        ps.setString(2, USER.toUpperCase());
        ResultSet rs = ps.executeQuery();
        rs.next();
        assertEquals("scalings saved as the login's", 2, rs.getInt(1));
        ps.close();
        boolean found = false;
        Requests requests = Requests.selectNeedValidated(st);
        for (int i = 0; i < requests.size(); i++) {
          Request request = requests.get(i);
          if (request.locationID != Location.seekLocationIdent(st, URSI)) continue;
          found = true;
          assertTrue("scaled by a person, as DalveMex fv checks", request.allScaledByHuman(st));
        }
        assertTrue(found);
      } finally {
        db.close();
      }
    } finally {
      answerer.interrupt();
      System.setOut(out);
      System.setErr(err);
      CommonConst.setShareResourcesDir(shareDir);
      CommonConst.setUserDir(userDir);
    }
  }
}
