/*
 * Checks that JavaConsole copies a line printed to System.out into its log file in one piece.
 */
package General;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class JavaConsoleTest {
  @Test
  public void aLineLongerThanOneReadReachesTheLogWhole() throws Exception {
    File log = File.createTempFile("console", ".log");
    log.deleteOnExit();
    StringBuilder line = new StringBuilder();
    // Each of the 300 parts is 11 characters, so the line is 3300 characters long.
    for (int i = 0; i < 300; i++) line.append("line part ").append(i % 10);
    PrintStream out = System.out;
    PrintStream err = System.err;
    try {
      new JavaConsole(log.getPath());
      System.out.println(line);
      String text = "";
      // Polls up to 100 times, 50 ms apart, until a line end appears, since the log may lag behind
      // the print.
      for (int i = 0; i < 100 && !text.contains(C.EOL); i++) {
        Thread.sleep(50);
        text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.ISO_8859_1);
      }
      assertTrue(text, text.startsWith(line + C.EOL));
    } finally {
      // Both standard streams are restored whatever the console did with them, so later tests
      // print normally.
      System.setOut(out);
      System.setErr(err);
    }
  }
}
