package IxreDor.Comm;

import General.Semaphore;
import General.Util;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 A thread that unwraps a stream of CCSDS space packets: the data fields of the packets whose
 application process identifier (APID) lies in [minApId, maxApId] are written to the output
 stream, the other packets are skipped. A space packet is a 6-byte primary header (version,
 type, secondary header flag, 11-bit APID; sequence flags and count; data length - 1) followed by
 the data field.
*/
public class CCSDSParserThread extends Thread {

	private static final int PRIMARY_HEADER_LENGTH = 6;

	private int minApId;
	private int maxApId;
	private DataInputStream is;
	private OutputStream os;
	private Semaphore terminated;

	public CCSDSParserThread(int minApId, int maxApId, InputStream is, OutputStream os, Semaphore terminated) {
		super("CCSDSParser");
		this.minApId = minApId;
		this.maxApId = maxApId;
		this.is = new DataInputStream(is);
		this.os = os;
		this.terminated = terminated;
	}

	public void run() {
		byte[] header = new byte[PRIMARY_HEADER_LENGTH];
		// This is the largest data field: the 16-bit length field plus 1 gives 65536 bytes.
		byte[] data = new byte[0x10000];
		try {
			// An interrupt is seen only between packets; an end of stream ends the loop without a
			// message.
			while (!isInterrupted()) {
				is.readFully(header);
				// The APID is the low 3 bits of byte 0 and all of byte 1, so 0..2047. For example,
				// 0x08 0x65 gives 0x065 = 101.
				int apId = ((header[0] & 0x07) << 8) | (header[1] & 0xFF);
				// The field holds the length minus 1, so 0x00 0x09 means 10 bytes.
				int length = (((header[4] & 0xFF) << 8) | (header[5] & 0xFF)) + 1;
				// Skipped packets are read too, so that the next header starts at the right byte.
				is.readFully(data, 0, length);
				if (apId >= minApId && apId <= maxApId) {
					os.write(data, 0, length);
					os.flush();
				}
			}
		} catch (EOFException e) {
		} catch (IOException e) {
			Util.showError("CCSDSParserThread: ended because of " + e.toString());
		} finally {
			// closing the output ends the parser that reads the unwrapped stream
			try { os.close(); } catch (IOException e) { }
			if (terminated != null) terminated.post();
		}
	}
}
