/*
 * Tests the packet framing by sending a Payload through Framer into a byte array and reading it
 * back with Parser from a byte stream. Bytes before a packet must be skipped, including a case
 * where they end in the packet's first preamble byte, and a packet with a corrupted byte near its
 * end must be rejected. SetConst.set() runs once before the tests.
 */
package BRIRIRIX.Comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import BRIRIRIX.SetConst;

import IxreDor.Comm.Payload;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class FramerParserTest {

	@BeforeClass
	public static void setConst() {
		SetConst.set();
	}

	private static byte[] frame(int type, byte[] data) throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		new Framer(os).send(new Payload(type, data.length, data));
		return os.toByteArray();
	}

	@Test
	public void commandFramedIsParsedBackAfterGarbage() throws Exception {
		// Data holding 0x55, 0xAA and zero bytes check that such values pass inside the payload.
		byte[] data = {3, 0x55, (byte)0xAA, 0};
		byte[] packet = frame(PayloadStartSchedule.TYPE, data);
		byte[] stream = new byte[packet.length + 2];
		// bytes before the sync pattern are skipped
		stream[0] = 0x13;
		stream[1] = 0x27;
		System.arraycopy(packet, 0, stream, 2, packet.length);

		Payload received = new Payload();
		Parser parser = new Parser(new ByteArrayInputStream(stream));
		parser.setFileCheckingMode(); // counts no errors in the control parameters
		assertTrue(parser.receive(received, true));
		assertEquals(PayloadStartSchedule.TYPE, received.getType());
		assertEquals(data.length, received.getLength());
		// Only the first getLength bytes of the received data are compared.
		byte[] got = new byte[received.getLength()];
		System.arraycopy(received.getData(), 0, got, 0, got.length);
		assertArrayEquals(data, got);
	}

	@Test
	public void packetRightAfterGarbageEndingInFirstPreambleByteIsParsed() throws Exception {
		byte[] data = {1, 2, 3};
		byte[] packet = frame(PayloadStop.TYPE, data);
		byte[] stream = new byte[packet.length + 2];
		// garbage ending with the first preamble byte, then the packet's own preamble
		stream[0] = 0x13;
		// The stream becomes 0x13, then the first preamble byte twice, then the rest of the
		// packet; the parser must not drop the real preamble start after a false one.
		stream[1] = packet[0];
		System.arraycopy(packet, 0, stream, 2, packet.length);

		Payload received = new Payload();
		Parser parser = new Parser(new ByteArrayInputStream(stream));
		parser.setFileCheckingMode();
		assertTrue(parser.receive(received, true));
		assertEquals(PayloadStop.TYPE, received.getType());
		assertEquals(data.length, received.getLength());
	}

	@Test
	public void packetWithBadChecksumIsRejected() throws Exception {
		byte[] packet = frame(PayloadStop.TYPE, new byte[] {1, 2, 3});
		// Flips one bit of the byte before last, which the test expects the checksum check to
		// catch.
		packet[packet.length - 2] ^= 0x40;
		assertFalse(new Parser(new ByteArrayInputStream(packet)).receive(new Payload(), false));
	}
}
