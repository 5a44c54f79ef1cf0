/*
 * Keeps the largest subcase range in km; with no calcNext calls, value ends as -Double.MAX_VALUE.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_km;

public class SKYMaxCharRange  extends SKYMaxChar {

	public SKYMaxCharRange() { super(new SKYCharRange()); }

	public SKYAggregativeChar create() {
		return new SKYMaxCharRange();
	}

	public Qy<U_km> getQty() { return U_km.get().qy(value); }
}
