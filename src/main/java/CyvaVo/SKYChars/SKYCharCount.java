package CyvaVo.SKYChars;

import CyvaVo.SKYSubcase;

import General.Quantities.U_count;

/** characteristic of the sky point that is a counter of sources = 1 */
public class SKYCharCount extends SKYChar {
	public final static String NAME = "Sources";

	public SKYCharCount() { super(NAME, U_count.get()); }

	/**
	 * Each source counts as one, so summing gives the number of sources.
	 */
	public double getValue(SKYSubcase subcase, int sourceIndex) {
		return 1;
	}
}
