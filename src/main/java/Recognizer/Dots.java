/*
 * Stores up to MAX_DOTS weighted points in a preallocated array and derives curve measures from
 * subsets of them, each given as an array of dot indices. Most measures follow the same path. They
 * first order or interpolate the selected dots: whole x steps for y sequences,
 * WholeGridLineInterpolation for R2 curves. They then run the result through the SmoothingFilter
 * and compare the raw values with the smoothed ones to get a deviation, jitter or fracture angle.
 * Methods that use filter without a null check need setFilter first. Dots are appended with add,
 * and reset only rewinds the count.
 */
package Recognizer;

import General.ExtMath;
import General.R2;
import General.SetR2StraightLine;
import General.SmoothingFilter;
import General.Sort;
import General.WholeGridLineInterpolation;

import java.util.Vector;

public class Dots extends Content {

public static final int	MAX_DOTS = 10000;

/**
 * Only slots below totalNumber are valid; higher slots keep values from earlier use.
 */
protected Dot d[];

public	int		totalNumber = 0;

public	Ruler	ruler;
public	SmoothingFilter filter = null;

public Dots() {
	// Every Dot object is created once here, so add and the setters write into existing objects
	// instead of allocating.
	d = new Dot[MAX_DOTS];
	for (int i=0; i < MAX_DOTS; i++)
        d[i] = new Dot();
}

// Empty constructor
protected Dots(int dummy) { }

/**
 * The Dot objects and their old values stay; only the count is rewound.
 */
public void reset()
	{ totalNumber = 0; }

/**
 * Sets the digital filter to be used
 * to filter out the false vibration of
 * the data points
 * @param filter -- digital filter
 */
public void setFilter(SmoothingFilter filter)
	{ this.filter = filter; }

public double getX(int i)
	{ return d[i].getX(); }

public double getY(int i)
	{ return d[i].getY(); }

public double getWeight(int i)
	{ return d[i].weight; }

public void setX(int i, float value) {
	d[i].setX(value);
}

public void setY(int i, float value) {
	d[i].setY(value);
}

public void setWeight(int i, double value) {
	d[i].weight = value;
}

/**
 * Add new dot to the group
 * @param x -- x - coordinate of the dot
 * @param y -- y - coordinate of the dot
 */
public boolean addNewOnly(int x, int y, double weight) {
	// A dot already present at the same coordinates counts as success and is not added again, and
	// its stored weight is left unchanged.
	if (find(x, y)) return true;
	if (!add(x,y,weight)) return false;
	return true;
}

/**
 * Tries to find dot with given coordinates
 * @param x -- x - coordinate of the dot
 * @param y -- y - coordinate of the dot
 */
public boolean find(int x, int y) {
	// Exact equality on the stored coordinates, checked by a linear scan over the valid dots.
	for (int i=0; i < totalNumber; i++)
		if (x == d[i].getX() && y == d[i].getY())  return true;
	return false;
}

public boolean add(int x, int y, double weight) {
	// Once MAX_DOTS dots are stored, false is returned and nothing is overwritten.
	if (totalNumber == MAX_DOTS) return false;
	setX(totalNumber,x);
	setY(totalNumber,y);
	setWeight(totalNumber, weight);
	++totalNumber;
	return true;
}

/**
 * Same as the integer version, except that y keeps its fractional part after narrowing to float.
 */
public boolean add(int x, double y, double weight) {
	if (totalNumber == MAX_DOTS) return false;
	setX(totalNumber,x);
	setY(totalNumber,(float)y);
	setWeight(totalNumber, weight);
	++totalNumber;
	return true;
}

/**
 * Computes total number of dots in the group
 * @return an integer value, representing dots number
 */
public int totalNumber()
	{ return totalNumber; }

/**
 * Linear scan that expects the dots already sorted by x, as orderDotsByX leaves them. It returns
 * the first index whose x is not below value, or the last index when every x is smaller. With x
 * values 0, 2 and 4, both value 3 and value 9 give 2. With no dots it gives -1.
 */
public int xToIndex(double value) {
	int i=0;
	while (i < totalNumber && d[i].getX() < value) ++i;
	return  i < totalNumber ? i : totalNumber-1;
}

/**
 * Like stepRightIndex, this finds the index at a given x distance from a dot and relies on the
 * same sorted order.
 */
public int stepLeftIndex(int index, float stepLeft)
	{ return xToIndex(d[index].getX() - stepLeft); }

public int stepRightIndex(int index, float stepRight)
	{ return xToIndex(d[index].getX() + stepRight); }

/*
Find if onit i is close to unit j
*/

public boolean areClose(int i, int j)
{
	// The distance between the units i and j is compared with
	// the neighborhood radius given by the ruler.
	if (distance(i,j) < Ruler.getRadius()) return true;
	// Reached when the distance equals or exceeds the radius, so a dot exactly on the radius is
	// not close.
	return false;
}

public double distance(int i, int j)
{
	// The distance is rounded to float precision, and identical indices return 0 without any
	// arithmetic.
	float dist = 0;
	if (i != j) {
		double dx = d[j].getX() - d[i].getX();
		double dy = d[j].getY() - d[i].getY();
		dist = (float)Math.sqrt(dx*dx+dy*dy);
	}
	return dist;
}

public double[] getYarray(int[] dotIndexArray)
	{ return getYarray(dotIndexArray, dotIndexArray.length); }

/**
 * Only the first length entries of the index array are read, so length must not exceed its size.
 */
public double[] getYarray(int[] dotIndexArray, int length)
{
	double[] values = new double[length];
	for (int i=0; i < values.length; i++)
		values[i] = getY(dotIndexArray[i]);
	return values;
}

public R2[] getR2Array(int[] dotIndexArray)
	{ return getR2Array(dotIndexArray, dotIndexArray.length); }

public R2[] getR2Array(int[] dotIndexArray, int length) {
	R2[] p = new R2[length];
	for (int i=0; i < p.length; i++) {
		p[i] = new R2(getX(dotIndexArray[i]), getY(dotIndexArray[i]));
	}
	return p;
}

public int countXGaps(int[] dotIndexArray)
	{ return countXGaps(dotIndexArray, dotIndexArray.length); }

/**
 * Counts missing whole x positions between consecutive listed dots, expected in x order: x 3 then
 * x 6 adds 2. A pair that does not increase gives a negative diff, which is printed and not
 * counted.
 */
public int countXGaps(int[] dotIndexArray, int length) {
	int gaps=0;
	for (int i=1; i < length; i++) {
		int diff = (int)Math.round(getX(dotIndexArray[i]) - getX(dotIndexArray[i-1]))-1;
		if (diff < 0) System.out.println("diff = "+diff+", length = "+length+", i = "+i);
		if (diff > 0) gaps+= diff;
	}
	return gaps;
}

public int countGaps(int[] dotIndexArray, boolean forCriterion)
	{ return countGaps(dotIndexArray, dotIndexArray.length, forCriterion); }

/**
 * For each consecutive pair, the larger of the x step and the y step, each minus 1, is counted as
 * a gap. For example, steps of 1 in x and 4 in y give gapX 0 and gapY 3, which adds 3.
 */
public int countGaps(int[] dotIndexArray, int length, boolean forCriterion) {
	double gaps=0;
	for (int i=1; i < length; i++) {
		double gapX = Math.abs(getX(dotIndexArray[i]) - getX(dotIndexArray[i-1]))-1;
		double gapY = Math.abs(getY(dotIndexArray[i]) - getY(dotIndexArray[i-1]))-1;
		if (gapX >= gapY) { if (gapX > 0)  gaps+= gapX; }
		else { // gapX < gapY
			// In criterion mode a vertical gap shrinks by the weight of the lower-y dot minus 1,
			// so with weight 2 a gap of 3 counts as 2.
			if (forCriterion) {
				if (getY(dotIndexArray[i-1]) < getY(dotIndexArray[i]))
					gapY -= getWeight(dotIndexArray[i-1])-1;
				else gapY -= getWeight(dotIndexArray[i])-1;
			}
			if (gapY > 0) gaps+= gapY;
		}
	}
	if (gaps < 0) gaps = 0;
	return (int)Math.round(gaps);
}

public double[] getYarrayInterpolated(int[] dotIndexArray)
	{ return getYarrayInterpolated(dotIndexArray, dotIndexArray.length); }

public void orderDotsByX()
{
	// Sorts all dots by one key, x*maxy + y, where maxy is the largest y but at least 0.1. With
	// maxy 10, dot (2,3) gets key 23 and dot (1,9) gets 19. When x values differ by at least 1 and
	// y lies in [0, maxy], the y term cannot reverse the x order.
	double[] array = new double[totalNumber];
	double maxy = getY(0);
	int i;
	for (i=1; i < totalNumber; i++) if (getY(i) > maxy) maxy=getY(i);
	maxy = ExtMath.greaterOf(maxy, 0.1);
	for (i=0; i < totalNumber; i++) {
		array[i] = d[i].getX() * maxy + d[i].getY();
	}
	Sort sort = new Sort(array);
	Object[] oArray = sort.doSortObjArray(d);
	for(i=0; i  < totalNumber; i++) d[i] = (Dot)oArray[i];

}

/**
 * Reorders the index array in place by the dots' x values; the Dot array itself is not moved.
 */
public void orderDotsByX(int[] dotIndexArray)
{
	double[] array = new double[dotIndexArray.length];
	for (int i=0; i < dotIndexArray.length; i++) array[i] = getX(dotIndexArray[i]);
	Sort sort = new Sort(array);
	int[]tmpArray = sort.doSort(dotIndexArray);
	System.arraycopy(tmpArray, 0, dotIndexArray, 0, dotIndexArray.length);
}

public void orderDotsByY(int[] dotIndexArray)
{
	double[] array = new double[dotIndexArray.length];
	for (int i=0; i < dotIndexArray.length; i++) array[i] = getY(dotIndexArray[i]);
	Sort sort = new Sort(array);
	int[]tmpArray = sort.doSort(dotIndexArray);
	System.arraycopy(tmpArray, 0, dotIndexArray, 0, dotIndexArray.length);
}

/**
 * Sorts the caller's index array by x, in place and over its full size, not just length. It then
 * emits one y per whole x step: each dot's y, then linearly interpolated values for the missing
 * whole x positions before the next larger x. Dots whose x does not exceed the current one are
 * skipped. For example, (0,0) followed by (3,6) emits 0, 2, 4 and 6.
 */
public double[] getYarrayInterpolated(int[] dotIndexArray, int length)
{
	orderDotsByX(dotIndexArray);
    Vector intY = new Vector(20, 20);
	boolean lastPoint = false;
	int i=0;
	while (i < length-1) {
		intY.addElement(new Float(getY(dotIndexArray[i])));
		double currentX = getX(dotIndexArray[i]);
		int j;
		for (j=i+1; j < length; j++) {
			if (currentX >= getX(dotIndexArray[j])) continue;
			break;
		}
		// Every remaining dot has an x no greater than the current one, so nothing more is emitted
		// and the final y is not added again.
		if (j == length) { lastPoint = true; break; }
		double nextX = getX(dotIndexArray[j]);
		if (nextX > currentX+1) {
			double currentY = getY(dotIndexArray[i]);
			double nextY = getY(dotIndexArray[j]);
			double tang = (nextY - currentY) / (nextX - currentX);
			while (nextX - currentX > 1) {
				currentX += 1;
				intY.addElement(new Float(nextY - tang*(nextX - currentX)));
			}
		}
		i=j;
	}
	// The last dot's y is appended here, because the loop stops before processing it.
	if (! lastPoint) intY.addElement(new Float(getY(dotIndexArray[length-1])));
	double[] interpolatedY = new double[intY.size()];
	for (i=0; i < intY.size(); i++)
		interpolatedY[i] = ((Float)intY.elementAt(i)).floatValue();
	return interpolatedY;
}

public double[] getYarraySmoothed(int[] dotIndexArray)
	{  return getYarraySmoothed(dotIndexArray, dotIndexArray.length); }

public double[] getYarraySmoothed(int[] dotIndexArray, int length) {
	// Without a filter there is nothing to smooth, and null is returned.
	if (filter == null)  return null;
	return filter.smooth(getYarrayInterpolated(dotIndexArray, length));
}

public double getAverageDeviationFromSmoothedYs(int[] dotIndexArray)
	{ return getAverageDeviationFromSmoothedYs(dotIndexArray, dotIndexArray.length); }

/**
 * Root mean square difference between the interpolated and smoothed y sequences, or 0 when no
 * filter is set. The smoothed array must be at least as long as its input, since it is read at
 * every input index.
 */
public double getAverageDeviationFromSmoothedYs(int[] dotIndexArray, int length) {
	if (filter == null) return 0;
	double[] interpolatedYs = getYarrayInterpolated(dotIndexArray, length);
	double[] smoothedYs = filter.smooth(interpolatedYs);
	double deviation = 0;
	for (int i=0; i < interpolatedYs.length; i++)
		deviation += (interpolatedYs[i] - smoothedYs[i]) * (interpolatedYs[i] - smoothedYs[i]);
	deviation /= interpolatedYs.length;
	deviation = Math.sqrt(deviation);
	return deviation;
}

public double getLocalDeviationToSmoothedYs(int[] dotIndexArray, int ind)
	{ return getLocalDeviationToSmoothedYs(dotIndexArray, dotIndexArray.length, ind); }

/**
 * Needs a filter. ind indexes the interpolated y sequence, not the dot index array.
 */
public double getLocalDeviationToSmoothedYs(int[] dotIndexArray, int length, int ind) {
	double[] interpolatedCurve = getYarrayInterpolated(dotIndexArray, length);
	double[] smoothedCurve = filter.smooth(interpolatedCurve);
	return (getLocalDeviationToOther(interpolatedCurve, ind, smoothedCurve));
}

/**
 * Distance from the point (ind, curve[ind]) to the nearest vertex or chord of anotherCurve, within
 * half a filter length on each side. It returns 0 when that window would leave the array. With
 * filter length 5 (half 2), that happens at indices 0 and 1 and at the last two indices.
 */
private double getLocalDeviationToOther(double[] curve, int ind, double[] anotherCurve) {
	double deviation = 0;
	int half = filter.getLength()/2;
	R2 p = new R2(ind, curve[ind]);
	if (ind < half || ind > curve.length - 1 - half) return deviation;
	R2 p1 = new R2(ind-half, anotherCurve[ind-half]);
	deviation = p.distance(p1);
	for (int i=ind-half; i <= ind+half-1; i++) {
		R2 p2 = new R2(i+1, anotherCurve[i+1]);
		deviation = Math.min(deviation, p.distance(p2));
		deviation = Math.min(deviation, (new SetR2StraightLine(p1, p2)).distance(p));
		p1 = p2;
	}
	return deviation;
}

public double getMaxLocalDeviationToSmoothedYs(int[] dotIndexArray)
	{ return getMaxLocalDeviationToSmoothedYs(dotIndexArray, dotIndexArray.length); }

/**
 * Largest local deviation over all interpolated indices, where indices near the ends contribute 0.
 * Needs a filter.
 */
public double  getMaxLocalDeviationToSmoothedYs(int[] dotIndexArray, int length) {
	double[] interpolatedCurve = getYarrayInterpolated(dotIndexArray, length);
	double[] smoothedCurve = filter.smooth(interpolatedCurve);
	double deviation = 0;
	for (int i=0; i < interpolatedCurve.length; i++)  {
		double temp = getLocalDeviationToOther(interpolatedCurve, i, smoothedCurve);
		if (deviation < temp) deviation = temp;
	}
	return deviation;
}

public R2[] getInterpolated(int[] dotIndexArray)
	{ return getInterpolated(dotIndexArray, dotIndexArray.length); }

/**
 * Interpolates the dots in the order the index array gives them; unlike getYarrayInterpolated,
 * nothing is sorted here.
 */
public R2[] getInterpolated(int[] dotIndexArray, int length)
	{ return WholeGridLineInterpolation.getInterpolated(getR2Array(dotIndexArray, length)); }

public R2[] getSmoothed(int[] dotIndexArray)
	{  return getSmoothed(dotIndexArray, dotIndexArray.length); }

public R2[] getSmoothed(int[] dotIndexArray, int length) {
	// Without a filter null is returned.
	if (filter == null)  return null;
	return filter.smooth(getInterpolated(dotIndexArray, length));
}

public double countJitter(int[] dotIndexArray)
	{ return countJitter(dotIndexArray, dotIndexArray.length); }

/**
 * Sums the distance from each listed dot to the smoothed point at the position where that dot
 * appears in the interpolated curve. The search resumes after the previous match, so the dots must
 * appear there in index array order. At the first dot not found, the loop stops and the partial
 * sum is returned after a printed message.
 */
public double  countJitter(int[] dotIndexArray, int length) {
	if (filter == null) return 0;
	R2[] interpolated = getInterpolated(dotIndexArray, length);
	R2[] smoothed = filter.smooth(interpolated);
	double jitter=0;
	boolean found=true;
	int next=0;
	for (int i=0; i < length; i++) {
		found=false;
		double x = getX(dotIndexArray[i]);
		double y = getY(dotIndexArray[i]);
		for (int j=next; j < interpolated.length; j++) {
			if (x == interpolated[j].getX() && y == interpolated[j].getY()) {  next = j; found = true; break; }
		}
		if (! found) break;
		jitter += Math.sqrt((x - smoothed[next].getX())*(x - smoothed[next].getX()) +
                        (y - smoothed[next].getY())*(y - smoothed[next].getY()));
		next++;
	}
	if (! found) System.out.println("Can't find corresponding point in interpolated array");
	return jitter;
}

public double getAverageJitter(int[] dotIndexArray)
	{ return getAverageJitter(dotIndexArray, dotIndexArray.length); }

/**
 * Mean jitter per listed dot; with length 0 the result is 0/0, which is NaN.
 */
public double  getAverageJitter(int[] dotIndexArray, int length)
	{ return (countJitter(dotIndexArray, length)) / length; }

public double getLocalDeviationToSmoothed(int[] dotIndexArray, int ind)
	{ return getLocalDeviationToSmoothed(dotIndexArray, dotIndexArray.length, ind); }

/**
 * Maps ind from an index array position to the matching interpolated position by searching forward
 * from ind. If no match is found, a message is printed and the original ind is used. Needs a
 * filter.
 */
public double getLocalDeviationToSmoothed(int[] dotIndexArray, int length, int ind) {
	R2[] interpolatedCurve = getInterpolated(dotIndexArray, length);
	boolean found = false;
	double x = getX(dotIndexArray[ind]);
	double y = getY(dotIndexArray[ind]);
	for (int i=ind; i < interpolatedCurve.length; i++) {
		if (interpolatedCurve[i].getX() == x && interpolatedCurve[i].getY() == y)  {
			ind=i;
			found=true;
			break;
		}
	}
	if (!found) System.out.println("Can't find corresponding point in interpolated array");
	R2[] smoothedCurve = filter.smooth(interpolatedCurve);
	return getLocalDeviationToOther(interpolatedCurve, ind, smoothedCurve);
}

/**
 * Compares only the two points at the same index of both curves.
 */
private double getLocalDeviationToOther(R2[] curve, int ind, R2[] anotherCurve) {
	return curve[ind].distance(anotherCurve[ind]);
}

public double getMaxLocalDeviationToSmoothed(int[] dotIndexArray)
	{ return getMaxLocalDeviationToSmoothed(dotIndexArray, dotIndexArray.length); }

public double  getMaxLocalDeviationToSmoothed(int[] dotIndexArray, int length) {
	R2[] interpolatedCurve = getInterpolated(dotIndexArray, length);
	R2[] smoothedCurve = filter.smooth(interpolatedCurve);
	double deviation = 0;
	for (int i=0; i < interpolatedCurve.length; i++)  {
		double temp = getLocalDeviationToOther(interpolatedCurve, i, smoothedCurve);
		if (deviation < temp) deviation = temp;
	}
	return deviation;
}

/**
 * Computes angle between two curve segments with respect to their common end point.
 * The first point has specified filtering index. The curve was obtained
 * with interpolation of the whole grid lines.
 * @param dotIndexArray -- complete sequence of points of the curve (one color only)
 * @param ind - filtering index of the first angle point
 * @return -- size of the angle in degrees
 */
public double getFractureWithInterpolation1(int[] dotIndexArray, int ind)
	{ return getFractureWithInterpolation1(dotIndexArray, dotIndexArray.length, ind); }

/**
 * Returns 0 for the first and last dot, and when neither end of the segment from ind to ind+1 has
 * at least minLength points on both sides. Otherwise each end with enough room gets the angle
 * between the up to len points ending at it and the up to len points after it. The larger angle is
 * returned in degrees. With len 4, ind1 2 and curve length 10, the call receives 0, 3, 3 and 4.
 */
public double  getFractureWithInterpolation1(int[] dotIndexArray, int length, int ind) {
	double fracture = 0;
	int minLength = 2;
	if (ind <= 0 ||	ind >= length-1) return fracture;
	R2[] interpolatedCurve = getInterpolated(dotIndexArray, length);
	int ind1=-1;
	int ind2=-1;
	boolean found1=false;
	boolean found2=false;
	double x1 = getX(dotIndexArray[ind]);
	double y1 = getY(dotIndexArray[ind]);
	double x2 = getX(dotIndexArray[ind+1]);
	double y2 = getY(dotIndexArray[ind+1]);
	for (int i=ind; i < interpolatedCurve.length; i++) {
		if (! found1 && interpolatedCurve[i].getX() == x1 && interpolatedCurve[i].getY() == y1)  { ind1=i; found1=true; }
		if (found1 && interpolatedCurve[i].getX() == x2 && interpolatedCurve[i].getY() == y2)  { ind2=i; found2=true; break; }
	}
	// An end that is not found keeps index -1, which gives it a left count of 0, so that end is
	// skipped below.
	if (! found1 || ! found2) System.out.println("Can't find corresponding point in interpolated array");
	int len = filter.getLength();
	// From here on, length holds the size of the interpolated curve rather than the dot count.
	length = interpolatedCurve.length;
	int len1_1 = Math.min(ind1+1, len);
	int len1_2 = Math.min(length-ind1-1, len);
	int len2_1 = Math.min(ind2+1, len);
	int len2_2 = Math.min(length-ind2-1, len);
	if ((len1_1 < minLength || len1_2 < minLength) && (len2_1 < minLength || len2_2 < minLength)) return fracture;
	if (len1_1 >= minLength && len1_2 >= minLength)
		fracture = R2.getAngleBetweenSeries(interpolatedCurve, ind1 - len1_1 + 1, len1_1, ind1+1, len1_2);
	if (len2_1 >= minLength && len2_2 >= minLength)
		fracture = Math.max(fracture, R2.getAngleBetweenSeries(interpolatedCurve, ind2 - len2_1 + 1, len2_1, ind2+1, len2_2));
	return ExtMath.toDegree(fracture);
}

public double getFractureWithBetweenInterpolation(int[] dotIndexArray, int ind)
	{ return getFractureWithBetweenInterpolation(dotIndexArray, dotIndexArray.length, ind); }

public double  getFractureWithBetweenInterpolation(int[] dotIndexArray, int length, int ind)
	{ return R2.getFractureWithBetweenInterpolation(getR2Array(dotIndexArray, length), ind); }

/**
 * Passes the filter length as the window to R2.getFracture and converts the result to degrees;
 * needs a filter.
 */
public double getFracture(R2[] curve, int length, int ind)
	{ return ExtMath.toDegree(R2.getFracture(curve, length, ind, filter.getLength())); }

public double  getMaxFracture(int[] dotIndexArray)
	{ return getMaxFracture(dotIndexArray, dotIndexArray.length); }

public double  getMaxFracture(int[] dotIndexArray, int length) {
	R2[] interpolated = getInterpolated(dotIndexArray, length);
	length = interpolated.length;
	// p is filled but never read. Its size comes from the index array it is filled from.
	R2[] p =	new R2[dotIndexArray.length];
	for (int i=0; i < dotIndexArray.length; i++)
		p[i] = new R2(getX(dotIndexArray[i]), getY(dotIndexArray[i]));
	// The fracture is checked at every interpolated index, and the largest value in degrees is
	// kept.
	double fracture = 0;
	for (int i=0; i < length; i++) {
		double temp = getFracture(interpolated, length, i);
		if (fracture < temp) fracture = temp;
	}
	return fracture;
}

public double getMaxX() {
	// With no dots this returns 0. Otherwise it scans every dot, so it does not depend on sort
	// order.
	if (totalNumber == 0) return 0.0;
	double max = d[0].getX();
	for (int i=1; i < totalNumber; i++)
		if (d[i].getX() > max) max = d[i].getX();
	return max;
}

/**
 * Removes neighbouring dots with equal x and y by shifting all later values down one slot. Only
 * adjacent duplicates are caught, as they are after orderDotsByX. Values are copied, not Dot
 * objects, so each object keeps its slot.
 */
public void removeDuplicates() {
	for (int i=0; i < totalNumber-1; i++) {
		if (d[i].getX() == d[i+1].getX() && d[i].getY() == d[i+1].getY())  {
			for (int j=i; j < totalNumber-1; j++) {
				d[j].setX(d[j+1].getX());
				d[j].setY(d[j+1].getY());
				d[j].weight = d[j+1].weight;
			}
			totalNumber--;
			i--;  // the subsequent values must be verified
		}
	}
}

} // end of class Dots
