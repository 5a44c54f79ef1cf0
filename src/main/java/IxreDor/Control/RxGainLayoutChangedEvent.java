package IxreDor.Control;

import java.util.EventObject;

/**
 * Layout of the receiver gain steps has changed.
 */
public class RxGainLayoutChangedEvent extends EventObject
{
	//************************************************************
	public RxGainLayoutChangedEvent(Object source)
	{
		// A null source makes EventObject throw IllegalArgumentException.
		super(source);
	}
}
