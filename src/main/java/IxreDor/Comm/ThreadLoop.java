package IxreDor.Comm;

/**
 A thread that calls <code>startWork()</code> once and then <code>passWork()</code> over and over
 until it returns <code>true</code>; <code>endWork()</code> runs last, whatever ended the loop.
*/
public abstract class ThreadLoop extends Thread {
	/**
	 Constructs a loop thread with the given name.
	*/
	public ThreadLoop(String name) {
		super(name);
	}
	/**
	 Runs the loop.
	*/
	public void run() {
		startWork();
		try {
			while (!passWork()) {
			}
		} finally {
			endWork();
		}
	}
	/**
	 One pass of the loop.
	 @return <code>true</code> if the loop should be finished
	*/
	public abstract boolean passWork();
	/**
	 The action before the first pass.
	*/
	protected synchronized void startWork() {
	}
	/**
	 The action after the last pass.
	*/
	protected synchronized void endWork() {
	}
}
