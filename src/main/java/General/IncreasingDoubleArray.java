package General;

/**
 * The object of this class represents the array of monotone increasing values of
 * double type. This object acts as i--&gt;x function.
 */
public abstract class IncreasingDoubleArray implements DoubleArray {

	private Ordered ordered = null;

	/**
	 * NaN marks an empty array instead of throwing.
	 */
	public double last() {
		double value = Double.NaN;
		if (size() > 0)
			value = element(size() - 1);
		return value;
	}

	/**
	 * The method returns value of the first element of segment.
	 */
	@Override
	public double getMinData() {
		return element(0);
	}

	/**
	 * The method returns value of the last element of segment.
	 */
	@Override
	public double getMaxData() {
		// Throws or misbehaves on an empty array, unlike last().
		return element(size() - 1);
	}

	private int leftNearest(double value) {
		return leftNearest(value, 0, size() - 1);
	}

	private int leftNearest(double value, int first, int last) {
		if (Double.isNaN(value))
			return -1;
		return Search.leftNearest(this, value, first, last);
	}

	private int closest(double value) {
		return closest(value, 0, size() - 1);
	}

	private int closest(double value, int first, int last) {
		if (Double.isNaN(value))
			return -1;
		return Search.closest(this, value, first, last);
	}

	/**
	 * Finds the index of the element nearest to given x-value.
	 * -1 is returned if <strong>value</strong> is NaN.
	 */
	public int valueToIndex(double value) {
		int index = leftNearest(value);
		// Moves to the right neighbour when it is strictly closer; on a tie the left index is
		// kept. Values at or outside the ends keep the leftNearest result.
		if (size() > 1 && value > element(0) && value < element(size() - 1)
				&& element(index + 1) - value < value - element(index))
			index++;
		return index;
	}

	/**
	 * Find central value of the segment of constancy.
	 */
	public double indexToValueCenter(int index) {
		// Double.MIN_VALUE is the smallest positive double, not a negative value; it is returned
		// for an index out of range.
		double value = Double.MIN_VALUE;
		if (index >= 0 && index < size()) {
			// For the last element the centre is the element itself, since it has no right border.
			// Example: elements 2 and 6 give centre 4 for index 0.
			value = ((index < size() - 1 ? element(index + 1) : element(index)) + element(index)) / 2;
		}
		return value;
	}

	/**
	 * Find left border of the next element.
	 */
	public double indexToValueEnd(int index) {
		double value = Double.MIN_VALUE;
		if (index >= 0 && index < size()) {
			value = index < size() - 1 ? element(index + 1) : element(index);
		}
		return value;
	}

	/**
	 * Find width of segment of constancy.
	 */
	public double indexToSegmentWidth(int index) {
		double value = Double.MIN_VALUE;
		if (index >= 0 && index < size()) {
			// The last element always has width zero.
			value = indexToValueEnd(index) - element(index);
		}
		return value;
	}

}
