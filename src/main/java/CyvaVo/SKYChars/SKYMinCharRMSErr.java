/*
 * Keeps the smallest source getError value in degrees; with no calcNext calls, value is
 * Double.MAX_VALUE.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_deg;

public class SKYMinCharRMSErr  extends SKYMinChar {

	public SKYMinCharRMSErr() { super(new SKYCharRMSErr()); }

	public SKYAggregativeChar create() {
		return new SKYMinCharRMSErr();
	}

	public Qy<U_deg> getQty() { return U_deg.get().qy(value); }
}
