/*
 * Carries the restrictions from before and after a replacement, exactly as passed to the
 * constructor, along with the source that EventObject keeps.
 */
package IxreDor.Control;

import java.util.EventObject;

/**
 * Imposed restrictions (RFIL) have been replaced.
 */
public class RFILChangedEvent extends EventObject
{
	private GenImposedRestrictions oldRestrictions;
	private GenImposedRestrictions newRestrictions;

	//************************************************************
	public RFILChangedEvent(Object source, GenImposedRestrictions oldRestrictions, GenImposedRestrictions newRestrictions)
	{
		super(source);
		this.oldRestrictions = oldRestrictions;
		this.newRestrictions = newRestrictions;
	}
}
