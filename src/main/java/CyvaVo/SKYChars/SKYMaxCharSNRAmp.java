/*
 * Keeps the largest source amplitude above the subcase most probable amplitude, in dB, over
 * calcNext.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_dB;

public class SKYMaxCharSNRAmp  extends SKYMaxChar {

	public SKYMaxCharSNRAmp() { super(new SKYCharSNRAmp()); }

	public SKYAggregativeChar create() {
		return new SKYMaxCharSNRAmp();
	}

	public Qy<U_dB> getQty() { return U_dB.get().qy(value); }
}
