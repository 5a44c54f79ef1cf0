package CyvaVo.SKYChars;

import CyvaVo.SKYSubcase;

/**
 * Average characteristic calculates an average value of the characteristic for a set
 * of sources (or, in general, any set of items that has "characteristic" property,
 * defined by a child class)
 */

public abstract class SKYAvgChar extends SKYAggregativeChar {
    /**
     * Number of sources seen since calcInit; calcEnd divides by it.
     */
    protected int count = 0;

	protected SKYAvgChar(SKYChar<?> characteristic) {
		super(characteristic);
	}

	public void calcInit() {
		super.calcInit();
		this.soFarValue = 0;
		count = 0;
	}

	public void calcNext(SKYSubcase subcase, int sourceIndex) {
		// value briefly holds the latest source value; calcEnd replaces it with the mean.
		value = characteristic.getValue(subcase, sourceIndex);
		soFarValue += value;
		count++;
	}

	public void calcEnd() {
		// With no sources value stays NaN from calcInit rather than dividing by zero.
		if (count > 0)
			value = soFarValue/count;
        super.calcEnd();
	}

	public final String getAggregateName() { return "Avg"; }
}
