/*
 * Carries the parameter sets from before and after a replacement, exactly as passed in, along with
 * the source that EventObject keeps.
 */
package IxreDor.Control;

import java.util.EventObject;

/**
 * Global processing parameters have been replaced.
 */
public class GlobalParamChangedEvent extends EventObject
{
	private GenGlobalProcessingParameters oldParams;
	private GenGlobalProcessingParameters newParams;

	//************************************************************
	public GlobalParamChangedEvent(Object source, GenGlobalProcessingParameters oldParams, GenGlobalProcessingParameters newParams)
	{
		super(source);
		this.oldParams = oldParams;
		this.newParams = newParams;
	}
}
