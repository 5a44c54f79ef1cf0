/*
 * Receives SchedulesChangedEvent, the notice that the schedule list has changed.
 */
package IxreDor.Editors;

import java.util.EventListener;

/**
 * Listener of {@link SchedulesChangedEvent}.
 */
public interface SchedulesChangedListener extends EventListener
{
	void stateChanged(SchedulesChangedEvent e);
}
