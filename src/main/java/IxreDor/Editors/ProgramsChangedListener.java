/*
 * Callback that ProgramsPanel calls through stateChanged each time its program list reports a
 * change.
 */
package IxreDor.Editors;

import java.util.EventListener;

/**
 * Listener of {@link ProgramsChangedEvent}.
 */
public interface ProgramsChangedListener extends EventListener
{
	void stateChanged(ProgramsChangedEvent e);
}
