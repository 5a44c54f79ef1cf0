package CyvaVo.SKYChars;

import CyvaVo.SKYSubcase;

import General.Quantities.U_dB;

/** characteristic of the sky point that is a most probable amplitude in dB */
public class SKYCharMPA  extends SKYChar {
	public final static String NAME = "MPA";

	public SKYCharMPA() { super(NAME, U_dB.get()); }

	public double getValue(SKYSubcase subcase, int sourceIndex) {
		// Subcase-wide value; sourceIndex is ignored, so all sources give the same number.
		return subcase.mostProbableAmplitude_dB;
	}
}
