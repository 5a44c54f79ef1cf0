package CyvaVo.SKYChars;

import CyvaVo.SKYSubcase;

import General.Quantities.U_kHz;

/** characteristic of the sky point that is a subcase source frequency in kHz */
public class SKYCharFreq extends SKYChar {
	public final static String NAME = "Freq";

	public SKYCharFreq() { super(NAME, U_kHz.get()); }

	public double getValue(SKYSubcase subcase, int sourceIndex) {
		// Subcase frequency in MHz scaled to kHz, e.g. 3.5 MHz gives 3500; same for every source
		// of the subcase.
		return 1e3*subcase.frequency_MHz;		// value of the frequency is in kHz
	}
}
