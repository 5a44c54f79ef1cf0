package IxreDor.Comm;

import General.MSQueue;

import IxreDor.IxreDor_ControlPar;

/**
 A handshake that is any packet received: it waits until the payload queue is not empty. The
 packets are left in the queue for the dispatcher.
*/
public class WaitForAnyActivity extends WaitForHandshake {

	private static final int POLL_MS = 50;

	public WaitForAnyActivity(IxreDor_ControlPar cp, MSQueue payloadQueue, int waitFor_ms) {
		super(cp, payloadQueue, waitFor_ms);
	}

	protected boolean waitForHandshake() throws InterruptedException {
		// end is computed even for a negative wait, but the check below ignores it then, so a
		// negative wait never times out.
		long end = System.currentTimeMillis() + waitFor_ms;
		// Only looks at the queue and never takes from it, so the packets stay for the dispatcher.
		while (payloadQueue.isEmpty()) {
			if (waitFor_ms >= 0 && System.currentTimeMillis() >= end)
				return false;
			// Polling means a packet is noticed up to 50 ms after it arrives.
			Thread.sleep(POLL_MS);
		}
		return true;
	}

	public String getWaitMessage() {
		return "Waiting for any packet from " + cp.getConnectionOptions().getIPAddress()
		       + (waitFor_ms >= 0 ? " during " + waitFor_ms + " ms" : "");
	}
}
