package IxreDor.Comm;

/**
 A thread that calls <code>startWork()</code> once and then <code>passWork()</code> over and over
 until it returns <code>true</code>.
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
		// The loop never checks for an interrupt; it ends only when passWork returns true.
		while (!passWork()) {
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
}
