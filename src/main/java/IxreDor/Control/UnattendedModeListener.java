package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link UnattendedModeEvent}.
 */
public interface UnattendedModeListener extends EventListener
{
	/**
	 * getState() of the event gives the new mode.
	 */
	void stateChanged(UnattendedModeEvent e);
}
