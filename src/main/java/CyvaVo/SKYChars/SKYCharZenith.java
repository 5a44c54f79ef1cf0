package CyvaVo.SKYChars;

import CyvaVo.SKYSource;
import CyvaVo.SKYSubcase;

import General.Quantities.U_deg;

/** characteristic of the sky point that is a zenith in deg */
public class SKYCharZenith extends SKYChar {
	public final static String NAME = "Zenith";

	public SKYCharZenith() { super(NAME, U_deg.get()); }

	/**
	 * sourceIndex must be within subcase.sources; returns that source's zenith in degrees.
	 */
	public double getValue(SKYSubcase subcase, int sourceIndex) {
		SKYSource s = subcase.sources[sourceIndex];
		return s.getZenith_deg();
	}

}
