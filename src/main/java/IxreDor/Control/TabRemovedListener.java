package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link TabRemovedEvent}.
 */
public interface TabRemovedListener extends EventListener
{
	/**
	 * The removed tab comes through TabRemovedEvent.getComponent().
	 */
	void stateChanged(TabRemovedEvent e);
}
