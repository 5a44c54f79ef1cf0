/*
 * Event carrying only its source, which MetaSchedulesPanel sends to its listeners when its list
 * reports a change.
 */
package IxreDor.Editors;

import java.util.EventObject;

/**
 * The meta-schedules have been edited.
 */
public class MetaSchedulesChangedEvent extends EventObject
{
	//************************************************************
	public MetaSchedulesChangedEvent(Object source)
	{
		super(source);
	}
}
