/*
 * Maps values to pixels linearly in the value itself: both scale conversions return their argument
 * unchanged, so MonotonicAxis lays out round steps of the plain value and NumericAxis places
 * offsets in proportion to it. The constructors only pass their arguments up, to an axis along a
 * graph border, from a given origin, on a frame or on a legend bar.
 */
package Graph;

/**
 * An axis on which the pixel offset is linear in the value.
 */
public class LinearAxis extends MonotonicAxis
{

	public LinearAxis(GraphBase gb, double startValue, double endValue, int direction,
		int annotSide, String label, int borderMargin)
	{
		super(gb, startValue, endValue, direction, annotSide, label, borderMargin);
	}

	public LinearAxis(GraphBase gb, double startValue, double endValue, int direction,
		int annotSide, String label, int xStart, int yStart, int axisLength)
	{
		super(gb, startValue, endValue, direction, annotSide, label, xStart, yStart, axisLength);
	}

	public LinearAxis(FrameGraph frame, int axisIndex, double startValue, double endValue)
	{
		// The frame axis without a label gets the empty label.
		this(frame, axisIndex, startValue, endValue, "");
	}

	public LinearAxis(FrameGraph frame, int axisIndex, double startValue, double endValue,
		String label)
	{
		super(frame, axisIndex, startValue, endValue, label);
	}

	public LinearAxis(ColorValueLegend legend, double startValue, double endValue, String label)
	{
		super(legend, startValue, endValue, label);
	}

	@Override
	protected double toAxisScale(double value)
	{
		return value;
	}

	@Override
	protected double fromAxisScale(double scaleValue)
	{
		return scaleValue;
	}

}
