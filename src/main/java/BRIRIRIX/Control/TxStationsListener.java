package BRIRIRIX.Control;

import java.util.EventListener;

/**
 * Listener of {@link TxStationsEvent}.
 */
public interface TxStationsListener extends EventListener
{
	/**
	 * Called after the station list has changed; the event carries only its source.
	 */
	void stateChanged(TxStationsEvent e);
}
