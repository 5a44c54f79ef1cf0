package BRIRIRIX.Control;

import BRIRIRIX.Data.TxStations;

import IxreDor.Comm.ThreadLoop;

/**
 * Rereads, at a fixed period, the files that other processes may change while the program runs:
 * the UDD files of the transmitter stations. TxStations rereads only new, changed or deleted
 * files and tells its listeners (TxStationsEvent) when the list has changed.
 */
public class RefreshFromFiles_DPS extends ThreadLoop {
	private final long period_ms;

	public RefreshFromFiles_DPS(long period_ms) {
		super("RefreshFromFiles");
		this.period_ms = period_ms;
		// Daemon, so this loop does not keep the program alive.
		setDaemon(true);
	}

	/**
	 * Waits one period and refreshes; an interrupt ends the loop.
	 */
	public boolean passWork() {
		try {
			// The first refresh comes one period after start; call refresh directly for an
			// immediate one.
			Thread.sleep(period_ms);
		} catch (InterruptedException e) {
			return true;
		}
		refresh();
		// False keeps the loop running.
		return false;
	}

	/**
	 * Rereads the files once.
	 * @return false when there is nothing to refresh (no transmitter stations, as in the emulator)
	 */
	public boolean refresh() {
		TxStations ts = TxStations.getTransmitterStations();
		if (ts == null)
			return false;
		ts.readTransmitterStations();
		return true;
	}
}
