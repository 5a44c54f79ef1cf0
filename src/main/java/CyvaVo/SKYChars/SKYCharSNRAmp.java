package CyvaVo.SKYChars;

import CyvaVo.SKYSubcase;

import General.Quantities.U_dB;

/** characteristic of the sky point that is SNR vs MPA */
public class SKYCharSNRAmp extends SKYChar {
	public final static String NAME = "SNR Amp";

	public SKYCharSNRAmp() { super(NAME, U_dB.get()); }

	public double getValue(SKYSubcase subcase, int sourceIndex) {
		// Source amplitude relative to the subcase's most probable amplitude, e.g. 30 dB against
		// 20 dB gives 10 dB.
		return subcase.sources[sourceIndex].getAmp_dB() - subcase.mostProbableAmplitude_dB;
	}
}
