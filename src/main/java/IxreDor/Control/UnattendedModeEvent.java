/*
 * Carries one boolean with the source: true when unattended mode was switched on, false when it
 * was switched off.
 */
package IxreDor.Control;

import java.util.EventObject;

/**
 * Unattended mode switched on (true) or off (false).
 */
public class UnattendedModeEvent extends EventObject
{
	/**
	 * Set once by the constructor; no method here changes it.
	 */
	private boolean state;

	//************************************************************
	public UnattendedModeEvent(Object source, boolean state)
	{
		super(source);
		this.state = state;
	}

	//************************************************************
	public boolean getState()
	{
		return state;
	}
}
