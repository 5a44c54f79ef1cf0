/*
 * Single callback that receives a ProgschedModifiedEvent, which holds only its source.
 */
package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link ProgschedModifiedEvent}.
 */
public interface ProgschedModifiedListener extends EventListener
{
	void stateChanged(ProgschedModifiedEvent e);
}
