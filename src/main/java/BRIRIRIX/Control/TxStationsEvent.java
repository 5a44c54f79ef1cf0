package BRIRIRIX.Control;

import java.util.EventObject;

/**
 * The list of transmitter stations has changed.
 */
public class TxStationsEvent extends EventObject
{
	//************************************************************
	public TxStationsEvent(Object source)
	{
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
	}
}
