/*
 * Keeps the largest subcase frequency in kHz; for example, 5.2 MHz becomes 5200 kHz before
 * comparison.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_kHz;

public class SKYMaxCharFreq  extends SKYMaxChar {

	public SKYMaxCharFreq() { super(new SKYCharFreq()); }

	public SKYAggregativeChar create() {
		return new SKYMaxCharFreq();
	}

	public Qy<U_kHz> getQty() { return U_kHz.get().qy(value); }
}
