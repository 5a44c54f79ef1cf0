package IxreDor.Control;

import java.util.EventObject;

/**
 * SST build options have been edited.
 */
public class SSTBuildChangedEvent extends EventObject
{
	//************************************************************
	public SSTBuildChangedEvent(Object source)
	{
		// A null source makes EventObject throw IllegalArgumentException.
		super(source);
	}
}
