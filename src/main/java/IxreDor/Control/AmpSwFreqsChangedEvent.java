package IxreDor.Control;

import java.util.EventObject;

/**
 * Amplifier switching frequencies have been replaced; old set is empty on the first notification.
 */
public class AmpSwFreqsChangedEvent extends EventObject
{
	/**
	 * The arrays are stored as passed, not copied.
	 */
	private int[] oldFreqs;
	private int[] newFreqs;

	//************************************************************
	public AmpSwFreqsChangedEvent(Object source, int[] oldFreqs, int[] newFreqs)
	{
		super(source);
		this.oldFreqs = oldFreqs;
		this.newFreqs = newFreqs;
	}
}
