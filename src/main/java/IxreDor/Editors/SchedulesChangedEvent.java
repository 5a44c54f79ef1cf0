/*
 * Event fired by SchedulesPanel, with itself as source, when its schedule list changes.
 */
package IxreDor.Editors;

import java.util.EventObject;

/**
 * The schedules have been edited.
 */
public class SchedulesChangedEvent extends EventObject
{
	//************************************************************
	public SchedulesChangedEvent(Object source)
	{
		super(source);
	}
}
