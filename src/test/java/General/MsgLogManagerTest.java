/*
 * Checks that MsgLogManager keeps added messages in order and prints them to standard output.
 */
package General;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MsgLogManagerTest {
  @Test
  public void messagesAreKeptInOrderAndLogged() {
    MsgLogManager mlm = new MsgLogManager();
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Output is captured with autoflush so the printed text lands in buf, and the finally block
    // restores System.out even if add throws.
    System.setOut(new PrintStream(buf, true));
    try {
      mlm.add(new Msg("Incomplete record accepted"));
      mlm.add(new Msg("second"));
    } finally {
      System.setOut(out);
    }
    assertEquals(2, mlm.getMessages().size());
    assertEquals("second", mlm.getMessages().get(1).get());
    assertTrue(buf.toString().contains("Incomplete record accepted"));
  }
}
