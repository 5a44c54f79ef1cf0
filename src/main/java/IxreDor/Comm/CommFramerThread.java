package IxreDor.Comm;

import General.MSQueue;
import General.Semaphore;

import java.io.IOException;

/**
 A framer thread writing to a communication channel. On a channel with delay control an urgent
 payload is sent with the no-delay mode on, which is switched off again after it.
*/
public class CommFramerThread extends FramerThread {

	private Communication comm;
	private boolean noDelaySet = false;

	public CommFramerThread(Communication comm, BasicFramer framer, MSQueue queue, Semaphore terminated) {
		super(framer, queue, terminated);
		this.comm = comm;
	}

	protected void beforeSend(Payload payload) throws IOException {
		// The mode is switched on only when it is off, so afterSend turns off only what this
		// thread turned on.
		if (comm.getDelayControlEnable() && payload.getUrgent() && !comm.getNoDelayEnable()) {
			comm.setNoDelayEnable(true);
			noDelaySet = true;
		}
	}

	protected void afterSend(Payload payload) throws IOException {
		// Called a second time after a failed send, when the mode is already restored.
		if (noDelaySet) {
			// The flag is cleared before the call, so a throwing call is not repeated by the
			// second afterSend.
			noDelaySet = false;
			comm.setNoDelayEnable(false);
		}
	}
}
