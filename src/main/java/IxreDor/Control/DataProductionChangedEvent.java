/*
 * Event with no data beyond its source; it only signals that the data production settings changed.
 */
package IxreDor.Control;

import java.util.EventObject;

/**
 * Data production settings have changed.
 */
public class DataProductionChangedEvent extends EventObject
{
	//************************************************************
	public DataProductionChangedEvent(Object source)
	{
		super(source);
	}
}
