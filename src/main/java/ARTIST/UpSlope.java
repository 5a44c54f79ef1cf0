package ARTIST;

/** Trace segment with monotonically ascending elevation (without zigzags).
  *  Contains reference to a trace and beginning and end indexes. 
  */
public class UpSlope {

	// components:
	Trace trace;

	int polarization;
	int iLeft, iRight;
	double bottom_km, top_km;
	double left_MHz, right_MHz;
	int status;

	public UpSlope() {}
	
	public UpSlope(Trace trace, int pol, int l, int r, double b, double t, double lf, double rf, int s) {
		this.trace = trace; polarization = pol;  iLeft = l;  iRight = r;
		bottom_km = b;   top_km = t;  left_MHz = lf;  right_MHz = rf;  status = s;
	}
	
	@Override
	public Object clone() {
		// The copy shares the same Trace object; only the scalar fields are duplicated.
		return new UpSlope(trace, polarization, iLeft, iRight, bottom_km, top_km, left_MHz, right_MHz, status);
	}
	
	/** Returns the length of the UpSlope along the frequency scale. */
	public double length_MHz() {
		return (right_MHz - left_MHz);
	}

	/** Returns the length of UpSlope measured in number of points. */
	public int size() {
		// Indices are inclusive at both ends, so iLeft == iRight gives a size of 1.
		return (iRight - iLeft + 1);
	}

	/** Returns the length of segment consisting of straight lines 
	 *  connecting trace points through which passes this upslope. */
	public double stepwiseLength() {
		double length = 0.0;
		
		// Sums the distances between consecutive tracels, so a one-point upslope has length 0.
		for(int i = iLeft + 1; i <= iRight; i++) 
			length += trace.tracels[i-1].distance(trace.tracels[i]);
		
		return length;
	}
	
	/** Returns true if the Upslope is fully outside of the search area. 
	 */
	public boolean isCompletelyOutside(SearchArea sa) {
		return (left_MHz  > sa.getMaxFreq_MHz() ||
				right_MHz < sa.getMinFreq_MHz() ||
				top_km    < sa.getMinHeight_km() ||
				bottom_km > sa.getMaxHeight_km());
	}
	
	/** Returns percent of trace points that are inside search area. */
	public int percentInside(SearchArea sa) {
		int countInside = 0;
		
		for(int i = iLeft; i <= iRight; i++)
			if(sa.contains(trace.physValueList[i], 0)) countInside++;
		
		// Integer division truncates toward zero: 2 of 3 points inside gives 66, not 67.
		return (100 * countInside / (iRight - iLeft + 1));
	}

	/** Returns average amplitude of Upslope, counted only from points 
	 *  that are outside restricted frequency zones. 
	 */
	public double getAverageAmplitude() {
		double amplitude = 0.0;
		int length = iRight - iLeft + 1;
		
		for(int i = iLeft; i <= iRight; i++)
			if(!trace.isRestrictedFrequency(i))
				amplitude += trace.getAmplitudeValue(i);
			else 
				length--;   // point is not counted;
		
		// Restricted points are left out of the denominator too; if every point is restricted this
		// is 0.0 / 0 and returns NaN.
		return (amplitude / (double)length);
	}
	
	/**  Calculates percent of points that are marked
	 *   by trace as interpolated gaps.
	 *   @return percent in range 0 ... 100 
	 */
	public double getPercentOfGaps() {
		int length = iRight - iLeft + 1;
		int gaps = 0;

		for(int i = iLeft; i <= iRight; i++)  
			if(!trace.isRestrictedFrequency(i) && trace.isInterpolated(i))
				gaps++;
		
		// Unlike getAverageAmplitude, restricted points stay in the denominator, so they lower the
		// percentage.
		return gaps * 100.0 / (double)length;
	}

}
