/*
 * Single callback that receives an SSTBuildChangedEvent, which holds only its source.
 */
package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link SSTBuildChangedEvent}.
 */
public interface SSTBuildChangedListener extends EventListener
{
	void stateChanged(SSTBuildChangedEvent e);
}
