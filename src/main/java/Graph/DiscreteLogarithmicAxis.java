package Graph;

import General.IncreasingDoubleArray;

/**
 * A logarithmic axis over the range of an increasing array of values (e.g. the sounded frequencies).
 * A value read back from a pixel is the element of the array nearest to it.
 */
public class DiscreteLogarithmicAxis extends LogarithmicAxis
{

	private IncreasingDoubleArray data;

	public DiscreteLogarithmicAxis(FrameGraph frame, int axisIndex, IncreasingDoubleArray data,
		String label)
	{
		super(frame, axisIndex, data.getMinData(), data.getMaxData(), label);
		this.data = data;
	}

	public IncreasingDoubleArray getData()
	{
		return data;
	}

	@Override
	public double offsetToValue(int offset)
	{
		double value = super.offsetToValue(offset);
		// A Double.MIN_VALUE from the base class is passed on as it is, not snapped to an element.
		if (value == Double.MIN_VALUE)
			return value;
		// Snaps to the element at the index valueToIndex gives.
		return data.element(data.valueToIndex(value));
	}

}
