/*
 * Runs against a live database and is skipped, not failed, when its URL is unset. Rows are
 * prepared on a direct connection, then SAOX_Frame's actions run on the event thread while a
 * daemon thread answers the modal dialogs they open. A fresh connection checks the outcome, and
 * the test client and its requests are deleted in finally. Resource directories and System.out and
 * System.err are saved first and restored at the end.
 */
package PeltaTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import static CyvaVo.TestIonograms.PASSWORD;
import static CyvaVo.TestIonograms.URL;
import static CyvaVo.TestIonograms.USER;
import static CyvaVo.TestIonograms.connectionIni;
import static CyvaVo.TestIonograms.dropScalings;
import static CyvaVo.TestIonograms.record;
import static CyvaVo.TestIonograms.update;
import static CyvaVo.TestIonograms.writeUdd;

import ARTIST.Artist_ControlPar;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import CyvaVo.DIDBConnect;
import CyvaVo.DIDBConnectDialog;
import CyvaVo.Location;
import CyvaVo.SaoFile;
import CyvaVo.SourcesList;

import DalveMex.ClientDialog;
import DalveMex.Request;
import DalveMex.Requests;

import General.CommonConst;
import General.FileRW;
import General.JavaConsole;

import IxreDor.Data.AppSpecificForge;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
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
  /**
   * The station code names the SAO file, the location lookup and the final count.
   */
  private static final String URSI = "PT021";
  /**
   * The short name identifies the test client when it is inserted, chosen in the dialog and
   * deleted.
   */
  private static final String CLIENT = "PT21CLI";
  /**
   * The request window covers minutes 0 to 59 of one hour, so both scalings, at minutes 0 and 15,
   * fall inside it.
   */
  private static final String START = "2026-11-21 10:00:00", END = "2026-11-21 10:59:00";

  /** Appends to fout an automatic (ARTIST) SAO scaling of station 021 at 2026-11-21 10:mm with foF2 6.5. */
  private static void writeScaling(FileRW fout, int minute) throws Exception {
    SourcesList sl = record(2026, 11, 21, 10, minute, "021");
    sl.SC.version_ARTIST = 5002;
    sl.SC.set(0, 6.5, 0);
    new SaoFile().saveOneRecord(sl.SC, fout, 43);
  }

  /**
   * The station's automatic scalings go into the DIDB as DIDB_Fill stores them (its older scalings
   * dropped first), and the test client's request for them waits for validation.
   */
  private static void storeRequest(File dir) throws Exception {
    // Two records are written to the SAO file and read back into a SourcesList, which stores them
    // in the database.
    File sao = new File(dir, URSI + ".SAO");
    FileRW fout = new FileRW(sao.getPath(), "rw");
    try {
      writeScaling(fout, 0);
      writeScaling(fout, 15);
    } finally {
      fout.close();
    }
    // The common role is given both to the connection object and as a parameter on the URL.
    DIDBConnect db = new DIDBConnect(USER, PASSWORD, DIDBConnect.ROLE_COMMON, DIDBConnect.JAYBIRD_DRIVER,
        URL + "?sql_role_name=" + DIDBConnect.ROLE_COMMON);
    try {
      SourcesList sl = new SourcesList("test");
      sl.setDIDBConnect(db);
      // The raw connection behind the list's statement serves the plain SQL deletes and inserts
      // below.
      Connection c = sl.statement.getConnection();
      // Clearing the station's scalings first keeps repeated runs from piling up rows for it.
      dropScalings(c, URSI);
      sl.readFile(sao.getPath(), null, false);
      for (int i = 0; i < sl.totalRecords(); i++) {
        // Each record is read before saveScaling stores it by its index.
        sl.readRecord(i, 1);
        db.saveScaling(sl.statement, sl, i, dir.getPath());
      }
      // The location's ident ties the new request to the station.
      int location = Location.seekLocationIdent(sl.statement, URSI);
      // Requests are deleted before the client because they refer to it by ClientID, which removes
      // leftovers of an earlier run.
      update(c, "DELETE FROM Request WHERE ClientID IN (SELECT Ident FROM Client WHERE ShortName = ?)", CLIENT);
      update(c, "DELETE FROM Client WHERE ShortName = ?", CLIENT);
      // The new Ident is one above the current maximum: with an empty table COALESCE gives 0, so
      // the first ident is 1.
      update(c, "INSERT INTO Client (Ident, ShortName, FullName) SELECT COALESCE(MAX(Ident), 0) + 1, ?, ? FROM Client",
          CLIENT, "PeltaTo test client");
      // The client's ident is selected by short name, so the request refers to the row just
      // inserted.
      update(c, "INSERT INTO Request (ClientID, LocationID, StartUT, EndUT, SysInstrID, Requested, Acquired)"
          + " SELECT Ident, ?, ?, ?, 1, 1, 1 FROM Client WHERE ShortName = ?", location, START, END, CLIENT);
      // Committed so that the frame's own connection, opened later, sees the scalings, client and
      // request.
      db.commit();
      sl.close();
    } finally {
      db.close();
    }
  }

  /**
   * Depth-first search for the first button whose text matches exactly; returns null when none
   * matches.
   */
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

  /**
   * Depth-first search that returns the first combo box in the tree, or null.
   */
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
    // Polls every 200 ms until interrupted; an interrupt during sleep or invokeAndWait surfaces as
    // InterruptedException and ends the loop.
    Thread t = new Thread(() -> {
      while (!Thread.currentThread().isInterrupted()) {
        try {
          Thread.sleep(200);
          // Windows are inspected and clicked on the event thread, as Swing requires.
          SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
              // Hidden windows, such as dialogs already closed, are skipped.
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
          // Any other failure ends the answering thread with that exception.
          throw new RuntimeException(e);
        }
      }
    });
    // A daemon thread cannot keep the JVM alive if the interrupt is never reached.
    t.setDaemon(true);
    return t;
  }

  @Test(timeout = 120000)
  public void nextRequestIsLoadedAndSavedAsTheScalersSoThatItCountsValidated() throws Exception {
    assumeTrue("DIDB_URL not set", URL != null);
    File dir = Files.createTempDirectory("peltato").toFile();
    writeUdd(dir, "021", "PeltaTo Db Test", URSI);
    // The ini file named after the application goes into the temporary directory, which becomes
    // the user directory below.
    connectionIni(new File(dir, SAOXConstants.APPLICATION_NAME + ".ini").getPath(), "").save();
    String shareDir = CommonConst.getShareResourcesDir(), userDir = CommonConst.getUserDir();
    // The standard streams are saved here and set back in finally, so any redirection made during
    // the test is undone.
    PrintStream out = System.out, err = System.err;
    CommonConst.setShareResourcesDir(dir.getPath());
    CommonConst.setUserDir(dir.getPath());
    // The thread is created here and started only once the frame exists.
    Thread answerer = dialogAnswerer();
    try {
      storeRequest(dir);
      BRIRIRIX.SetConst.set();
      AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
      JavaConsole console = new JavaConsole(new File(dir, "PeltaTo.log").getPath());
      SAOX_Frame[] frame = new SAOX_Frame[1];
      SwingUtilities.invokeAndWait(() -> frame[0] = new SAOX_Frame(new BRIRIRIX_ControlPar(new String[0], 2),
          new Artist_ControlPar(new String[] {"-i:ARTIST5_SAOX.ini"}, true), console, new String[0]));
      // A modal dialog opened inside an action keeps its invokeAndWait from returning until this
      // thread closes the dialog.
      answerer.start();
      SwingUtilities.invokeAndWait(() -> frame[0].btnSelectClient_actionPerformed(null));
      SwingUtilities.invokeAndWait(() -> frame[0].btnLoadNextRequest_actionPerformed(null));
      // Both scalings stored by storeRequest lie in the request window, so both are loaded.
      assertEquals("records of the request", 2, frame[0].SL.totalRecords());
      SwingUtilities.invokeAndWait(() -> frame[0].btnSaveAll_actionPerformed(null));
      SwingUtilities.invokeAndWait(() -> frame[0].dispose());

      // A fresh connection reads what the frame committed.
      DIDBConnect db = new DIDBConnect(USER, PASSWORD, DIDBConnect.ROLE_COMMON, DIDBConnect.JAYBIRD_DRIVER,
          URL + "?sql_role_name=" + DIDBConnect.ROLE_COMMON);
      try {
        Statement st = db.createStatement();
        PreparedStatement ps = st.getConnection().prepareStatement(
            "SELECT COUNT(*) FROM ScalingHeader SH, Measurement M, Location L, Scaler S"
            + " WHERE SH.MeasurementID = M.Ident AND M.LocationID = L.Ident AND SH.ScalerID = S.Ident"
            + " AND L.UrsiCode = ? AND S.LogName = ? AND S.Human = 1");
        ps.setString(1, URSI);
        // The scaler's log name is compared with the login in upper case.
        ps.setString(2, USER.toUpperCase());
        ResultSet rs = ps.executeQuery();
        rs.next();
        // Both scalings must now belong to a human scaler whose log name is the login.
        assertEquals("scalings saved as the login's", 2, rs.getInt(1));
        ps.close();
        boolean found = false;
        Requests requests = Requests.selectNeedValidated(st);
        for (int i = 0; i < requests.size(); i++) {
          Request request = requests.get(i);
          // Other requests may need validation as well; only those for this station's location are
          // checked.
          if (request.locationID != Location.seekLocationIdent(st, URSI)) continue;
          found = true;
          assertTrue("scaled by a person, as DalveMex fv checks", request.allScaledByHuman(st));
        }
        // Makes sure the check above ran for at least one request.
        assertTrue(found);
      } finally {
        // the client has no folders: DalveMex, which acts on every client, must not meet it later
        Connection c = db.createStatement().getConnection();
        // Deleted in the same order as in storeRequest, requests before their client.
        update(c, "DELETE FROM Request WHERE ClientID IN (SELECT Ident FROM Client WHERE ShortName = ?)", CLIENT);
        update(c, "DELETE FROM Client WHERE ShortName = ?", CLIENT);
        db.commit();
        db.close();
      }
    } finally {
      // Interrupting stops the dialog answerer before the streams and directories are restored.
      answerer.interrupt();
      System.setOut(out);
      System.setErr(err);
      CommonConst.setShareResourcesDir(shareDir);
      CommonConst.setUserDir(userDir);
    }
  }
}
