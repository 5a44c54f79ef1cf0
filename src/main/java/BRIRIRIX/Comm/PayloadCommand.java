package BRIRIRIX.Comm;

import General.Util;

/**
 * Base of the commands that carry no data: the type alone tells the instrument what to do.
 */
public abstract class PayloadCommand extends PayloadBRIRIRIX {

	protected PayloadCommand(String name, int type) {
		this(name, type, new byte[0], 0);
	}

	protected PayloadCommand(String name, int type, byte[] data, int length) {
		// Minimum and maximum data length are both 0, since these commands carry no data.
		super(name, 0, 0, type, data, length);
	}

	/**
	 * Actions for this type of packet -- count the command and report
	 */
	public void process() throws InterruptedException {
		if (error == 0) {
			// Only outgoing packets count as commands.
			if (out)
				cp.incCommandCounter();
			// Error-free packets are reported in both directions; only the counting depends on
			// direction.
			Util.showMsg(getInfoStart() + name + " packet");
		} else {
			showError();
		}
	}

	public String getErrText() {
		return getErrText((String[])null);
	}
}
