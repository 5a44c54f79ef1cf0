/*
 * Single callback, stateChanged, that receives a GlobalParamChangedEvent.
 */
package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link GlobalParamChangedEvent}.
 */
public interface GlobalParamChangedListener extends EventListener
{
	void stateChanged(GlobalParamChangedEvent e);
}
