/*
 * Keeps the largest source getError value in degrees; with no calcNext calls, value is
 * -Double.MAX_VALUE.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_deg;

public class SKYMaxCharRMSErr  extends SKYMaxChar {

	public SKYMaxCharRMSErr() { super(new SKYCharRMSErr()); }

	public SKYAggregativeChar create() {
		return new SKYMaxCharRMSErr();
	}

	public Qy<U_deg> getQty() { return U_deg.get().qy(value); }
}
