package BRIRIRIX.Control;

import IxreDor.Control.ESCConfigurationException;

/**
 * The configuration reported by DESC does not match what BRIRIRIX expects.
 */
public class DESCConfigurationException extends ESCConfigurationException
{
	/**
	 * s is the message describing the mismatch.
	 */
	public DESCConfigurationException(String s)
	{
		super(s);
	}
}
