/*
 * Averages each source's amplitude minus the subcase most probable amplitude, giving a mean in dB.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_dB;

public class SKYAvgCharSNRAmp extends SKYAvgChar {

	public SKYAvgCharSNRAmp() { super(new SKYCharSNRAmp()); }

	public SKYAggregativeChar create() {
		return new SKYAvgCharSNRAmp();
	}

	public Qy<U_dB> getQty() { return U_dB.get().qy(value); }
}
