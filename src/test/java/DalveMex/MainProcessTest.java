/*
 * Checks that the load-request mode stops cleanly when the database can't be reached, once by
 * running MainProcess in the test and once as a separate JVM in console mode, where only the exit
 * code is checked.
 */
package DalveMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class MainProcessTest {

  @Test(timeout = 60000)
  public void modeWithoutDatabaseReportsTheFailedConnection() {
    DalveMex_ControlPar cp = new DalveMex_ControlPar();
    cp.databaseURL = "jdbc:firebirdsql://127.0.0.1:1/nodb";   // nothing listens there
    cp.mode = DalveMexConstants.MODE_LOAD_REQUEST;
    // Both streams go to one autoflushing buffer so every message is captured; the finally block
    // puts the originals back even if run throws.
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
    // No connection object may be kept, and the mode must not go on to start the load request.
    assertNull(cp.db);
    assertTrue(text, text.contains("Can't connect to database " + cp.databaseURL));
    assertFalse(text, text.contains("Load request started"));
  }

  @Test(timeout = 120000)
  public void consoleBatchWithoutDatabaseExitsWithFailure() throws Exception {
    // A fresh working directory whose DalveMex.ini points at the unreachable URL, so the child
    // reads no other settings file.
    File dir = Files.createTempDirectory("dalvemex").toFile();
    Files.write(new File(dir, "DalveMex.ini").toPath(),
                "DatabaseURL=jdbc:firebirdsql://127.0.0.1:1/nodb\n".getBytes());
    // Starts the same java binary with the test classpath. Output goes to a file so that a full
    // pipe can't block the child.
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-cp", System.getProperty("java.class.path"), "DalveMex.DalveMex_2", "-c", "-m:lr",
        "-sd:" + new File("src/main/resources/run").getAbsolutePath())
        .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
    // Exit code 1 marks the failed run.
    assertEquals(1, p.waitFor());
  }
}
