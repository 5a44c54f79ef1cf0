/*
 * Carries the previous and the replacing sensors description alongside the event source.
 */
package IxreDor.Control;

import IxreDor.Data.HkData.SensorsDesc;
import java.util.EventObject;

/**
 * Sensors description has been replaced.
 */
public class SensorsDescChangedEvent extends EventObject
{
	/**
	 * Kept as the references passed to the constructor; either may be null, since the constructor
	 * does no check.
	 */
	private SensorsDesc oldDesc;
	private SensorsDesc newDesc;

	//************************************************************
	public SensorsDescChangedEvent(Object source, SensorsDesc oldDesc, SensorsDesc newDesc)
	{
		super(source);
		this.oldDesc = oldDesc;
		this.newDesc = newDesc;
	}
}
