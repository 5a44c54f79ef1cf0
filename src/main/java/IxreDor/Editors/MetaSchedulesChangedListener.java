/*
 * Callback that MetaSchedulesPanel calls through stateChanged each time its list reports a content
 * change.
 */
package IxreDor.Editors;

import java.util.EventListener;

/**
 * Listener of {@link MetaSchedulesChangedEvent}.
 */
public interface MetaSchedulesChangedListener extends EventListener
{
	void stateChanged(MetaSchedulesChangedEvent e);
}
