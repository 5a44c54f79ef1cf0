package IxreDor.Control;

import java.util.EventObject;

/**
 * Automatic SST building mode switched on (true) or off (false).
 */
public class SSTAutoBuildModeEvent extends EventObject
{
	private boolean state;

	//************************************************************
	public SSTAutoBuildModeEvent(Object source, boolean state)
	{
		// source must not be null, or EventObject throws IllegalArgumentException.
		super(source);
		this.state = state;
	}

	//************************************************************
	public boolean getState()
	{
		return state;
	}
}
