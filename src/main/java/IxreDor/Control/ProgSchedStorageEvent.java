package IxreDor.Control;

import IxreDor.Data.ProgSched;
import java.util.EventObject;

/**
 * PROGSCHED storage action: type 1 - stored, 0 - retrieved (with the retrieved progsched).
 */
public class ProgSchedStorageEvent extends EventObject
{
	private int type;
	/**
	 * For type 0 this is the retrieved progsched. The constructor checks neither type nor
	 * progsched.
	 */
	private ProgSched progsched;

	//************************************************************
	public ProgSchedStorageEvent(Object source, int type, ProgSched progsched)
	{
		super(source);
		this.type = type;
		this.progsched = progsched;
	}
}
