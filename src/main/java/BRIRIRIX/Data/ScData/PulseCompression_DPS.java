package BRIRIRIX.Data.ScData;

import General.TimeScale;

import IxreDor.Data.ScData.AbstractDataGroup;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.PulseCompression;

/** This class emulates Pulse Compression used in DPS ionosondes. It implements following options:
 *  1. interpulse phase switching; 2. complementary coding.
 */
public class PulseCompression_DPS extends PulseCompression
{
	/**
	 * Measurements that start before this date use the two complementary codes in the opposite
	 * order.
	 */
	private static final TimeScale DATE_OF_SWAPPING_CODES = new TimeScale("2008.07.01");

	/** Initializes codes for the measurement; complementary codes of measurements started
	 * before <tt>DATE_OF_SWAPPING_CODES</tt> are swapped */
	protected void initMeasurement(AbstractDataGroup abstractData)
	{
		super.initMeasurement(abstractData);
		GeneralDataGroup data = (GeneralLook)abstractData;
		//---
		if(isSignalCoded) {
			if(isComplementaryCoded && data.getPreface().getStartTime().before(DATE_OF_SWAPPING_CODES)) {
				// swap code1 and code2 references
				int[] tmp = code1; code1 = code2; code2 = tmp;
				tmp = invert_code1; invert_code1 = invert_code2; invert_code2 = tmp;
			}
			// Inverted codes are built after any swap, so they follow the final order.
			if(interpulsePhaseSwitchingEnabled) setInvertCodes();
		}
	}
}
