package CyvaVo.SKYChars;

import CyvaVo.SKYSubcase;

/**
 * A number of items (e.g. sources) over which the characteristic is aggregated
 */

public abstract class SKYCountChar extends SKYAggregativeChar {
	/**
	 * Only the number of calcNext calls is kept; the characteristic's values are never read.
	 */
	private int count = 0;					// number of items checked so far

	protected SKYCountChar(SKYChar<?> characteristic) {
		super(characteristic);
	}

	public void calcInit() {
		super.calcInit();
		count = 0;
	}

    public void calcNext(SKYSubcase subcase, int sourceIndex) {
        count++;
    }

    public void calcEnd() {
		// With no sources the result is 0, not NaN.
		value = count;
        super.calcEnd();
	}

	public final String getAggregateName() { return "Num of"; }
}
