/*
 * Lays out the marks of a base-10 logarithmic axis. Each layout builds its whole mark list at once
 * in makeMarks, chosen by level, and getNextAnnotation hands the marks out one by one through
 * next. NumericAxis calls startNextLayout while the written values overlap, raising level to a
 * sparser layout. makeMarks also sets annotStep, which decides how many decimals the written
 * values get.
 */
package Graph;

import java.util.Vector;

/**
 * An axis on which the pixel offset is linear in the decimal logarithm of the value (values must
 * be positive). Over a decade or more the layouts write, from dense to sparse: 1, 2 and 5 times
 * each power of ten; each power of ten; every 2nd, 5th, 10th, 20th... power of ten. Over less
 * than a decade round steps of the value are written, as on a linear axis.
 */
public class LogarithmicAxis extends MonotonicAxis
{

	private int level;
	private double valueStep;
	private Vector<Annotation> marks = new Vector<Annotation>();
	private int next;

	public LogarithmicAxis(GraphBase gb, double startValue, double endValue, int direction,
		int annotSide, String label, int borderMargin)
	{
		super(gb, startValue, endValue, direction, annotSide, label, borderMargin);
	}

	public LogarithmicAxis(GraphBase gb, double startValue, double endValue, int direction,
		int annotSide, String label, int xStart, int yStart, int axisLength)
	{
		super(gb, startValue, endValue, direction, annotSide, label, xStart, yStart, axisLength);
	}

	public LogarithmicAxis(FrameGraph frame, int axisIndex, double startValue, double endValue)
	{
		this(frame, axisIndex, startValue, endValue, "");
	}

	public LogarithmicAxis(FrameGraph frame, int axisIndex, double startValue, double endValue,
		String label)
	{
		super(frame, axisIndex, startValue, endValue, label);
	}

	public LogarithmicAxis(ColorValueLegend legend, double startValue, double endValue,
		String label)
	{
		super(legend, startValue, endValue, label);
	}

	@Override
	protected double toAxisScale(double value)
	{
		return Math.log10(value);
	}

	@Override
	protected double fromAxisScale(double scaleValue)
	{
		return Math.pow(10.0, scaleValue);
	}

	private boolean lessThanDecade()
	{
		return Math.log10(getMaxValue()) - Math.log10(getMinValue()) < 1.0;
	}

	@Override
	protected void startFirstLayout()
	{
		level = 0;
		// valueStep is used only for spans under a decade; e.g. 2 to 8 over 100 pixels: 6 / 25 =
		// 0.24, rounded up to the step 0.5.
		valueStep = roundStep((getMaxValue() - getMinValue()) / Math.max(1.0, length / 4.0), false);
		makeMarks();
	}

	@Override
	protected void startNextLayout()
	{
		level++;
		valueStep = roundStep(valueStep, true);
		makeMarks();
	}

	@Override
	protected Annotation getNextAnnotation()
	{
		// Null ends the pass after the last mark of the list.
		return next < marks.size() ? marks.get(next++) : null;
	}

	private void makeMarks()
	{
		startAnnotationProcess();
		marks = new Vector<Annotation>();
		next = 0;
		if (getDrawMarginValues())
			marks.add(new Annotation(0, getStartValue(), true, false, true, 3));
		double min = getMinValue(), max = getMaxValue();
		// log10 of zero or a negative value is not finite, so such a range gets no value marks.
		if (!(min > 0)) {
			annotStep = 0.0;
			return;
		}
		if (lessThanDecade()) {
			annotStep = valueStep;
			// For 2 to 8 with step 0.5, i runs from 4 to 16, writing 2.0, 2.5 ... 8.0; the small
			// tolerances keep the end values.
			for (long i = (long)Math.ceil(min / valueStep - 1e-9); i * valueStep <= max * (1 + 1e-9); i++)
				addMark(i * valueStep, true);
		}
		else {
			int d0 = (int)Math.floor(Math.log10(min) + 1e-9);
			int d1 = (int)Math.floor(Math.log10(max) + 1e-9);
			// Level 0 writes 1, 2 and 5 per decade; level 1 ticks 1 to 9 and writes each power of
			// ten; from level 2 only powers of ten are marked, and every 2nd, 5th, 10th... is
			// written.
			int decadeStep = level < 2 ? 1 : (int)Math.round(roundStep1(level - 2));
			double smallest = Double.MAX_VALUE;
			for (int d = d0; d <= d1; d++) {
				double p = Math.pow(10.0, d);
				for (int m = 1; m <= 9; m++) {
					if (level >= 2 && m > 1)
						break;
					boolean annot = level == 0 ? (m == 1 || m == 2 || m == 5)
						: m == 1 && Math.floorMod(d, decadeStep) == 0;
					// addMark returns false for an off-axis mark, so smallest counts only written
					// marks that are placed.
					if (addMark(m * p, annot) && annot)
						smallest = Math.min(smallest, m * p);
				}
			}
			// E.g. smallest written value 0.2 gives annotStep 0.1, hence one decimal.
			annotStep = smallest < Double.MAX_VALUE ? Math.pow(10.0, Math.floor(Math.log10(smallest) + 1e-9)) : 1.0;
		}
		if (getDrawMarginValues())
			marks.add(new Annotation(length - 1, getEndValue(), true, false, true, 2));
	}

	/** 2, 5, 10, 20, 50... for i = 0, 1, 2... */
	private static double roundStep1(int i)
	{
		double[] m = {2.0, 5.0, 10.0};
		// i / 3 is integer division: i = 4 gives 5 * 10 = 50.
		return m[i % 3] * Math.pow(10.0, i / 3);
	}

	private boolean addMark(double v, boolean annot)
	{
		int offs = valueToOffset(v);
		if (offs < 0)
			return false;
		// The margin values already write the axis ends, so a mark there becomes a small tick.
		if (annot && getDrawMarginValues() && (offs == 0 || offs == length - 1))
			annot = false;
		marks.add(new Annotation(offs, v, annot, !annot, annot, 0));
		return true;
	}

}
