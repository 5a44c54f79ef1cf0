package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link RFILChangedEvent}.
 */
public interface RFILChangedListener extends EventListener
{
	/**
	 * The event carries both the old and the new restrictions.
	 */
	void stateChanged(RFILChangedEvent e);
}
