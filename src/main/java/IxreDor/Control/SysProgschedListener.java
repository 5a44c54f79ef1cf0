package IxreDor.Control;

import java.util.EventListener;

/**
 * Listener of {@link SysProgschedEvent}.
 */
public interface SysProgschedListener extends EventListener
{
	/**
	 * getClientType() of 0 tells events of this client apart from the rest.
	 */
	void stateChanged(SysProgschedEvent e);
}
