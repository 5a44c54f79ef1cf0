package IxreDor.Control;

import java.util.EventObject;

/**
 * The edited PROGSCHED has been modified.
 */
public class ProgschedModifiedEvent extends EventObject
{
	//************************************************************
	public ProgschedModifiedEvent(Object source)
	{
		// A null source makes EventObject throw IllegalArgumentException.
		super(source);
	}
}
