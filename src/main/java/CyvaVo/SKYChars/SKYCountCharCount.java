/*
 * Counts the items passed to calcNext; after calcEnd the value is that count, in count units.
 */
package CyvaVo.SKYChars;

import General.Quantities.Qy;
import General.Quantities.U_count;

public class SKYCountCharCount  extends SKYCountChar {

	public SKYCountCharCount() { super(new SKYCharCount()); }

	public SKYAggregativeChar create() {
		return new SKYCountCharCount();
	}

	public Qy<U_count> getQty() { return U_count.get().qy(value); }
}
