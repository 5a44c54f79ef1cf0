package Graph;

import General.DoubleArray;
import General.GraphConstants;
import General.IncreasingDoubleArray;
import General.WrapToDoubleArray;

// Various common routines for graphs, such as creating axes.

public class GraphUtil implements GraphConstants
{

	// Create an axis with specified properties.

	public static NumericAxis createAxis(int axisType, FrameGraph frameGraph,
		int axisIndex, double[] data)
	{
		return createAxis(axisType, frameGraph, axisIndex, new WrapToDoubleArray(data));
	}


	// Create an axis with specified properties.

	public static NumericAxis createAxis(int axisType, FrameGraph frameGraph,
		int axisIndex, DoubleArray data)
	{
		return createAxis(axisType, frameGraph, axisIndex, data, "");
	}


	// Create an axis with specified properties.

	public static NumericAxis createAxis(int axisType, FrameGraph frameGraph,
		int axisIndex, double[] data, String label)
	{
		return createAxis(axisType, frameGraph, axisIndex, new WrapToDoubleArray(data),
			label);
	}


	// Create an axis with specified properties.

	public static NumericAxis createAxis(int axisType, FrameGraph frameGraph,
		int axisIndex, DoubleArray data, String label)
	{
		NumericAxis axis = null;

		// Types 0 and 1 take their range from the first and last elements, so data must be
		// non-empty and ordered as the axis should run.
		switch (axisType) {

		case 0:
			axis = new LinearAxis(frameGraph, axisIndex,
				data.element(0), data.element(data.size() - 1), label);
			break;

		case 1:
			axis = new LogarithmicAxis(frameGraph, axisIndex,
				data.element(0), data.element(data.size() - 1), label);
			break;

		case 2:
			axis = new DiscreteAxis(frameGraph, axisIndex, data, label);
			break;

		// Types 3 and 4 need data to be an IncreasingDoubleArray, or the cast throws
		// ClassCastException.
		case 3:
			axis = new DiscreteLinearAxis(frameGraph, axisIndex,
					(IncreasingDoubleArray)data, label);
			break;

		case 4:
			axis = new DiscreteLogarithmicAxis(frameGraph, axisIndex,
					(IncreasingDoubleArray)data, label);
			break;
		}

		// An unknown axisType returns null.
		return axis;
	}


	// Create an axis with specified properties used in color value legend.

	public static NumericAxis createAxis(int axisType, ColorValueLegend colorValueLegend,
		double startValue, double endValue)
	{
		return createAxis(axisType, colorValueLegend, startValue, endValue, "");
	}


	// Create an axis with specified properties used in color value legend.

	public static NumericAxis createAxis(int axisType, ColorValueLegend colorValueLegend,
		double startValue, double endValue, String label)
	{
		NumericAxis axis = null;

		// Only types 0 and 1 are supported for a legend; any other value returns null.
		switch (axisType) {

		case 0:
			axis = new LinearAxis(colorValueLegend, startValue, endValue, label);
			break;

		case 1:
			axis = new LogarithmicAxis(colorValueLegend, startValue, endValue, label);
			break;
		}

		return axis;
	}

}
