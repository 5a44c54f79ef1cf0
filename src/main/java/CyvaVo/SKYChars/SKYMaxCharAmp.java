/*
 * Keeps the largest source amplitude in dB; with no calcNext calls, value ends as
 * -Double.MAX_VALUE.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_dB;

public class SKYMaxCharAmp  extends SKYMaxChar {

	public SKYMaxCharAmp() { super(new SKYCharAmp()); }

	public SKYAggregativeChar create() {
		return new SKYMaxCharAmp();
	}

	public Qy<U_dB> getQty() { return U_dB.get().qy(value); }
}
