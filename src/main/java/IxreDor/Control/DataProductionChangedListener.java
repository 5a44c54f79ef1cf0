/*
 * Callback for receivers of DataProductionChangedEvent, one call per event.
 */
package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link DataProductionChangedEvent}.
 */
public interface DataProductionChangedListener extends EventListener
{
	void stateChanged(DataProductionChangedEvent e);
}
