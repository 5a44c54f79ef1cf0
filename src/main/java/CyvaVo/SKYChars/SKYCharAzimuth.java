package CyvaVo.SKYChars;

import CyvaVo.SKYSource;
import CyvaVo.SKYSubcase;

import General.Quantities.U_deg;

/** characteristic of the sky point that is an azimuth in deg */
public class SKYCharAzimuth extends SKYChar {
	public final static String NAME = "Azimuth";

	public SKYCharAzimuth() { super(NAME, U_deg.get()); }

	/**
	 * sourceIndex must be within subcase.sources; returns that source's azimuth in degrees.
	 */
	public double getValue(SKYSubcase subcase, int sourceIndex) {
		SKYSource s = subcase.sources[sourceIndex];
		return s.getAzimuth_deg();
	}
}
