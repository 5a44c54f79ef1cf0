/*
 * Keeps the smallest subcase frequency in kHz; with no calcNext calls, value ends as
 * Double.MAX_VALUE.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_kHz;

public class SKYMinCharFreq  extends SKYMinChar {

	public SKYMinCharFreq() { super(new SKYCharFreq()); }

	public SKYAggregativeChar create() {
		return new SKYMinCharFreq();
	}

	public Qy<U_kHz> getQty() { return U_kHz.get().qy(value); }
}
