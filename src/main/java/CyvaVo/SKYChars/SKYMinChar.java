package CyvaVo.SKYChars;

import CyvaVo.SKYSubcase;

/** Minimum characteristic calculates a minimum value of the characteristic for a set
 * of sources (or, in general, any set of items that has "characteristic" property,
 * defined by a child class) */

public abstract class SKYMinChar extends SKYAggregativeChar {

	protected SKYMinChar(SKYChar characteristic) {
		super(characteristic);
	}

	public void calcInit() {
		super.calcInit();
		value = Double.NaN;
		// Largest finite double, so any finite first value replaces it.
		soFarValue = Double.MAX_VALUE;
	}

	public void calcNext(SKYSubcase subcase, int sourceIndex) {
		// value briefly holds the latest source value; calcEnd replaces it with the minimum.
		value = characteristic.getValue(subcase, sourceIndex);
		if (value < soFarValue)
			soFarValue = value;
	}

	public void calcEnd() {
		// With no sources the result is Double.MAX_VALUE, not NaN.
		value = soFarValue;
        super.calcEnd();
	}

	public final String getAggregateName() { return "Min"; }
}
