package Graph;

/**
 * An axis whose value grows or falls monotonically along it. Its default layout puts the marks at
 * the multiples of a round step in the axis scale (1, 2 or 5 times a power of ten, times the base
 * if one is set): the first layout takes the smallest such step that leaves 4 pixels to a
 * written value, each next layout the next larger step. Between the written values the step is
 * split by small ticks.
 */
public abstract class MonotonicAxis extends NumericAxis
{

	private static final double[] MANTISSAS = {1.0, 2.0, 5.0};

	private double base = 0.0;
	private double step;
	private int subSteps;
	private long k, kEnd;
	private boolean startMarginDone, endMarginDone;

	protected MonotonicAxis(GraphBase gb, double startValue, double endValue, int direction,
		int annotSide, String label, int borderMargin)
	{
		super(gb, startValue, endValue, direction, annotSide, label, borderMargin);
	}

	protected MonotonicAxis(GraphBase gb, double startValue, double endValue, int direction,
		int annotSide, String label, int xStart, int yStart, int axisLength)
	{
		super(gb, startValue, endValue, direction, annotSide, label, xStart, yStart, axisLength);
	}

	protected MonotonicAxis(FrameGraph frame, int axisIndex, double startValue, double endValue,
		String label)
	{
		super(frame, axisIndex, startValue, endValue, label);
	}

	protected MonotonicAxis(ColorValueLegend legend, double startValue, double endValue,
		String label)
	{
		super(legend, startValue, endValue, label);
	}

	/**
	 * Written values are multiples of base times 1, 2, 5, 10, 20...; e.g. base 90 for degrees.
	 * Zero or less: multiples of 1, 2 or 5 times any power of ten.
	 */
	public void setBase(int base)
	{
		this.base = base > 0 ? base : 0.0;
	}

	/** The smallest round step not less than x (larger than x when above is set). */
	protected double roundStep(double x, boolean above)
	{
		// With a base, the exponent never drops below 0, so no step is smaller than the base. Base
		// 90 and x = 100 give r = 1.11 and a step of 2 * 90 = 180.
		double unit = base > 0 ? base : 1.0;
		double r = x / unit;
		// Zero, negative, NaN and infinite input all give one unit.
		if (!(r > 0) || Double.isInfinite(r))
			return unit;
		int e = (int)Math.floor(Math.log10(r));
		if (base > 0 && e < 0)
			e = 0;
		// Candidates cover 40 decades; past them x itself is returned unrounded.
		for (int i = 0; i < 40; i++, e++) {
			for (double m : MANTISSAS) {
				double c = m * Math.pow(10.0, e);
				// The relative slack makes a candidate equal to r within rounding count as equal.
				// Strict mode then skips it, so each next layout really grows.
				if (above ? c > r * (1.0 + 1e-9) : c >= r * (1.0 - 1e-9))
					return c * unit;
			}
		}
		return r * unit;
	}

	@Override
	protected void startFirstLayout()
	{
		double span = Math.abs(toAxisScale(getEndValue()) - toAxisScale(getStartValue()));
		// 4 pixels per step: a span of 100 on 200 pixels gives 100 / 50 = 2.
		step = roundStep(span / Math.max(1.0, length / 4.0), false);
		if (getIntegerValuesFlag() && step < 1.0)
			step = 1.0;
		startAnnotationProcess();
		resetMarks();
	}

	@Override
	protected void startNextLayout()
	{
		step = roundStep(step, true);
		startAnnotationProcess();
		resetMarks();
	}

	private void resetMarks()
	{
		double unit = base > 0 ? base : 1.0;
		double m = step / unit / Math.pow(10.0, Math.floor(Math.log10(step / unit) + 1e-9));
		// A step with mantissa 2 splits into 4 small steps, the others into 5. For example, 20
		// splits into 4 steps of 5, and 50 into 5 steps of 10.
		subSteps = Math.abs(m - 2.0) < 1e-6 ? 4 : 5;
		// Integer values: small ticks fall on whole numbers. Step 2 gets 2 small steps instead of
		// 4.
		if (getIntegerValuesFlag() && step / subSteps < 1.0)
			subSteps = (int)Math.max(1, Math.round(step));
		double s = toAxisScale(getStartValue()), e = toAxisScale(getEndValue());
		double small = step / subSteps;
		k = (long)Math.ceil(Math.min(s, e) / small - 1e-9);
		kEnd = (long)Math.floor(Math.max(s, e) / small + 1e-9);
		// More than 4 marks per pixel: the small ticks are dropped and only the written multiples
		// remain.
		if (kEnd - k > 4L * length) {
			subSteps = 1;
			k = (long)Math.ceil(Math.min(s, e) / step - 1e-9);
			kEnd = (long)Math.floor(Math.max(s, e) / step + 1e-9);
		}
		// The step in value terms, for the decimals of format(); on a linear scale this is the
		// step itself.
		annotStep = fromAxisScale(step) - fromAxisScale(0.0);
		startMarginDone = endMarginDone = false;
	}

	@Override
	protected Annotation getNextAnnotation()
	{
		if (getDrawMarginValues() && !startMarginDone) {
			startMarginDone = true;
			return new Annotation(0, getStartValue(), true, false, true, 3);
		}
		double small = step / subSteps;
		while (k <= kEnd) {
			long i = k++;
			double v = fromAxisScale(i * small);
			// Snaps an index product that is zero up to rounding to the exact value at scale 0.
			if (Math.abs(i * small) < small * 1e-6)
				v = fromAxisScale(0.0);
			int offs = valueToOffset(v);
			if (offs < 0)
				continue;
			// Every subSteps-th mark is a multiple of step and is written; the others are small
			// ticks.
			boolean annot = i % subSteps == 0;
			if (annot && getDrawMarginValues()
				&& (offs == 0 || offs == length - 1))
				annot = false;
			return new Annotation(offs, v, annot, !annot, annot, 0);
		}
		// The end margin value comes after all other marks, the start one before them.
		if (getDrawMarginValues() && !endMarginDone) {
			endMarginDone = true;
			return new Annotation(length - 1, getEndValue(), true, false, true, 2);
		}
		return null;
	}

}
