/*
 * Checks that a payload framed by BasicFramer on a client TCPCommCommand is parsed back unchanged
 * by BasicParser on the server side of a loopback link.
 */
package IxreDor.Comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import IxreDor.Const;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;

public class TCPCommCommandTest {

  @Test
  public void packetFramedIsParsedBackOverTcpLink() throws Exception {
    // These global settings govern framing, so they are set before any framer or parser is built.
    Const.setPayloadMinLength(0);
    Const.setPayloadMaxLength(1000);
    Const.setNumberOfBytesForPacketLengthField(2);
    Const.setPayloadTypePM(0x7F);
    int port;
    // Port 0 lets the system pick a free port, and the socket is closed so the server can bind
    // that port.
    try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }

    TCPCommCommand server = new TCPCommCommand(port);
    TCPCommCommand client = new TCPCommCommand("127.0.0.1", port);
    Connect accepting = new Connect(server);
    Connect connecting = new Connect(client);
    // Both sides connect in their own threads, since accepting waits for the client; each join
    // waits at most 10 s.
    accepting.start();
    connecting.start();
    connecting.join(10000);
    accepting.join(10000);
    assertTrue(connecting.isConnected() && accepting.isConnected());
    try {
      // The 0xFF and 0 bytes check that any byte value passes through unchanged.
      byte[] data = { 1, 2, 3, (byte)0xFF, 0 };
      assertTrue(new BasicFramer(client.getOutputStream()).send(new Payload(0x21, data.length, data)));

      BasicParser parser = new BasicParser(server.getInputStream());
      parser.setFileCheckingMode();
      // The buffer holds 1000 bytes, the maximum payload length set above.
      Payload received = new Payload(0, 0, new byte[1000]);
      assertTrue(parser.receive(received));
      assertEquals(0x21, received.getType());
      // Only the first getLength bytes of the buffer are the payload.
      assertArrayEquals(data, Arrays.copyOf(received.getData(), received.getLength()));
    } finally {
      // The links are closed in finally so the port is freed even when an assertion fails.
      client.close();
      server.close();
    }
  }
}
