/*
 * Averages each source's getError value over the calcNext calls and reports the mean in degrees.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_deg;

public class SKYAvgCharRMSErr extends SKYAvgChar {

	public SKYAvgCharRMSErr() { super(new SKYCharRMSErr()); }

	public SKYAggregativeChar create() {
		return new SKYAvgCharRMSErr();
	}

	public Qy<U_deg> getQty() { return U_deg.get().qy(value); }
}
