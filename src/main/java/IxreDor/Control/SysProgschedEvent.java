package IxreDor.Control;

import java.util.EventObject;

/**
 * The system (active) PROGSCHED has been set; clientType 0 - this client, returnCode 0 - updated, 1 - nothing to save.
 */
public class SysProgschedEvent extends EventObject
{
	private int clientType;
	private int returnCode;

	//************************************************************
	public SysProgschedEvent(Object source, int clientType, int returnCode)
	{
		super(source);
		// Both codes are stored as given. Values other than those named in the class comment are
		// not rejected.
		this.clientType = clientType;
		this.returnCode = returnCode;
	}

	//************************************************************
	public int getClientType()
	{
		return clientType;
	}

	//************************************************************
	public int getReturnCode()
	{
		return returnCode;
	}
}
