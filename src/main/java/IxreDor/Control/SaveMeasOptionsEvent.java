/*
 * Carries the new and the previous save options as event data, beside the source that EventObject
 * keeps.
 */
package IxreDor.Control;

import java.util.EventObject;

/**
 * Options of saving the measurements have changed.
 */
public class SaveMeasOptionsEvent extends EventObject
{
	/**
	 * Both options are kept as the references passed in; this class makes no copy.
	 */
	private SaveMeasOptions newValue;
	private SaveMeasOptions oldValue;

	//************************************************************
	public SaveMeasOptionsEvent(Object source, SaveMeasOptions newValue, SaveMeasOptions oldValue)
	{
		super(source);
		this.newValue = newValue;
		this.oldValue = oldValue;
	}

	//************************************************************
	public SaveMeasOptions getNewValue()
	{
		return newValue;
	}

	//************************************************************
	public SaveMeasOptions getOldValue()
	{
		return oldValue;
	}
}
