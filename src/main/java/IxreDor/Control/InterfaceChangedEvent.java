/*
 * Keeps the type passed at construction and returns it unchanged from getType; the value is not
 * checked to be 0 or 1.
 */
package IxreDor.Control;

import java.util.EventObject;

/**
 * Interface type changed: 0 - normal, 1 - development interface.
 */
public class InterfaceChangedEvent extends EventObject
{
	private int type;

	//************************************************************
	public InterfaceChangedEvent(Object source, int type)
	{
		super(source);
		this.type = type;
	}

	//************************************************************
	public int getType()
	{
		return type;
	}
}
