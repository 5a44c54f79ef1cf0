package BRIRIRIX.Comm;

/**
 * Request for the DESC configuration packet.
 */
public class PayloadRequestConf extends PayloadCommand {
	public static final String NAME = "REQUEST_CONF";
	public static final int TYPE = 49;

	public PayloadRequestConf() {
		super(NAME, TYPE);
	}

	public PayloadRequestConf(byte[] data, int length) {
		super(NAME, TYPE, data, length);
	}

	/**
	 * In the emulator a received request is handed on to the command interpreter, which answers
	 * it with the configuration packet.
	 */
	public void process() throws InterruptedException {
		super.process();
		// Answered only without error and after super.process has reported it; outgoing requests
		// are never answered here.
		if (error == 0 && escEmulator && !out)
			cp.interpretCommand(this);
	}
}
