/*
 * Averages the subcase most probable amplitude over the sources passed to calcNext, reported in
 * dB.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_dB;

public class SKYAvgCharMPA extends SKYAvgChar {

	public SKYAvgCharMPA() { super(new SKYCharMPA()); }

	public SKYAggregativeChar create() {
		return new SKYAvgCharMPA();
	}

	public Qy<U_dB> getQty() { return U_dB.get().qy(value); }
}
