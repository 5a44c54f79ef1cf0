package BRIRIRIX.Control;

import General.Quantities.Units;

import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Data.Program.RestFreq.RestFreqList;

/**
 * Restrictions with separate drift and iono restricted frequency lists instead of the single base
 * list.
 */
public class ImposedRestrictions
		extends GenImposedRestrictions
{
	// Version of parameters adjustments (restrictions, rules), if > 0
	protected int version = 1;


	protected RestFreqList driftRestFreqList = RestFreqList.getEmptyRestFreqList();
	protected RestFreqList ionoRestFreqList = RestFreqList.getEmptyRestFreqList();

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		// Accepted range is 1 to 254; 0 and 255 are rejected.
		if(version < 1 || version >=255)
		{
			throw new IllegalArgumentException("Illegal version");
		}
		this.version = version;
	}

	/**
	 * Not supported, use drift and iono lists instead
	 * 
	 * @throws RuntimeException always
	 */
	public RestFreqList getRFIL()
	{
		throw new RuntimeException("illegal call");
	}

	/**
	 * Not supported, use drift and iono lists instead
	 * 
	 * @throws RuntimeException always
	 */
	public void setRFIL(RestFreqList restFreqList)
	{
		throw new RuntimeException("illegal call");
	}

	/**
	 * Get drift restricted frequency list
	 * 
	 * @return drift restricted frequency list
	 */
	public RestFreqList getDriftRFIL()
	{
		return driftRestFreqList;
	}
	
	/**
	 * Set drift restricted frequency list
	 * 
	 * @param value restricted frequency list
	 */
	public void setDriftRFIL(RestFreqList value)
	{
		driftRestFreqList = value;
	}
	
	/**
	 * Get iono restricted frequency list
	 * 
	 * @return iono restricted frequency list
	 */
	public RestFreqList getIonoRFIL()
	{
		return ionoRestFreqList;
	}
	
	/**
	 * Set iono restricted frequency list
	 * 
	 * @param value restricted frequency list
	 */
	public void setIonoRFIL(RestFreqList value)
	{
		ionoRestFreqList = value;
	}
	
	/**
	 * A frequency is restricted when either list restricts it; it is free only if both lists pass
	 * it.
	 */
	public boolean isFreqRestricted(double freq, Units<?> units)
	{
		boolean result = true;
		if(!driftRestFreqList.isRestricted(freq, units) && 
		   !ionoRestFreqList.isRestricted(freq, units))
		{
			result = false;
		}
		return result;
	}
}
