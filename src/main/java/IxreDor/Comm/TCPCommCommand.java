package IxreDor.Comm;

import General.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 A TCP link. Made with a host and a port it connects as a client; made with a port only it
 listens on that port and accepts one client.
*/
public class TCPCommCommand implements Communication {

	private String host;
	private int port;
	private boolean server;
	private ServerSocket serverSocket;
	private Socket socket;
	/** The client socket while it connects, so that close() can end the attempt. */
	private Socket pending;
	/** Set by close(): a closed link is not opened again. */
	private volatile boolean closed = false;
	private InputStream is;
	private OutputStream os;
	private int rcvBufferSize = 0;
	/** The last failure reported; the same failure is not reported again at each retry. */
	private String lastError = null;

	/**
	 A server link listening on the given port.
	*/
	public TCPCommCommand(int port) {
		this.port = port;
		server = true;
	}

	/**
	 A client link to the given host and port.
	*/
	public TCPCommCommand(String host, int port) {
		if (host == null) throw new IllegalArgumentException("host is null");
		this.host = host;
		this.port = port;
		server = false;
	}

	public boolean connect() {
		return connect(0);
	}

	/**
	 @param milliSec the time to wait for the client (server link) or for the connection
	 (client link); 0 waits without limit
	 @return <code>true</code> if connected
	*/
	public boolean connect(int milliSec) {
		// Only the client socket is dropped; a server keeps its bound listening socket across
		// reconnects.
		closeSocket();
		// Once close() has run, the link never opens again.
		if (closed) return false;
		try {
			if (server) {
				ServerSocket ss = serverSocket;
				if (ss == null || ss.isClosed()) {
					ss = new ServerSocket();
					// Reuse must be set before bind, so the port can be bound again right after an
					// earlier socket on it closed.
					ss.setReuseAddress(true);
					// This is set on the listening socket before bind, so accepted sockets get the
					// buffer size.
					if (rcvBufferSize > 0) ss.setReceiveBufferSize(rcvBufferSize);
					ss.bind(new InetSocketAddress(port));
					serverSocket = ss;
					// close() may have run after the check above but before serverSocket was
					// stored; this closes the socket it missed.
					if (closed) {
						ss.close();
						return false;
					}
				}
				Util.showMsg("TCP: waiting for a client on port " + port);
				// 0 waits without limit; a timeout returns false with no message.
				ss.setSoTimeout(milliSec);
				// close() from another thread ends the wait with an exception
				socket = ss.accept();
			} else {
				Socket s = new Socket();
				// The socket is published before closed is checked, so either close() sees it or
				// this line sees closed.
				pending = s;
				if (closed) return false;
				// The buffer size is set before connecting, while it can still affect the
				// connection.
				if (rcvBufferSize > 0) s.setReceiveBufferSize(rcvBufferSize);
				s.connect(new InetSocketAddress(host, port), milliSec);
				pending = null;
				socket = s;
			}
			is = socket.getInputStream();
			os = socket.getOutputStream();
			Util.showMsg("TCP: connected to " + socket.getRemoteSocketAddress());
			// After a success, a repeat of the earlier failure is reported again.
			lastError = null;
			return true;
		} catch (SocketTimeoutException e) {
			closeSocket();
			return false;
		} catch (IOException e) {
			closeSocket();
			// the end of a wait by close() is no failure
			if (closed) return false;
			// The message names the endpoint and the exception; an identical message at the next
			// retry is not shown again.
			String error = "TCP " + (server ? "port " + port : host + ":" + port) + ": " + e.toString();
			if (!error.equals(lastError))
				Util.showError(error);
			lastError = error;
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
		// This is set first, so a connect running in another thread sees it before its sockets are
		// closed.
		closed = true;
		Socket p = pending;
		if (p != null) {
			try { p.close(); } catch (IOException e) { }
		}
		closeSocket();
		ServerSocket ss = serverSocket;
		serverSocket = null;
		if (ss != null) {
			try { ss.close(); } catch (IOException e) { }
		}
	}

	private void closeSocket() {
		Socket s = socket;
		// The fields are cleared before the close, so getters do not return streams of a socket
		// being closed.
		socket = null;
		is = null;
		os = null;
		if (s != null) {
			try { s.close(); } catch (IOException e) { }
		}
	}

	public boolean getDelayControlEnable() {
		// With true here, CommFramerThread switches TCP_NODELAY on for urgent payloads.
		return true;
	}

	public boolean getNoDelayEnable() throws SocketException {
		// Without a socket, no-delay reads as off and settings are ignored.
		return socket != null && socket.getTcpNoDelay();
	}

	public void setNoDelayEnable(boolean value) throws SocketException {
		if (socket != null) socket.setTcpNoDelay(value);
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
