package IxreDor.Editors;

import java.util.EventListener;

/**
 * Listener of {@link SSTsChangedEvent}.
 */
public interface SSTsChangedListener extends EventListener
{
	/**
	 * Called once for each edit, on the thread that fires the event.
	 */
	void stateChanged(SSTsChangedEvent e);
}
