package Graph;

import General.DoubleArray;

import java.util.Vector;

/**
 * An axis of the elements of an array, at equal distances in the order of the array: the offset
 * is linear in the index. The layouts write, from dense to sparse, every 1st, 2nd, 5th, 10th,
 * 20th... element; each element gets a tick while the ticks keep 2 pixels apart.
 */
public class DiscreteAxis extends NumericAxis
{

	private DoubleArray data;
	private int annotEvery;
	private Vector<Annotation> marks = new Vector<Annotation>();
	private int next;

	public DiscreteAxis(FrameGraph frame, int axisIndex, DoubleArray data, String label)
	{
		// The range runs from the first to the last element, not from the smallest to the largest.
		super(frame, axisIndex, data.element(0), data.element(data.size() - 1), label);
		this.data = data;
	}

	public DoubleArray getData()
	{
		return data;
	}

	/** Fractional index of the value: between the two neighbouring elements that enclose it. */
	@Override
	protected double toAxisScale(double value)
	{
		int n = data.size();
		int nearest = 0;
		for (int i = 0; i < n; i++) {
			double a = data.element(i);
			if (a == value)
				return i;
			if (i < n - 1) {
				double b = data.element(i + 1);
				// A strict bracket between neighbours interpolates: for {10, 20, 40} the value 30
				// gives 1 + 10 / 20 = 1.5. Exact matches return above; a value in no bracket gets
				// the nearest index.
				if ((value - a) * (value - b) < 0)
					return i + (value - a) / (b - a);
			}
			if (Math.abs(a - value) < Math.abs(data.element(nearest) - value))
				nearest = i;
		}
		return nearest;
	}

	/** The element at the nearest index. */
	@Override
	protected double fromAxisScale(double scaleValue)
	{
		int i = (int)Math.round(scaleValue);
		return data.element(Math.max(0, Math.min(data.size() - 1, i)));
	}

	@Override
	protected void startFirstLayout()
	{
		annotEvery = 1;
		makeMarks();
	}

	@Override
	protected void startNextLayout()
	{
		double[] m = {1.0, 2.0, 5.0};
		int i = 0;
		// Finds the next of 1, 2, 5, 10, 20, 50... above annotEvery: 5 gives 10, 20 gives 50.
		while (m[i % 3] * Math.pow(10.0, i / 3) <= annotEvery)
			i++;
		annotEvery = (int)Math.round(m[i % 3] * Math.pow(10.0, i / 3));
		makeMarks();
	}

	@Override
	protected Annotation getNextAnnotation()
	{
		return next < marks.size() ? marks.get(next++) : null;
	}

	private void makeMarks()
	{
		startAnnotationProcess();
		marks = new Vector<Annotation>();
		next = 0;
		int n = data.size();
		double s = toAxisScale(getStartValue()), e = toAxisScale(getEndValue());
		// Every element gets a tick only while the ticks stay at least 2 pixels apart.
		boolean allTicks = Math.abs(e - s) * 2 <= length;
		for (int i = 0; i < n; i++) {
			// Skips indices outside the shown range, with 1e-9 tolerance, and all marks when the
			// range is one index, which would divide by zero.
			if (e == s || (i - s) * (i - e) > 1e-9)
				continue;
			// Offset in pixels: s = 0, e = 10 and length 101 put index 5 at 50.
			int offs = (int)Math.round((i - s) / (e - s) * (length - 1));
			boolean annot = i % annotEvery == 0;
			if (annot || allTicks)
				marks.add(new Annotation(offs, data.element(i), annot, !annot, annot, 0));
		}
	}

}
