package CyvaVo.SKYChars;

import CyvaVo.SKYSubcase;

import General.Quantities.U_km;

/** characteristic of the sky point that is a source range in km */
public class SKYCharRange  extends SKYChar {
	public final static String NAME = "Range";

	public SKYCharRange() { super(NAME, U_km.get()); }

	public double getValue(SKYSubcase subcase, int sourceIndex) {
		// Subcase-wide range in km; sourceIndex is ignored.
		return subcase.range_km;
	}
}
