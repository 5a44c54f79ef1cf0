package IxreDor.Editors;

import java.util.EventObject;

/**
 * The SSTs (sounding schedule table, rules, campaigns) have been edited.
 */
public class SSTsChangedEvent extends EventObject
{
	//************************************************************
	public SSTsChangedEvent(Object source)
	{
		// The source is the panel whose SSTs were edited.
		super(source);
	}
}
