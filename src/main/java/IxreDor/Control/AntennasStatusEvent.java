/*
 * Event passed to AntennasStatusListener.stateChanged that holds the antennas' damaged flags
 * before and after the change.
 */
package IxreDor.Control;

import java.util.EventObject;

/**
 * Antennas status (damaged flags) has changed.
 */
public class AntennasStatusEvent extends EventObject
{
	private boolean[] oldState;
	private boolean[] newState;

	//************************************************************
	public AntennasStatusEvent(Object source, boolean[] oldState, boolean[] newState)
	{
		super(source);
		// Both arrays are stored by reference, not copied.
		this.oldState = oldState;
		this.newState = newState;
	}
}
