package IxreDor.Comm;

/**
 The serial port link to the instrument.
*/
public class SCCommCommand extends SCCommunication {

	private boolean useInConnectThread = false;

	public SCCommCommand(String portName, int rate, boolean hardwareFlowControl) {
		super("Instrument", portName, rate);
		this.hardwareFlowControl = hardwareFlowControl;
	}

	/**
	 When the link is opened by the {@link Connect} thread, which tries again and again, only the
	 first of the failures in a row is reported.
	*/
	public void setUseInConnectThread(boolean value) {
		useInConnectThread = value;
		// Reset so that the first failure after this call is reported.
		silentFailure = false;
	}

	public boolean connect(int milliSec) {
		boolean result = super.connect(milliSec);
		// After a failure the following ones are silent; a success makes the next failure reported
		// again.
		if (useInConnectThread)
			silentFailure = !result;
		return result;
	}
}
