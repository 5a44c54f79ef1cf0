/*
 * Single callback that receives a HardwareChangedEvent, which holds only its source.
 */
package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link HardwareChangedEvent}.
 */
public interface HardwareChangedListener extends EventListener
{
	void stateChanged(HardwareChangedEvent e);
}
