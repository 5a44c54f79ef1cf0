/*
 * Carries one of three connection states, DISCONNECTED, CONNECTING or CONNECTED, from a source
 * object to its listeners.
 */
package IxreDor.Control;

import java.util.EventObject;

public class ConnectionEvent extends EventObject
{
	public static final int DISCONNECTED = 0;
	public static final int CONNECTING = 1;
	public static final int CONNECTED = 2;

	private int state;

	//************************************************************
	public ConnectionEvent(Object source, int state)
	{
		super(source);
		// Any value other than 0, 1 or 2 throws here, so getState can only return one of the three
		// constants.
		if ( state!=DISCONNECTED && state!=CONNECTED && state!=CONNECTING) throw new IllegalArgumentException("ConnectionEvent: illegal *state*, " + state);
		this.state = state;
	}

	//************************************************************
	public int getState()
	{
		return state;
	}

	//************************************************************
	public boolean isConnected()
	{
		if (state == IxreDor.Control.ConnectionEvent.CONNECTED) return true;
		else                                   return false;

	}
}
