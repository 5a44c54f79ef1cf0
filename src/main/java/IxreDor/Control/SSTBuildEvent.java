package IxreDor.Control;

import java.util.EventObject;

/**
 * The current SST table has been (re)built.
 */
public class SSTBuildEvent extends EventObject
{
	//************************************************************
	public SSTBuildEvent(Object source)
	{
		// EventObject throws IllegalArgumentException when source is null.
		super(source);
	}
}
