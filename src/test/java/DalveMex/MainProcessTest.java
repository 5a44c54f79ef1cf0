package DalveMex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainProcessTest {

  /**
   * The timeout stops the test if the connection attempt hangs.
   */
  @Test(timeout = 60000)
  public void modeWithoutDatabaseReportsTheFailedConnection() {
    DalveMex_ControlPar cp = new DalveMex_ControlPar();
    cp.databaseURL = "jdbc:firebirdsql://127.0.0.1:1/nodb";   // nothing listens there
    cp.mode = DalveMexConstants.MODE_LOAD_REQUEST;
    // Both streams are restored in finally, so later tests print normally even if run throws.
    PrintStream out = System.out, err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(log, true);
    System.setOut(ps);
    System.setErr(ps);
    try {
      new MainProcess(cp, null).run();
    } finally {
      System.setOut(out);
      System.setErr(err);
    }
    String text = log.toString();
    assertNull(cp.db);
    assertTrue(text, text.contains("Can't connect to database " + cp.databaseURL));
    // Without a database, the mode must not start at all.
    assertFalse(text, text.contains("Load request started"));
  }
}
