/*
 * Receives the sensors-description event through stateChanged.
 */
package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link SensorsDescChangedEvent}.
 */
public interface SensorsDescChangedListener extends EventListener
{
	void stateChanged(SensorsDescChangedEvent e);
}
