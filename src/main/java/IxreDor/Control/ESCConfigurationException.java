package IxreDor.Control;

/**
 * The configuration reported by the embedded software (ESC) can not be used; unchecked, so that it
 * ends the communication thread from wherever the configuration is examined.
 */
public class ESCConfigurationException extends RuntimeException
{
	public ESCConfigurationException(String s)
	{
		// The message is the only detail it carries.
		super(s);
	}
}
