package IxreDor.Comm;

import General.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 A UDP link seen as a pair of streams. The local socket is bound to the port; the received
 datagrams are read one after another as a byte stream, and the bytes written are sent to the
 host and port as one datagram on each flush.
*/
public class UDPCommunication implements Communication {

	private String host;
	private int port;
	private int maxSize;
	private int rcvBufferSize = 0;
	private DatagramSocket socket;
	private InputStream is;
	private OutputStream os;

	/**
	 @param host the host the datagrams are sent to
	 @param port the local port and the port of the host
	 @param maxSize the greatest datagram size in bytes
	*/
	public UDPCommunication(String host, int port, int maxSize) {
		this.host = host;
		this.port = port;
		this.maxSize = maxSize;
	}

	public boolean connect() {
		return connect(0);
	}

	public boolean connect(int milliSec) {
		// Any earlier socket is closed so its port can be bound again.
		close();
		try {
			// The socket is created unbound so reuse can be set before bind.
			final DatagramSocket s = new DatagramSocket(null);
			s.setReuseAddress(true);
			if (rcvBufferSize > 0) s.setReceiveBufferSize(rcvBufferSize);
			s.bind(new InetSocketAddress(port));
			// The peer is sent to at the same port number that is bound locally.
			final InetSocketAddress target = new InetSocketAddress(host, port);
			socket = s;
			is = new InputStream() {
				// A datagram longer than maxSize is cut to maxSize bytes by receive.
				private DatagramPacket packet = new DatagramPacket(new byte[maxSize], maxSize);
				private int pos = 0;
				private int len = 0;

				private boolean fill() throws IOException {
					// Zero-length datagrams are skipped, and reads block until data comes; this
					// stream never returns -1.
					while (pos >= len) {
						// receive shrinks the packet length to the last datagram, so the full
						// buffer is offered again.
						packet.setLength(maxSize);
						s.receive(packet);
						pos = 0;
						len = packet.getLength();
					}
					return true;
				}

				public int read() throws IOException {
					fill();
					return packet.getData()[pos++] & 0xFF;
				}

				public int read(byte[] b, int off, int n) throws IOException {
					// A zero-length request returns at once, without waiting for a datagram.
					if (n == 0) return 0;
					fill();
					// A read never crosses a datagram boundary. For example, with 100 bytes left
					// and n = 500, it returns 100.
					int k = Math.min(n, len - pos);
					System.arraycopy(packet.getData(), pos, b, off, k);
					pos += k;
					return k;
				}
			};
			// Written bytes wait here until flush; each flush sends exactly one datagram.
			os = new OutputStream() {
				private ByteArrayOutputStream buf = new ByteArrayOutputStream();

				public void write(int b) {
					buf.write(b);
				}

				public void flush() throws IOException {
					// A flush with nothing written sends no empty datagram.
					if (buf.size() == 0) return;
					byte[] data = buf.toByteArray();
					// The buffer is emptied before sending, so bytes of a failed send are dropped.
					buf.reset();
					s.send(new DatagramPacket(data, data.length, target));
				}
			};
			Util.showMsg("UDP: port " + port + " is open, peer " + host + ":" + port);
			return true;
		} catch (IOException e) {
			Util.showError("UDP port " + port + ": " + e.toString());
			close();
			return false;
		}
	}

	public InputStream getInputStream() {
		return is;
	}

	public OutputStream getOutputStream() {
		return os;
	}

	public void close() {
		// Closing the socket ends a receive blocked in the input stream with a SocketException.
		if (socket != null) socket.close();
		socket = null;
	}

	public boolean getDelayControlEnable() {
		return false;
	}

	public boolean getNoDelayEnable() throws SocketException {
		return false;
	}

	public void setNoDelayEnable(boolean value) throws SocketException {
	}

	public int getTimeout() throws SocketException {
		return socket != null ? socket.getSoTimeout() : 0;
	}

	public void setTimeout(int milliSec) throws SocketException {
		if (socket != null) socket.setSoTimeout(milliSec);
	}

	public void setRcvBufferSize(int bufferSizeInBytes) {
		rcvBufferSize = bufferSizeInBytes;
	}
}
