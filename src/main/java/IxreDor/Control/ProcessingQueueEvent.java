package IxreDor.Control;

import java.util.EventObject;

/**
 * Size of the processing queue of an operation has changed.
 */
public class ProcessingQueueEvent extends EventObject
{
	private int opCode;
	private int queueSize;

	//************************************************************
	public ProcessingQueueEvent(Object source, int opCode, int queueSize)
	{
		// source must not be null, or EventObject throws IllegalArgumentException.
		super(source);
		this.opCode = opCode;
		this.queueSize = queueSize;
	}
}
