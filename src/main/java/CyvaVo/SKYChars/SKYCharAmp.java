package CyvaVo.SKYChars;

import CyvaVo.SKYSubcase;

import General.Quantities.U_dB;

/** characteristic of the sky point that is an amplitude of the characteristic in dB */
public class SKYCharAmp  extends SKYChar {
	/**
	 * Amplitude in dB of the indexed source.
	 */
	public final static String NAME = "Amp";

	public SKYCharAmp() { super(NAME, U_dB.get()); }

	/**
	 * sourceIndex must be within subcase.sources.
	 */
	public double getValue(SKYSubcase subcase, int sourceIndex) {
		return subcase.sources[sourceIndex].getAmp_dB();
	}

}
