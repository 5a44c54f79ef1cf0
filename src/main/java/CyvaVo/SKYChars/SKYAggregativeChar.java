package CyvaVo.SKYChars;

import CyvaVo.SKYSubcase;

import General.LinearVectorSpace;
import General.Quantities.Qy;
import General.Quantities.Units;

/**
 * This is an aggregative characteristic, that can be calculated from source characteristics
 * by different aggregation method over an entire subcase or even over a set of subcases
 *
 */

public abstract class SKYAggregativeChar implements LinearVectorSpace {
	/**
	 * The source characteristic whose per-source values are aggregated; also supplies names and
	 * units for display.
	 */
	protected SKYChar<?> characteristic = null;
	protected double value = Double.NaN;						// final value of the aggregative characteristic
	protected transient double soFarValue = Double.NaN;			// intermediate value: sum for average, max for maximum, etc
	private transient boolean calculated = false;

	protected SKYAggregativeChar(SKYChar<?> characteristic) {
		this.characteristic = characteristic;
	}

	/**
	 * Copies only the result and the calculated flag; soFarValue and subclass accumulators start
	 * fresh in the new object.
	 */
	public Object clone() {
		SKYAggregativeChar aChar = create();
		aChar.value = this.value;
		aChar.calculated = this.calculated;
		return aChar;
	}

	/** initialize the whole calculation procedure,
	 * should be called before the first calcNext() call
	 */
	public void calcInit() {
		// Clearing the flag makes getValue report NaN until calcEnd runs again.
		calculated = false;
		value = Double.NaN;
	}

	/** creates new object of the same class (dummy value of the same parameters) */
	public abstract SKYAggregativeChar create();

	/** updates the aggregative characteristic value to take a new source into account
	 * should be called after the calcInit() method    */
	public abstract void calcNext(SKYSubcase subcase, int sourceIndex);

	/** performs final calculations (like zenith, azimuth after aggregating zenith and azimuth projections)
	 * and declares that the calculation procedure for the aggregative characteristic has finished;
	 * should be called after the last calcNext() call */
	public void calcEnd() {
		calculated = true;
	}

	/** final value of the aggregated characteristic (one number) */
	protected double getValue() {
		// Guards against reading a partial result between calcInit and calcEnd.
		if (!calculated) {
			System.out.println("SKYAggregativeChar.getValue(): not calculated yet");
			return Double.NaN;
		}
		return value;
	}

	// Vector space implementation
	public void zero() { value = 0; calculated = true; }
	public void scalar(double val) { value *= val; }
	/**
	 * Arithmetic acts on the stored value, so obj must be of exactly this class or a subclass of it for
	 * the units to match.
	 */
	public void add(Object obj) {
		Class<?> thisClass = getClass();
        if (!thisClass.isInstance(obj)) {
			throw new IllegalArgumentException("obj can not be casted to this class");
		}
		SKYAggregativeChar aChar = (SKYAggregativeChar) obj;
		value += aChar.value;
	}
	public void sub(Object obj) {
		Class<?> thisClass = getClass();
        if (!thisClass.isInstance(obj)) {
			throw new IllegalArgumentException("obj can not be casted to this class");
		}
		SKYAggregativeChar aChar = (SKYAggregativeChar) obj;
		value -= aChar.value;
	}

	/** returns a value of the aggregative characteristic as a quantity */
	public abstract Qy<? extends Units> getQty();

	/** returns a name of the aggregation method */
	public abstract String getAggregateName();

	/** returns a name of the basic characteristic */
	public String getBasicName() {	return characteristic.getName(); }

	/**
	 * Result reads as the aggregate prefix then the source name, e.g. "Max Range".
	 */
	public String getName() { return getAggregateName() + " " + characteristic.getName(); }
	public String getUnitsName() { return characteristic.getUnitsName(); }
	public String getNameWithUnits() { return getAggregateName() + " " + characteristic.getNameWithUnits(); }
}
