package IxreDor.Comm;

import General.MSQueue;

import IxreDor.IxreDor_ControlPar;

/**
 A thread that waits for the handshake of the instrument after the channel is opened. The kind of
 handshake is decided by the subclass; the result is read with <code>getResult()</code> once the
 thread has ended. A negative wait means no time limit.
*/
public abstract class WaitForHandshake extends Thread {

	protected IxreDor_ControlPar cp;
	protected MSQueue payloadQueue;
	protected int waitFor_ms;
	/**
	 * volatile so that a thread calling getResult sees the value written by run.
	 */
	private volatile boolean result = false;

	public WaitForHandshake(IxreDor_ControlPar cp, MSQueue payloadQueue, int waitFor_ms) {
		super("WaitForHandshake");
		this.cp = cp;
		this.payloadQueue = payloadQueue;
		this.waitFor_ms = waitFor_ms;
	}

	public void run() {
		try {
			// The result is stored only once waitForHandshake returns, so getResult reads false
			// while the wait is still running.
			result = waitForHandshake();
		} catch (InterruptedException e) {
			result = false;
		}
	}

	/**
	 Waits for the handshake.
	 @return <code>true</code> if the handshake came in time
	*/
	protected abstract boolean waitForHandshake() throws InterruptedException;

	/**
	 The message shown when the wait starts.
	*/
	public abstract String getWaitMessage();

	/**
	 <code>true</code> if the handshake has come.
	*/
	public boolean getResult() {
		return result;
	}
}
