package CyvaVo.SKYChars;

import CyvaVo.SKYSubcase;

import General.Quantities.Qy;
import General.Quantities.Units;

/**
 * SKYChars is a generalized characteristic of the sky plane point, or sky source
 * This is the basic class for the sky source characteristics
 *
 */

public abstract class SKYChar<T extends Units<?>> {
	/**
	 * Display name of the characteristic; units give the quantity type and the units label.
	 */
	private String name = null;
	private T units = null;

	protected SKYChar(String name, T units) {
		this.name = name;
		this.units = units;
	}

	/** returns a value of the characteristic of the sky source as a double, the sky source can be defined in any way */
	public abstract double getValue(SKYSubcase subcase, int sourceIndex);
	/** returns a value of the characteristic of the sky source as a quantity, the sky source can be defined in any way */
	public Qy<T> getQty(SKYSubcase subcase, int sourceIndex) {
	    // Unchecked cast from the units' quantity factory to the type parameter T.
	    return (Qy<T>) units.qy(getValue(subcase, sourceIndex));
    }

	public String getName() { return name; }
	public String getUnitsName() { return units.getName(); }
	/**
	 * Units are appended as "name, units" unless empty or "count", e.g. "Range, km" but just
	 * "Sources".
	 */
	public String getNameWithUnits() {	return units.getName().length() > 0 && !units.getName().equals("count") ? name + ", " + units.getName() : name;	}
	public String toString() { return getUnitsName(); }
}
