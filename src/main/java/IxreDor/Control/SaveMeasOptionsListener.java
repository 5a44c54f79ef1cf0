/*
 * Receives the save-options event, through stateChanged, from whatever registers it.
 */
package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link SaveMeasOptionsEvent}.
 */
public interface SaveMeasOptionsListener extends EventListener
{
	void stateChanged(SaveMeasOptionsEvent e);
}
