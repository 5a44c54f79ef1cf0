/*
 * Single callback, actionPerformed, that receives a ProgSchedStorageEvent.
 */
package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link ProgSchedStorageEvent}.
 */
public interface ProgSchedStorageListener extends EventListener
{
	void actionPerformed(ProgSchedStorageEvent e);
}
