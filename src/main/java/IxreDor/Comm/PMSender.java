package IxreDor.Comm;

import General.MSQueue;
import General.TimeScale;
import General.Util;

import IxreDor.Data.AppSpecificForge;

import java.util.Calendar;

/**
 A class that contains a thread-loop that periodically waits for an appropriate
 moment near the start of a second and puts a PM payload, stamped with that
 second, into the specified queue as an urgent packet.
*/
public class PMSender extends ThreadLoop {
	/**
	 One tick starts at the beginning of second considering that as a beginning of
	 a period of time multiples of 1000 msec.
	*/
	private static final int ALLIGNMENT_IN_MILLISECONDS = 1000;
	/**
	 Minimal threshold for the time (in msec) since start of second that is waited before next
	 packet is sent.
	 @see #MAX_THRESHOLD_IN_MILLISECONDS
	*/
	public static final int MIN_THRESHOLD_IN_MILLISECONDS = 400;
	/**
	 Maximal threshold for the time (in msec) since start of second that is waited before next
	 packet is sent.
	 @see #MIN_THRESHOLD_IN_MILLISECONDS
	*/	
	public static final int MAX_THRESHOLD_IN_MILLISECONDS = 600;
	/**
	 A reference to a object of the MSQueue class used for posting the packets.
	*/
	private MSQueue queue;
	/**
	 Number of seconds between 2 ticks.
	*/
	private int seconds;
	/**
	 Tick time holder.
	*/
	private TimeScale nextTime;
	/**
	 Number of milliseconds to sleep before next packet generation.
	*/
	private int sleepInMillisec;
	/**
	 Number of milliseconds in current time.
	*/
	private int millisec;
	/**
	 Indicates whether the current interruption has been inside or out of this class.
	*/
	private boolean internalInterrupt = false;
	/**
	 The value <code>true</code> means that this class's
	 method <code>interruptWithoutMsg()</code> was called. 
	*/
	private boolean doNotShowInterruptMsg = false;

	// methods
	/**
	 Constructs and initializes a <code>PMSender</code>.
	 @param queue the queue for storing the packets
	 @param seconds number of seconds between sent packets
	*/
	public PMSender(MSQueue queue, int seconds) {
		// The name is passed to ThreadLoop; the thread runs at the highest priority so the send
		// moment drifts as little as possible inside each second.
		super("PMSender");
		this.queue = queue;
		this.seconds = seconds;
		setPriority(Thread.MAX_PRIORITY);
	}
	/**
	 The worker method called in <code>run()</code> by looping
	 until interrupted.
	 @return <code>true</code> if should be finished.
	*/
	public boolean passWork() {
		try {
			// A zero or negative value skips the sleep. It is 0 on the first pass unless startWork
			// set it.
			if (sleepInMillisec > 0)
				Thread.sleep(sleepInMillisec);
			// The returned time is the whole second in which the PM is sent. The payload is
			// stamped with that second, not with the moment 400 to 600 ms into it.
			nextTime = waitUntilStartOfSecond();
			if (!queue.postUrgent(
				AppSpecificForge.getPayloadPM(nextTime)
				))
			{
				Util.showError(
					"PMSender: queue is full"
				);
			}
		} catch (InterruptedException e) {
			// An interrupt raised by setInterval_s is not a stop request; it falls through to the
			// resync branch below.
			if (!internalInterrupt) {
				if (!doNotShowInterruptMsg)
					Util.showWarn("PMSender: interrupted!");
				return true;
			}
		}
		if (!internalInterrupt) {
			// The next stamp is the sent second plus the interval, and sleepInMillisec is how far
			// it lies ahead of now. With an interval of 1 and a send at 500 ms, that is about 500
			// ms.
			nextTime.add(Calendar.SECOND, seconds);
			sleepInMillisec = (int)
				nextTime.diffWholeIn(Calendar.MILLISECOND, getCurrentTime());
			// If posting overran the target, move it forward by whole seconds, rounding up. -1500
			// ms gives 2 s and a sleep of 500; -1 ms gives 1 s and a sleep of 999. The sleep
			// always ends in [0, 999].
			if (sleepInMillisec < 0) {
				int sec;
				sec = (ALLIGNMENT_IN_MILLISECONDS-1 - sleepInMillisec)
					/ ALLIGNMENT_IN_MILLISECONDS;
				nextTime.add(Calendar.SECOND, sec);
				sleepInMillisec += sec * ALLIGNMENT_IN_MILLISECONDS;
			}
		} else {
			// After an interval change the schedule restarts at the next whole second. At 300 ms
			// the sleep is 700; at 0 ms it is a full 1000.
			nextTime = getCurrentTime();
			sleepInMillisec = ALLIGNMENT_IN_MILLISECONDS
				- nextTime.get(Calendar.MILLISECOND);
			nextTime.add(Calendar.MILLISECOND, sleepInMillisec);
			// An interrupt status still pending from setInterval_s is discarded here.
			Thread.interrupted();
			// Cleared last so that a later interrupt from outside ends the loop again.
			internalInterrupt = false;
		}
		return false;
	}
	/**
	 The method includes a common action for the first in-loop trigger
	 to set nextTime variable.
	*/
	protected synchronized void startWork() {
		super.startWork();
		nextTime = getCurrentTime();
		millisec = nextTime.get(Calendar.MILLISECOND);
		// At exactly 0 ms the field keeps its current value.
		if (millisec > 0) {
			sleepInMillisec =
				ALLIGNMENT_IN_MILLISECONDS - millisec;
		}
		nextTime.add(Calendar.MILLISECOND, sleepInMillisec);
	}
	/**
	 Returns a time scale approximately contains current time.
	 @return the current time scale
	*/
	private static TimeScale getCurrentTime() {
		return new TimeScale();
	}
	/**
	 Generating interval setter.
	 @param seconds number of seconds between sent packets
	*/
	public void setInterval_s(int seconds) {
		// Only positive intervals are accepted here.
		if (seconds <= 0)
			return;
		this.seconds = seconds;
		if (isAlive()) {
			// The flag is set before the interrupt so the woken passWork resyncs instead of
			// finishing.
			internalInterrupt = true;
			interrupt();
		}
	}
	/**
	 Interrupts the thread without showing the interrupt message.
	*/
	public void interruptWithoutMsg() {
		doNotShowInterruptMsg = true;
		super.interrupt();
	}
	/**
	 Waits until start of any second and returns current time scale.
	 If the time is not appropriate, i.e. out of the
	 range [<code>MIN_THRESHOLD_IN_MILLISECONDS</code>,
	 <code>MAX_THRESHOLD_IN_MILLISECONDS</code>], then
	 the method sleeps until the time is appropriate.
	 @return current time
	 @see #MIN_THRESHOLD_IN_MILLISECONDS
	 @see #MAX_THRESHOLD_IN_MILLISECONDS
	*/
	public static TimeScale waitUntilStartOfSecond() throws InterruptedException {
		TimeScale currentTime = getCurrentTime();
		int millisec = currentTime.get(Calendar.MILLISECOND);
		// The time is re-read after each sleep because a sleep can overshoot. Only a reading
		// inside [400, 600] leaves the loop.
		while (true) {
			if (millisec < MIN_THRESHOLD_IN_MILLISECONDS) {
				// Too early in the second: sleep up to the 400 ms mark, e.g. 100 ms gives 300.
				Thread.sleep(MIN_THRESHOLD_IN_MILLISECONDS - millisec);
				currentTime = getCurrentTime();
				millisec = currentTime.get(Calendar.MILLISECOND);
				continue;
			}
			if (millisec > MAX_THRESHOLD_IN_MILLISECONDS) {
				// Too late: sleep into the next second's 400 ms mark, e.g. 800 ms gives 1000 - 800
				// + 400 = 600.
				Thread.sleep(ALLIGNMENT_IN_MILLISECONDS - millisec
					+ MIN_THRESHOLD_IN_MILLISECONDS);
				currentTime = getCurrentTime();
				millisec = currentTime.get(Calendar.MILLISECOND);
				continue;
			}
			break;
		}
		// The result is truncated to the whole second.
		currentTime.set(Calendar.MILLISECOND, 0);
		return currentTime;
	}
}
