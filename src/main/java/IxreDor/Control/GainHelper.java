package IxreDor.Control;

import IxreDor.Const;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;

import java.util.Vector;

/**
 * Names of the receiver gain codes for the editors. The fixed (not programmable) part of the gain
 * comes from the receiver card, which is known after each connection: then the listeners are told
 * that the layout of the gain may have changed.
 */
public class GainHelper
{
	private IxreDor_ControlPar cp;
	private Vector<RxGainLayoutChangedListener> listeners = new Vector<RxGainLayoutChangedListener>();
	private ConnectionListener connectionListener;

	public GainHelper(IxreDor_ControlPar cp)
	{
		this.cp = cp;
	}

	/**
	 * Listens to the connection of the communication control; a second call does nothing.
	 */
	public synchronized void createConnectionListener()
	{
		// The null check sits inside a synchronized method, so concurrent calls add a single
		// listener.
		if (connectionListener != null) return;
		connectionListener = new ConnectionListener() {
			public void stateChanged(ConnectionEvent e) {
				// Only a connect fires; a disconnect changes nothing.
				if (e.isConnected())
					fireRxGainLayoutChanged();
			}
		};
		cp.getCommControl().addConnectionListener(connectionListener);
	}

	public void addRxGainLayoutChangedListener(RxGainLayoutChangedListener listener)
	{
		// Vector locks itself, the same lock the firing loop holds, so adding from another thread
		// waits until the firing ends.
		listeners.add(listener);
	}

	public void removeRxGainLayoutChangedListener(RxGainLayoutChangedListener listener)
	{
		listeners.remove(listener);
	}

	private void fireRxGainLayoutChanged()
	{
		RxGainLayoutChangedEvent event = new RxGainLayoutChangedEvent(this);
		// A listener must not add or remove listeners from stateChanged; the loop would then fail
		// with ConcurrentModificationException.
		synchronized (listeners)
		{
			for (RxGainLayoutChangedListener listener : listeners)
				listener.stateChanged(event);
		}
	}

	/**
	 * Names of the gain codes for the current receiver card.
	 */
	public String[] getRxGainComboboxNames(boolean showTotalGain)
	{
		return getRxGainComboboxNames(null, showTotalGain);
	}

	/**
	 * Names of the gain codes: code i is the gain of the zero code less i increments, in dB;
	 * with showTotalGain the fixed part of the receiver used for preface (the current receiver
	 * when preface is null) is added.
	 */
	public String[] getRxGainComboboxNames(UniPreface preface, boolean showTotalGain)
	{
		int n = Const.getNumberOfReceiverGainCodes();
		// The fixed part is asked for only when the total is shown; otherwise it is 0.
		int fixed_dB = showTotalGain ? cp.getNonProgrammablePartRxGain_dB(preface) : 0;
		String[] names = new String[n];
		for (int code = 0; code < n; code++)
		{
			// For example, with a zero-code gain of 40 dB, a step of 2 dB and a fixed part of 10
			// dB, code 3 reads "44 dB".
			int gain_dB = Const.getZeroCodeReceiverGain_dB() - code * Const.getIncrementReceiverGain_dB() + fixed_dB;
			names[code] = gain_dB + " dB";
		}
		return names;
	}
}
