package IxreDor.Control;

import IxreDor.Data.HkData.SensorsDesc;

/**
 * Reading and writing of the sensors description.
 */
public interface SensorsDescIO
{
	/**
	 * Returns the description read, or null when it could not be read.
	 */
	SensorsDesc read();

	/**
	 * The result tells whether the description was written.
	 */
	boolean write(SensorsDesc sensorsDesc);
}
