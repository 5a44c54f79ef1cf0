package IxreDor.Comm;

import General.Util;

/**
 A thread that opens a communication channel. A network channel is tried again every
 <code>RETRY_MS</code> until it opens or the thread is interrupted; a channel that fails with an
 exception (e.g. a file that can not be opened) is not retried.
*/
public class Connect extends Thread {
	/**
	 Pause in ms between two attempts to connect.
	*/
	public static final int RETRY_MS = 2000;

	private Communication communication;
	/**
	 * This is volatile because isConnected is called from other threads.
	 */
	private volatile boolean connected = false;

	public Connect(Communication communication) {
		super("Connect");
		this.communication = communication;
	}

	public void run() {
		try {
			while (!isInterrupted()) {
				// A false result is retried after the pause; an interrupt during the sleep ends
				// the loop.
				if (communication.connect()) {
					connected = true;
					return;
				}
				Thread.sleep(RETRY_MS);
			}
		} catch (InterruptedException e) {
		} catch (RuntimeException e) {
			// A runtime failure ends the retries, and isConnected stays false.
			Util.showError("Connect: " + e.toString());
		}
	}

	/**
	 Returns <code>true</code> when the channel has been opened.
	*/
	public boolean isConnected() {
		return connected;
	}
}
