package CyvaVo.SKYChars;

import CyvaVo.SKYSubcase;

import General.Quantities.U_deg;

/** characteristic of the sky point that is a RMS error in deg */
public class SKYCharRMSErr extends SKYChar {
	public static final String NAME = "RMS Err";

	public SKYCharRMSErr() { super(NAME, U_deg.get()); }

	public double getValue(SKYSubcase subcase, int sourceIndex) {
		// Per-source error in degrees; sourceIndex must be within subcase.sources.
		return subcase.sources[sourceIndex].getError();
	}
}
