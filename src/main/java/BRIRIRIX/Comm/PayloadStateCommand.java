package BRIRIRIX.Comm;

import IxreDor.Comm.Payload;

/**
 * Base of the commands that move DESC to another operational state.
 */
public abstract class PayloadStateCommand extends PayloadCommand {
	private final int opState;

	protected PayloadStateCommand(String name, int type, int opState, byte[] data, int length) {
		super(name, type, data, length);
		this.opState = opState;
	}

	/**
	 * In the emulator a received command moves DESC to the state of the command.
	 */
	public void process() throws InterruptedException {
		super.process();
		// The state changes only for an error-free received command in the emulator, after the
		// base processing.
		if (error == 0 && escEmulator && !out)
			cp.getDESC().setOpState(opState);
	}

	/**
	 * The emulator acknowledges with an ALIVE packet showing the new state.
	 */
	protected Payload getAckPacket() {
		// The header is read at each call, so it shows the state at the moment the acknowledgement
		// is built.
		return new PayloadAlive(cp.getDESC().getHKHeader());
	}
}
