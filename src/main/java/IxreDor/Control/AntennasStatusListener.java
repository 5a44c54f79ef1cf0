package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link AntennasStatusEvent}.
 */
public interface AntennasStatusListener extends EventListener
{
	/**
	 * Called when the damaged flags change, with old and new flags.
	 */
	void stateChanged(AntennasStatusEvent e);
}
