package General;

/**
 * A moving-average filter of constant length 
 * that smooths real-valued functions {@code x(i)} 
 * and open polygonal curves 
 * {@code (x(i), y(i))} 
 * in the plane.
 * Can be used to filter both univariate and bivariate time series. 
 * The underlying algorithm is deterministic and non-recursive.
 * <p>
 * In the current implementation, the center of the moving window 
 * stays static relative to it. 
 * There are two possible cases: 
 * (a) the sliding window is centered 
 * (its length is odd and its center is located in its physical center), and 
 * (b) the sliding window is uncentered (its center is located 
 * anywhere but the center). 
 * <p>
 * In both cases two options are available and can be turned on or off:  
 * 1) to reduce filter length symmetrically whenever it extends 
 * beyond a series end in order to ensure symmetric consideration 
 * of points on both sides of each current point 
 * (this extension would otherwise affect the filter length ratio, 
 * i.e. the ratio of filter's right half to left half), and 
 * 2) to make filter length equal to maximal possible length 
 * whenever it would otherwise exceed the series length
 * (by extending the filter to the right if the filter is centered 
 * and otherwise not).
 *
 */
public class SmoothingFilterConst extends SmoothingFilter
{
private static final int WINDOW_LENGTH = 5;


/**
 * Initializes a new smoothing filter using default length 
 * (window length).
 */
public SmoothingFilterConst ()
{
this (WINDOW_LENGTH);
}


/**
 * Initializes a new smoothing filter with given length 
 * (window length), set to its geometric center.
 */
public SmoothingFilterConst (int filterLength)
{
this (filterLength, (filterLength / 2));
}


/**
 * Initializes a new smoothing filter with given length 
 * (window length), set to constant.
 */
public SmoothingFilterConst (int filterLength, int centerIndex)
{
this (filterLength, centerIndex, true);
}


/**
 * Initializes a new smoothing filter with given length 
 * (window length), set to constant.
 */
public SmoothingFilterConst (
	int filterLength, 
	int centerIndex, 
	boolean reduceLengthSymmetrically)
{
setFilter (filterLength, centerIndex, reduceLengthSymmetrically);
}


protected void setFilter (
	int length, 
	int centerIndex, 
	boolean reduceLengthSymmetrically)
{
if (length <= 0)
	{
	throw new IllegalArgumentException (
		"length <= 0, " + length);
	}

if (centerIndex < 0)
	{
	throw new IllegalArgumentException (
		"centerIndex < 0, " + centerIndex);
	}

if (centerIndex >= length)
	{
	throw new IllegalArgumentException (
		"centerIndex >= length, " + centerIndex);
	}

this.length = length;
this.centerIndex = centerIndex;
this.reduceLengthSymmetrically = reduceLengthSymmetrically;
// A window counts as centered only when its length is odd and centerIndex is its middle, e.g.
// length 5 with centerIndex 2; length 4 with centerIndex 2 is uncentered.
this.centered = (centerIndex == length / 2) && (length % 2 == 1);
}


@Override
public void setLength (int newLength)
{
if (newLength <= 0)
	{
	throw new IllegalArgumentException (
		"newLength <= 0, " + newLength);
	}

if (newLength != length)
	{
	if (centered)
		{
		// A centered filter stays centered by rounding the new length up to an odd value and
		// moving the center to its middle.
		newLength = ExtMath.closestGreaterOdd (newLength);

		centerIndex = newLength / 2;
		}
	else //uncentered
		{
		if (centerIndex > 0) //otherwise centerIndex remains the same
			{
			if (centerIndex != length - 1)
				{
				// The center keeps its relative position in the window, e.g. length 5 with
				// centerIndex 1 gives 0.25, and a new length 9 gives round(2.25) = 2.
				double pr = (double) centerIndex / (length - 1);

				centerIndex = (int) Math.round (pr * newLength);

				// Rounding can reach newLength itself, e.g. a relative position near 1 times
				// newLength, so it is clamped to the last valid index.
				if (centerIndex >= newLength)
					{
					centerIndex = newLength - 1;
					}
				}
			else //if (centerIndex == length - 1)
				{
				// A center at the right end stays at the right end of the new window.
				centerIndex = newLength - 1;
				}
			}
		}

	// setFilter validates the new values, so a bad combination throws here and leaves the old
	// fields unchanged.
	setFilter (newLength, centerIndex, reduceLengthSymmetrically);
	}
}


/**
 * Filters a real-valued function and 
 * returns the result of this filtration.
 */
@Override
public double [] smooth (double [] series)
{
double [] smoothedSeries;

if (centered)
	{
	smoothedSeries = smoothCentered (series);
	}
else //uncentered
	{
	smoothedSeries = smoothUncentered (series);
	}

return (smoothedSeries);
}


private double [] smoothCentered (double [] series)
{
double [] smoothedSeries;

if (reduceLengthSymmetrically)
	{
	smoothedSeries = smoothCenteredSymmetrically (series);
	}
else //unsymmetrically
	{
	smoothedSeries = smoothUnsymmetrically (series);
	}

return (smoothedSeries);
}


private double [] smoothCenteredSymmetrically (double [] series)
{
double [] smoothedSeries = new double [series.length];

// The window starts as the single first point and grows by one point on each side per step, so
// point i always sits in the middle of an odd window.
int winLength = 1;
int seriesStart = 0;
int seriesEnd = 0;
int mode = (series.length == 2) ? 1 : 0;

double sum = series [0];

smoothedSeries [0] = sum;

for (int i = 1; i < series.length; i++)
	{
	// Mode 0 grows the window until it reaches length or the series end, mode 1 slides it at full
	// length, and mode 2 shrinks it by two per step so it stays symmetric around i near the end.
	if (mode == 1)
		{
		seriesEnd++;
		sum += series [seriesEnd] - series [seriesStart];
		seriesStart++;

		if (seriesEnd == series.length - 1)
			{
			mode = 2;
			}
		}
	else if (mode == 0)
		{
		seriesEnd += 2; //adding 2 points symmetrically

		winLength += 2;

		sum += series [seriesEnd - 1] + series [seriesEnd];

		// The window stops growing at the filter length, or when its next step of two would pass
		// the end of a series shorter than the filter.
		if ((winLength == length) || (seriesEnd == series.length - 2))
			{
			mode = 1;
			}

		// Checked after the length test so that reaching the end overrides sliding, even in the
		// same step.
		if (seriesEnd == series.length - 1)
			{
			mode = 2;
			}
		}
	else //mode == 2
		{
		sum -= series [seriesStart] + series [seriesStart + 1];
		
		seriesStart += 2; //removing 2 points symmetrically

		winLength -= 2;
		}

	smoothedSeries [i] = sum / winLength;
	}

return (smoothedSeries);
}


private double [] smoothUnsymmetrically (double [] series)
{
double [] smoothedSeries = new double [series.length];

// The first window covers point 0 and its right part only, e.g. length 5 with centerIndex 1 starts
// with 4 points; it is capped by the series length.
int winLength 
	= Math.min (length - centerIndex, series.length);

int seriesStart = 0;
int seriesEnd = seriesStart + winLength - 1;
int mode = 0;

double sum = 0.0;

// Nothing is smoothed before the first full sum, so index 0 must be filled separately from the
// loop below.
for (int i = 0; i <= seriesEnd; i++)
	{
	sum += series [i];
	}
smoothedSeries [0] = sum / winLength;

// Checked in this order so that a series shorter than the window goes directly to shrinking mode.
if (winLength == length)
	{
	mode = 1;
	}

if (seriesEnd == series.length - 1)
	{
	mode = 2;
	}

for (int i = 1; i < series.length; i++)
	{
	if (mode == 1)
		{
		seriesEnd++;
		sum += series [seriesEnd] - series [seriesStart];
		seriesStart++;

		if (seriesEnd == series.length - 1)
			{
			mode = 2;
			}
		}
	else if (mode == 0)
		{
		seriesEnd++;
		sum += series [seriesEnd];

		winLength++;

		if (winLength == length)
			{
			mode = 1;
			}

		if (seriesEnd == series.length - 1)
			{
			mode = 2;
			}
		}
	else //mode == 2
		{
		// Near the end only the left side is dropped, so the window loses one point per step and
		// is never symmetric here.
		sum -= series [seriesStart];
		seriesStart++;
		
		winLength--;
		}

	smoothedSeries [i] = sum / winLength;
	}

return (smoothedSeries);
}


private double [] smoothUncentered (double [] series)
{
double [] smoothedSeries;

int leftHalf = centerIndex;
int rightHalf = length - 1 - centerIndex;

// A half of zero would make the ratio below zero or infinite, so such windows are smoothed
// one-sidedly.
if (reduceLengthSymmetrically 
			&& (leftHalf > 0) && (rightHalf > 0))
	{
	smoothedSeries = smoothUncenteredSymmetrically (series);
	}
else //unsymmetrically
	{
	smoothedSeries = smoothUnsymmetrically (series);
	}

return (smoothedSeries);
}


private double [] smoothUncenteredSymmetrically (double [] series)
{
//reduceLengthSymmetrically is supposed to be true
double [] smoothedSeries = new double [series.length];

int leftHalf = centerIndex;
int rightHalf = length - 1 - centerIndex;

int prevSeriesStart = 0;
int prevSeriesEnd = 0;

double sum = series [0];
smoothedSeries [0] = series [0];

// The left to right proportion that every clipped window tries to keep, e.g. centerIndex 1 and
// length 4 gives 1 / 2 = 0.5.
double ratio = (double) leftHalf / rightHalf;

for (int i = 1; i < series.length - 1; i++)
	{
	// Both sides are first clipped to the points that exist before and after i.
	int left = Math.min (i, leftHalf);
	int right = Math.min (series.length - 1 - i, rightHalf);

	// If either side is empty the point is kept as is, since the proportion cannot be kept.
	if ((left == 0) || (right == 0))
		{
		left = 0;
		right = 0;
		}
	else //both left != 0 and right != 0
		{
		double currentRatio = (double) left / right;

		if (currentRatio != ratio)
			{
			if (currentRatio < ratio)
				{
				// Truncation shrinks the longer side so the window never exceeds the available
				// points, e.g. left 1 with ratio 0.5 keeps right 2.
				right = (int) (left / ratio);
				}
			else //currentRatio > ratio
				{
				left = (int) (right * ratio);
				}
			}
		}

	int seriesStart = i - left;
	int seriesEnd = i + right;

	int winLength = left + 1 + right;

	// Window bounds only move forward, so the sum is updated by removing points that left on the
	// left and adding points that entered on the right.
	for (int j = prevSeriesStart; j < seriesStart; j++)
		{
		sum -= series [j];
		}

	for (int j = prevSeriesEnd + 1; j <= seriesEnd; j++)
		{
		sum += series [j];
		}

	prevSeriesStart = seriesStart;
	prevSeriesEnd = seriesEnd;

	smoothedSeries [i] = sum / winLength;
	}

//the last point has no neighbours on the right, so it stays as is
smoothedSeries [series.length - 1] = series [series.length - 1];

return (smoothedSeries);
}


/**
 * Filters a series of R2 points (open polygonal curve) and 
 * returns the result of this filtration.
 */
@Override
public R2 [] smooth (R2 [] curve)
{
R2 [] smoothedCurve;

if (centered)
	{
	smoothedCurve = smoothCentered (curve);
	}
else //uncentered
	{
	smoothedCurve = smoothUncentered (curve);
	}

return (smoothedCurve);
}


private R2 [] smoothCentered (R2 [] curve)
{
R2 [] smoothedCurve;

if (reduceLengthSymmetrically)
	{
	smoothedCurve = smoothCenteredSymmetrically (curve);
	}
else //unsymmetrically
	{
	smoothedCurve = smoothUnsymmetrically (curve);
	}

return (smoothedCurve);
}


/**
 * Smoothes using symmetrical window whenever it extends beyond 
 * a series end in order to ensure symmetric consideration 
 * of points on both sides of each current point 
 * (this extension would otherwise affect the filter length ratio, 
 * i.e. the ratio of filter's right half to left half). 
 * For a centered filter, its size is changed by two in this case.
 */
public R2 [] smoothCenteredSymmetrically (R2 [] curve)
{
// Input must have at least one point; curve [0] is read unconditionally.
R2 [] smoothedCurve = new R2 [curve.length];

int winLength = 1;
int curveStart = 0;
int curveEnd = 0;
int mode = (curve.length == 2) ? 1 : 0;

double sumX = curve [0].getX ();
double sumY = curve [0].getY ();

smoothedCurve [0] = new R2 (sumX, sumY);

for (int i = 1; i < curve.length; i++)
	{
	if (mode == 1)
		{
		curveEnd++;
		sumX += curve [curveEnd].getX () 
						- curve [curveStart].getX ();
		sumY += curve [curveEnd].getY () 
						- curve [curveStart].getY ();
		curveStart++;

		if (curveEnd == curve.length - 1)
			{
			mode = 2;
			}
		}
	else if (mode == 0)
		{
		curveEnd += 2;
		winLength += 2;

		sumX += curve [curveEnd - 1].getX () 
						+ curve [curveEnd].getX ();
		sumY += curve [curveEnd - 1].getY () 
						+ curve [curveEnd].getY ();

		// Same mode rules as the real-valued version.
		if ((winLength == length) || (curveEnd == curve.length - 2))
			{
			mode = 1;
			}

		if (curveEnd == curve.length - 1)
			{
			mode = 2;
			}
		}
	else //mode == 2
		{
		sumX -= curve [curveStart].getX () 
						+ curve [curveStart + 1].getX ();
		sumY -= curve [curveStart].getY () 
						+ curve [curveStart + 1].getY ();
		
		curveStart += 2;
		winLength -= 2;
		}

	smoothedCurve [i] = new R2 (sumX / winLength, 
								sumY / winLength);
	}

return (smoothedCurve);
}


/**
 * Smoothes using maximal-sized window whenever its size exceeds 
 * its user-defined size.
 */
public R2 [] smoothUnsymmetrically (R2 [] curve)
{
R2 [] smoothedCurve = new R2 [curve.length];

// The starting window spans point 0 and everything to the right of the center, capped by the curve
// length.
int winLength 
	= Math.min (length - centerIndex, curve.length);

int curveStart = 0;
int curveEnd = curveStart + winLength - 1;
int mode = 0;

double sumX = 0.0;
double sumY = 0.0;

for (int i = 0; i <= curveEnd; i++)
	{
	sumX += curve [i].getX ();
	sumY += curve [i].getY ();
	}

smoothedCurve [0] = new R2 (sumX / winLength, 
							sumY / winLength);

// The end test comes second so a curve shorter than the window goes straight to shrinking mode.
if (winLength == length)
	{
	mode = 1;
	}

if (curveEnd == curve.length - 1)
	{
	mode = 2;
	}

for (int i = 1; i < curve.length; i++)
	{
	if (mode == 1)
		{
		curveEnd++;
		sumX += curve [curveEnd].getX () 
						- curve [curveStart].getX ();
		sumY += curve [curveEnd].getY () 
						- curve [curveStart].getY ();
		curveStart++;

		if (curveEnd == curve.length - 1)
			{
			mode = 2;
			}
		}
	else if (mode == 0)
		{
		curveEnd++;
		sumX += curve [curveEnd].getX ();
		sumY += curve [curveEnd].getY ();

		winLength++;

		if (winLength == length)
			{
			mode = 1;
			}

		if (curveEnd == curve.length - 1)
			{
			mode = 2;
			}
		}
	else //mode == 2
		{
		sumX -= curve [curveStart].getX ();
		sumY -= curve [curveStart].getY ();
		curveStart++;

		winLength--;
		}

	smoothedCurve [i] = new R2 (sumX / winLength, 
								sumY / winLength);
	}

return (smoothedCurve);
}


/**
 * Smoothes using uncentered window.
 */
private R2 [] smoothUncentered (R2 [] curve)
{
R2 [] smoothedCurve;

int leftHalf = centerIndex;
int rightHalf = length - 1 - centerIndex;

if (reduceLengthSymmetrically
			&& (leftHalf > 0) && (rightHalf > 0))
	{
	smoothedCurve = smoothUncenteredSymmetrically (curve);
	}
else //unsymmetrically
	{
	smoothedCurve = smoothUnsymmetrically (curve);
	}

return (smoothedCurve);
}


private R2 [] smoothUncenteredSymmetrically (R2 [] curve)
{
//reduceLengthSymmetrically is supposed to be true
R2 [] smoothedCurve = new R2 [curve.length];

int leftHalf = centerIndex;
int rightHalf = length - 1 - centerIndex;

int prevCurveStart = 0;
int prevCurveEnd = 0;

double sumX = curve [0].getX ();
double sumY = curve [0].getY ();
smoothedCurve [0] = new R2 (sumX, sumY);

// leftHalf and rightHalf are both positive here, as smoothUncentered checks before calling, so the
// ratio is finite and nonzero.
double ratio = (double) leftHalf / rightHalf;

for (int i = 1; i < curve.length - 1; i++)
	{
	int left = Math.min (i, leftHalf);
	int right = Math.min (curve.length - 1 - i, rightHalf);

	// Points with no neighbor on one side are copied unchanged.
	if ((left == 0) || (right == 0))
		{
		left = 0;
		right = 0;
		}
	else //both left != 0 and right != 0
		{
		double currentRatio = (double) left / right;

		if (currentRatio != ratio)
			{
			if (currentRatio < ratio)
				{
				right = (int) (left / ratio);
				}
			else //currentRatio > ratio
				{
				left = (int) (right * ratio);
				}
			}
		}

	int curveStart = i - left;
	int curveEnd = i + right;

	int winLength = left + 1 + right;

	// Start and end only move forward as i grows, so the running sums stay valid.
	for (int j = prevCurveStart; j < curveStart; j++)
		{
		sumX -= curve [j].getX ();
		sumY -= curve [j].getY ();
		}

	for (int j = prevCurveEnd + 1; j <= curveEnd; j++)
		{
		sumX += curve [j].getX ();
		sumY += curve [j].getY ();
		}

	prevCurveStart = curveStart;
	prevCurveEnd = curveEnd;

	smoothedCurve [i] = new R2 (sumX / winLength, 
								sumY / winLength);
	}

//the last point has no neighbours on the right, so it stays as is
smoothedCurve [curve.length - 1] = new R2 (curve [curve.length - 1].getX (), 
										curve [curve.length - 1].getY ());

return (smoothedCurve);
}


}
