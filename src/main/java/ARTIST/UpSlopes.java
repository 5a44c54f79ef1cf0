package ARTIST;

import CyvaVo.Ionogram;

import java.util.Vector;

/** Set of up-slopes calculated and stored separately from trace itself.
  */
public class UpSlopes {
	private Vector list;
	/**
	 * Scratch object reused across the whole scan; addUpSlope stores a clone, so later writes here
	 * do not affect stored upslopes.
	 */
	UpSlope upslope = new UpSlope();
	
	private final int    MINIMUM_UPSLOPE_LENGTH    =  3;
	private final double MAXIMUM_WIGGLE_DEGREES    = 15;
	private final int    MAXIMUM_NOSLOPE_TRACELS   =  3;
	private final double MAXIMUM_SEGMENT_MISMATCH_Y = 4;

	public UpSlopes() {
		list = new Vector(10, 10);
	}

	public int getSize() { return list.size(); }
	public UpSlope getUpslope(int index) { return (UpSlope)list.elementAt(index); }
	public void removeAll() { list.removeAllElements(); }
	public void add(UpSlope u) { list.addElement(u); }

	/** Scans all traces of Traces for segments with ascending gradient 
	 *  (UpSlopes) and adds them to this UpSlopes collection.  
	 */
	public void scanTraces(Traces traces, Ionogram II) {

		for(int i = 0; i < traces.getSize(); i++)
			scanTrace(traces.getTrace(i), i, traces.getTrace(i).getPolarization(), II);
	}

	/** Scans specified Trace for segments with ascending gradient (UpSlopes)
	 *  and adds them to this UpSlopes collection.  
	 */
	public void scanTrace(Trace trace, int index, int polarization, Ionogram II) {
		boolean goingUp = false;
		double lastSlope = 0;
		int i;
		
		// Slopes are copied so the smoothing below never alters the trace's own tracels.
		double slop[] = new double[trace.size()];   // make a local array of slopes (a shortcut)

		for(i = 0; i < trace.size ( ); i++) {
			slop[i] = trace.tracels[i].slope;
		}
		
		// change too big gradients, usually caused by a jump of a point from one trace to another: 
		// (start from index 1 because each "small part of a zigzag" 'accounts for' slopes at two points) 
		for(i = 1; i < trace.size( ) - 1; i++) {
			// too big gradient means that most likely at this point it was a jump from another trace:
			if( (slop[i-1] > 80 || slop[i+1] > 80) && 
			     slop[i-1] > 50 && slop[i+1] > 50  && 
			     slop[i  ] < -80)   // avoid jump common for all traces: from low vvalue of lfx to low value of ufx	    
			{
				// A spike is replaced by the mean of its neighbours: slopes 85, -85, 60 make the
				// middle 72.5.
				slop[i] = (slop[i+1] + slop[i-1]) / 2;
				// Skipping i+1 keeps the smoothed value from serving as the left neighbour in the
				// next test.
				i++;  // point [i+1] will be skipped
			}
		}
		
		int noSlopeCounter = 0;
		
		for(i = 0; i < trace.size ( ); i++) {

			// Double.MAX_VALUE marks a tracel without a slope.
			if(slop[i] == Double.MAX_VALUE) { // point has no slope
				noSlopeCounter++;
				int iFreq = (int)trace.tracels[i].getX();
				// If this is a restricted frequency with interpolated level -  
				// do not regard this as a gap (since gaps not allowed inside Upslopes) 
				if(iFreq > 0 && iFreq < II.getDataPassport().total_freqs() && II.isRestricted(iFreq))
					noSlopeCounter--; 
			} else { 
				// after a gap, end the UpSlope if this point does not fit the extrapolated slope:
				if(noSlopeCounter > MAXIMUM_NOSLOPE_TRACELS && goingUp && slop[i] > 0) {

				    double lastY    = trace.tracels[i-noSlopeCounter].getY();
				    double averageSlope = 0.5 * (lastSlope + slop[i]);
				    double tan = Math.tan(Math.toRadians(averageSlope));
				    // Extrapolates across the gap: with an average slope of 45 degrees and
				    // noSlopeCounter 4, predictedY = lastY + 5.
				    double predictedY = lastY + (noSlopeCounter + 1) * tan;
				    double thisY = trace.tracels[i].getY();
				    // tolerance with slightly bigger MAXIMUM_SEGMENT_MISMATCH_Y if gradient is larger
				    double limit = MAXIMUM_SEGMENT_MISMATCH_Y;
				    // The tolerance is 4, or 5 when the point rose more than 15 above lastY.
				    if(thisY - lastY > 15) limit++;
				    if(Math.abs(predictedY - thisY) > limit) {
						// The upslope is closed at i - noSlopeCounter, and a new one may start at
						// i below.
						addUpSlope(trace, i - noSlopeCounter);
						goingUp = false;				    	
				    }
				}
				
				noSlopeCounter = 0;

				if(slop[i] > 0.0) { // slope is up
					// A drop of more than 15 degrees splits the upslope: with lastSlope 60, a
					// slope of 40 starts a new one.
					if(!goingUp || slop[i] < lastSlope - MAXIMUM_WIGGLE_DEGREES) {  // new UpSlope begins
										
						// End previous UpSlope if it is going on:
						if(goingUp) addUpSlope(trace, i - 1);     

						upslope.trace     = trace;
						upslope.polarization = polarization;
						upslope.iLeft     = i;
						upslope.bottom_km = trace.getHeight_km(i);
						upslope.left_MHz  = trace.getFrequency_MHz(i);
						lastSlope = slop[i];
						goingUp = true;
	
					} else {  // point belongs to the same UpSlope
						lastSlope = slop[i];
					}
				} else {          // down slope means UpSlope ends     
					if(goingUp) {
						addUpSlope(trace, i - 1);
						goingUp = false;
					}
				}
			}
		}
		// if "going up" continues till end of trace:
		if(goingUp) {
			// After the loop i equals trace.size(), so i - 1 is the last tracel.
			addUpSlope(trace, i - 1); // UpSlope ends at end of index
			goingUp = false;
			lastSlope = 0;
		}
	}

	private void addUpSlope(Trace trace, int i) {
		// Segments shorter than 3 points are dropped, and nothing is added to the list.
		if(i - upslope.iLeft + 1 >= MINIMUM_UPSLOPE_LENGTH) {
			upslope.iRight     = i;
			upslope.top_km     = trace.getHeight_km(i);
			upslope.right_MHz  = trace.getFrequency_MHz(i);
			// status holds the index the clone will have in the list.
			upslope.status = getSize();
			add((UpSlope)upslope.clone());
		}
	}

	/** Among given UpSlopes finds the one with the greatest stepwise length.
	 *  @see UpSlope#stepwiseLength()
	 */
	public int findLongest(int iUpSlopes[], int howMany) {
		// Every find method returns a position in iUpSlopes, not a list index. Ties keep the first
		// match, and if howMany is 0 or no value is above 0 the result is 0.
		int ibest = 0;
		double bestLength = 0;
		
		for(int i = 0; i < howMany; i++) {
			double length = getUpslope(iUpSlopes[i]).stepwiseLength();
			if(length > bestLength) { ibest = i; bestLength = length; }
		}
		return ibest;
	}

	/** Among given UpSlopes finds the one with the greatest frequency range.
	 */
	public int findLongestByFrequency(int iUpSlopes[], int howMany) {
		int ibest = 0;
		double bestLength = 0;
		
		for(int i = 0; i < howMany; i++) {
			double length = getUpslope(iUpSlopes[i]).length_MHz();
			if(length > bestLength) { ibest = i; bestLength = length; }
		}
		return ibest;
	}

	/** Among given UpSlopes finds the one  with the greatest trace length.
	 */
	public int findLongestTrace(int iUpSlopes[], int howMany) {
		int ibest = 0;
		double bestLength = 0;
		
		for(int i = 0; i < howMany; i++) {
			double length = getUpslope(iUpSlopes[i]).trace.getStepwiseLength();
			if(length > bestLength) { ibest = i; bestLength = length; }
		}
		return ibest;
	}

	/** Among given UpSlopes finds the one reaching the highest (farthest) frequency.
	 */
	public int findFarthest(int iUpSlopes[], int howMany) {
		int ibest = 0;
		double bestFreq = 0;
		
		for(int i = 0; i < howMany; i++) {
			double freq = getUpslope(iUpSlopes[i]).right_MHz;
			if(freq > bestFreq) { ibest = i; bestFreq = freq; }
		}
		return ibest;
	}

}
