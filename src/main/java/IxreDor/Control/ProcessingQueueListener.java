/*
 * Single callback, stateChanged, that receives a ProcessingQueueEvent.
 */
package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link ProcessingQueueEvent}.
 */
public interface ProcessingQueueListener extends EventListener
{
	void stateChanged(ProcessingQueueEvent e);
}
