package IxreDor.Control;

import IxreDor.Data.ProgSched;

/**
 * A component of a PROGSCHED file has a newer subversion than this application can handle.
 */
public class ProgschedForwardCompatibilityException extends RuntimeException
{
	/**
	 * Unchecked, so methods that read PROGSCHED files need not declare it. The constructor does
	 * not check that readSubversion exceeds supportedSubversion.
	 */
	private ProgSched.SubComponent component;
	private int readSubversion;
	private int supportedSubversion;

	public ProgschedForwardCompatibilityException(String msg, ProgSched.SubComponent component,
	                                              int readSubversion, int supportedSubversion)
	{
		super(msg);
		this.component = component;
		this.readSubversion = readSubversion;
		this.supportedSubversion = supportedSubversion;
	}
}
