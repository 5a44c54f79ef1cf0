package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link ConnectionEvent}.
 */
public interface ConnectionListener extends EventListener
{
	void stateChanged(ConnectionEvent e);
}
