package IxreDor.Comm;

import General.Util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 A serial port link. The port is the device file of the port (e.g. /dev/ttyS0); its rate and
 raw mode are set with the system's <code>stty</code> before the device is opened.
*/
public class SCCommunication implements Communication {

	private String owner;
	private String portName;
	private int rate;
	protected boolean hardwareFlowControl = false;
	protected boolean silentFailure = false;
	private InputStream is;
	private OutputStream os;

	/**
	 @param owner name of the user of the port, for the messages
	*/
	public SCCommunication(String owner, String portName, int rate) {
		this.owner = owner;
		this.portName = portName;
		this.rate = rate;
	}

	public String getPortName() {
		return portName;
	}

	public boolean connect() {
		return connect(0);
	}

	public boolean connect(int milliSec) {
		// Streams from an earlier connect are closed first, so a reconnect does not leave them
		// open.
		close();
		try {
			// stty must succeed before the device is opened; crtscts turns RTS/CTS flow control
			// on, -crtscts turns it off.
			Process p = new ProcessBuilder("stty", "-F", portName, Integer.toString(rate), "raw", "-echo",
			                               hardwareFlowControl ? "crtscts" : "-crtscts")
			                .redirectErrorStream(true).start();
			// A non-zero exit of stty takes the same reporting path as a failed open.
			if (p.waitFor() != 0)
				throw new IOException("can not set " + portName + " to " + rate + " baud");
			is = new FileInputStream(portName);
			os = new FileOutputStream(portName);
			Util.showMsg(owner + ": serial port " + portName + " is OPENED at " + rate + " baud");
			return true;
		} catch (IOException e) {
			if (!silentFailure)
				Util.showError(owner + ": serial port " + portName + ": " + e.toString());
			// If only the input stream could be opened, it is closed again here.
			close();
			return false;
		} catch (InterruptedException e) {
			// The interrupt flag is restored, so a caller looping on isInterrupted, like Connect,
			// stops.
			Thread.currentThread().interrupt();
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
		try { if (is != null) is.close(); } catch (IOException e) { }
		try { if (os != null) os.close(); } catch (IOException e) { }
		is = null;
		os = null;
	}

	// A serial port has no delay, timeout or buffer settings - DO NOTHING - begin
	public boolean getDelayControlEnable() {
		// With false here, CommFramerThread never switches the no-delay mode on this link.
		return false;
	}

	public boolean getNoDelayEnable() {
		return false;
	}

	public void setNoDelayEnable(boolean value) {
	}

	public int getTimeout() {
		return 0;
	}

	public void setTimeout(int milliSec) {
	}

	public void setRcvBufferSize(int bufferSizeInBytes) {
	}
	// DO NOTHING - end
}
