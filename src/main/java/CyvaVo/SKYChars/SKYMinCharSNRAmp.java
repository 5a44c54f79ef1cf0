/*
 * Keeps the smallest source amplitude above the subcase most probable amplitude, in dB, over
 * calcNext.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_dB;

public class SKYMinCharSNRAmp  extends SKYMinChar {

	public SKYMinCharSNRAmp() { super(new SKYCharSNRAmp()); }

	public SKYAggregativeChar create() {
		return new SKYMinCharSNRAmp();
	}

	public Qy<U_dB> getQty() { return U_dB.get().qy(value); }
}
