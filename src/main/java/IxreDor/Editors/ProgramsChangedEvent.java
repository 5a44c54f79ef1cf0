/*
 * Event carrying only its source, which ProgramsPanel fires to its listeners when its program list
 * changes.
 */
package IxreDor.Editors;

import java.util.EventObject;

/**
 * The programs have been edited.
 */
public class ProgramsChangedEvent extends EventObject
{
	//************************************************************
	public ProgramsChangedEvent(Object source)
	{
		super(source);
	}
}
