/*
 * Carries no data beyond the source object that EventObject keeps.
 */
package IxreDor.Control;

import java.util.EventObject;

/**
 * Hardware description has changed.
 */
public class HardwareChangedEvent extends EventObject
{
	//************************************************************
	public HardwareChangedEvent(Object source)
	{
		super(source);
	}
}
