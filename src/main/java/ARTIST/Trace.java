/*
 * Extends the recognizer trace with ionogram data: each tracel's x and y indices are converted
 * through sl.SC.DP into a frequency and height pair held in physValueList, and amplitudes are read
 * from sl.II for the trace's polarization. Setting tracels builds physValueList, and
 * calcAllProperties then fills the cached frequency, height and amplitude statistics. Trimming and
 * getQuality, isCompletelyOutside and the Traces collection all rely on those cached values, so
 * they must be recalculated after the tracels change. calcSlopeProperties writes each tracel's
 * slope field, which getIndexOfLastMaxSlopeTracel and the inflection-point search read.
 */
package ARTIST;

import CyvaVo.SourcesList;

import General.Angle;
import General.Distribution;
import General.ExtMath;
import General.R2;
import General.Statistic;
import General.Util;

import Recognizer.Tracel;

import java.awt.Color;

public class Trace extends Recognizer.Trace {

    //----properties-----------
    private SourcesList sl;//Acquisition and Processing of digital ionograms - parameters
    /**
     * Passed to sl.II.getAmplitudeValue, so it selects which polarization's amplitude each tracel
     * reports.
     */
    private int polarization;//wave polarization (O or X)
    /**
     * One pair per tracel in the same order, x from index_to_freq and y from index_to_height;
     * rebuilt by calcAllProperties only when its length no longer matches size().
     */
    public R2[] physValueList;
    /**
     * The frequency, height and amplitude statistics below are set from a Distribution's max, min,
     * mode and mean by the calc*Properties methods and are stale until one of them runs.
     */
    double freqMax, freqMin, freqMostProbable, freqAverage;
    double heightMax, heightMin, heightMostProbable, heightAverage;
    double amplitudeMax, amplitudeMin, amplitudeMostProbable, amplitudeAverage, amplitudeSum;
    /**
     * Integer percentage of non-restricted points whose amplitude is below 0.1, truncated toward
     * zero.
     */
    int amplitudeEmptyPercent;

    //==================
    IonogramImageWithElements ionogramImage;

    //================================================================
    public Trace(SourcesList sl, int polarization) {
        super();
        this.sl = sl;
        this.polarization = polarization;
    }
    //----------------------------
    public Trace(SourcesList sl, int polarization, Tracel[] tracels) {
        super();
        this.sl = sl;
        this.polarization = polarization;
        // Unlike the two-argument constructor, this one builds physValueList and every statistic
        // at once.
        setTraceTracels(tracels);
    }

    //================================================================
    public Trace getTraceFromTail(int pointIndex) {
        // Returns null past the last index; pointIndex must not be negative, or the copy below
        // reads before the array start.
        if (pointIndex > size() - 1) {
            return null;
        }

        Trace trace = new Trace(sl, polarization);
        // The tail runs from pointIndex to the end, e.g. size 10 and pointIndex 7 give tracels 7,
        // 8 and 9, each cloned rather than shared with this trace.
        Tracel[] newlist = new Tracel[size() - pointIndex];
        int count = 0;
        for (int i = pointIndex; i < size(); i++) {
            Tracel r = tracels[i];
            newlist[count++] = (Tracel) r.clone();
        }
        trace.setTracels(newlist);
        return trace;
    }

    //====================================================================
    //---------------------------------------
    public int getPolarization() {
        return polarization;
    }

    //-------------------------------------------------
    public void trim() {
        //
        // trim the zero tails at each end of the trace
        //
        int newStartIndex = getIndexOfTheFirstNonZero();
        // A trace with no amplitude and no restricted point returns -1 from both searches, which
        // is clamped to 0 here and below.
        if (newStartIndex < 0) {
            newStartIndex = 0;
        }
        int newEndIndex = getIndexOfTheLastNonZero();
        if (newEndIndex < 0) {
            newEndIndex = 0;
        }
        int oldSize = size();
        changeStartEndIndex(newStartIndex, newEndIndex);
        if (size() != oldSize) {
            // Statistics are recomputed only when changeStartEndIndex actually shortened the
            // trace.
            calcAllProperties();  //if no change then no need to call the calculation
        }
    }
    //-------------------------------------------------

    public void leftTrim() {
        //
        // trim the zero tails at the left end of the trace
        //
        leftTrim(getIndexOfTheFirstNonZero());
    }
    //-------------------------------------------------

    @Override
    public void leftTrim(int i) {
        //
        // trim the zero tails at the left end of the trace
        //
        super.leftTrim(i);
        // Recomputed unconditionally, even when nothing was cut.
        calcAllProperties();
    }

    //-------------------------------------------------
    public void rightTrim() {
        //
        // trim the zero tails at the right end of the trace
        //
        rightTrim(getIndexOfTheLastNonZero());
    }

    //----------------------
    public int getIndexOfTheFirstNonZero() {
        int theFirst = -1;
        for (int i = 0; i < size(); i++) {
            // A point counts as kept when it has amplitude or its rounded frequency index is
            // restricted, so restricted columns stay inside the trimmed trace; -1 means no such
            // point.
            if (getAmplitudeValue(i) > 0.0
                    || sl.II.isRestricted((int) Math.round(tracels[i].getX()))) {
                theFirst = i;
                break;
            }
        }
        return theFirst;
    }
    //----------------------

    public int getIndexOfTheLastNonZero() {
        int theLast = -1;
        for (int i = size() - 1; i >= 0; i--) {
            // Mirror of the forward search, scanning from the last point; -1 when nothing
            // qualifies.
            if (getAmplitudeValue(i) > 0.0
                    || sl.II.isRestricted((int) Math.round(tracels[i].getX()))) {
                theLast = i;
                break;
            }
        }
        return theLast;
    }
    //----------------------

    @Override
    public double lastX() {
        int iLastX = size() - 1;
        // Empty or unset tracels yield 0.0 here, whereas firstX, firstY and lastY index straight
        // into the array and need at least one point.
        if (tracels == null || iLastX < 0) {
            return 0.0;
        }
        return tracels[iLastX].getX();
    }
    //----------------------

    @Override
    public double firstX() {
        return tracels[0].getX();
    }
    //----------------------

    public double lastY() {
        return tracels[size() - 1].getY();
    }
    //----------------------

    public double firstY() {
        return tracels[0].getY();
    }
    //----------------------

    static public boolean isOverlaping(Trace t1, Trace t2) {
        // Empty traces overlap nothing; equal start indices count as overlap regardless of
        // lengths.
        if (t1.size() == 0 || t2.size() == 0) {
            return false;
        }
        if (t1.firstX() == t2.firstX()) {
            return true;
        }
        Trace first, second;
        // Orders the pair so that first starts at the lower x.
        if (t1.firstX() < t2.firstX()) {
            first = t1;
            second = t2;
        } else {
            first = t2;
            second = t1;
        }
        // second lies entirely within first's x span.
        if (second.lastX() <= first.lastX() && second.firstX() >= first.firstX()) {
            return true;
        }
        // second starts strictly inside first, e.g. first 10..20 and second 15..30 overlap, but
        // second 20..30 only touches and returns false.
        if (second.firstX() < first.lastX() && second.firstX() > first.firstX()) {
            return true;
        }
        return false;
    }
    //-------

    public void setTracels(Tracel[] tracels, boolean recalculateProperties) {
        if (recalculateProperties) {
            setTraceTracels(tracels);
        } else {
            // Without recalculation only physValueList follows the new tracels; the cached
            // statistics keep their previous values.
            this.tracels = tracels;
            buildPhysicalValueList();

        }
    }
    //-------------------------------------------------

    public void setTraceTracels(Tracel[] tracels) {
        this.tracels = tracels;
        buildPhysicalValueList();
        calcAllProperties();
    }

    //---------------------------------------
    public void calcAllProperties() {
        // Only length is checked, so a same-length replacement of tracels keeps the old physical
        // list.
        if (physValueList == null || physValueList.length != size()) {
            buildPhysicalValueList();
        }
        calcFrequenciesProperties();
        calcHeightsProperties();
        calcAmplitudesProperties();
    }

    //-------------------------------------------------
    private void buildPhysicalValueList() {
        //
        // calculate physical units coordinates
        // the arrays are used for lineal proportion approximation of properties
        //
        physValueList = null;
        // Each entry converts one tracel; index_to_freq and index_to_height take the raw index
        // values, so fractional indices pass through.
        physValueList = new R2[size()];
        for (int i = 0; i < size(); i++) {
            double freq = sl.SC.DP.index_to_freq(tracels[i].getX());
            double height = sl.SC.DP.index_to_height(tracels[i].getY());
            physValueList[i] = new R2(freq, height);
        }
    }

    //------------------------------------------
    public void calcSlopeProperties() {
    // calculates the local slope for each point of the trace

        if (size() < 3) {
            // in case the trace does not have 3 points
            // at least 3 points are needed for slope calculation
            for (int i = 0; i < size(); i++) {
                // Fewer than three points get a flat slope of 0 instead of a fitted one.
                tracels[i].slope = 0.0;
            }
            return;
        }
        //
        //
        // calculate slope of the trace
        // 
        for (int i = 0; i < size(); i++) {
            int howManyPoints, startIndex;
            // Interior points fit a centred three-point window; the first point uses points 0 and
            // 1, the last uses its predecessor and itself.
            if (i > 0 && i < size() - 1) {
                howManyPoints = 3;
                startIndex = i - 1;
            } else {
                howManyPoints = 2;
                if (i == 0) {
                    startIndex = 0;
                } else {
                    startIndex = i - 1;
                }
            }

            // getSeriesSlope result is converted to degrees and stored on the tracel for later
            // inflection analysis.
            tracels[i].slope = ExtMath.toDegree(R2.getSeriesSlope(tracels, startIndex,
                    howManyPoints));
            if (tracels[i].slope > 270.0) {
                // Folds large angles to negative ones, e.g. 300 becomes -60.
                tracels[i].slope -= 360.0;
            }
        }
    }

    //------------------------------------------
    public int getIndexOfLastMaxSlopeTracel() {
        // Starts from the last point and scans back only to just above the middle, e.g. size 10
        // checks 9, 8, 7 and 6; strict comparison keeps the later index on ties. Needs a non-empty
        // trace with slopes computed.
        int bestIndex = size() - 1;
        double bestSlopeValue = tracels[bestIndex].slope;
        for (int i = size() - 2; i > (int) (0.5 * size()); i--) {
            if (tracels[i].slope > bestSlopeValue) {
                bestIndex = i;
                bestSlopeValue = tracels[bestIndex].slope;
            }
        }
        return bestIndex;
    }

    //------------------------------------------
    public int getTailStart() {
        //
        // determines trace tail (trace part after the real reflection ends and noise starts)
        // starting from the trace bottom point
        //
        // Returns:	index of the point at which the tail begins
        // 
        // NB: in case the trace does not have a tail 
        // then returns the index of the last point
        // 
        // this slope is considered as vertical nearly
        final int MSWL = 3;    // minimum search window length
        // Zero radians: a window slope at or below this ends the search.
        final double minSlope = ExtMath.toRadian(0.0);
        final double slopeJitterCoeff = 1.01;   // coefficient for detection of ascent
        // between local slopes at certain distance (see below)
        //
        if (size() < 3) {
            // Only warns; traces this short return below without searching.
            Util.showWarn("Trace.getTailStart(): Length of trace is less than 3");
        }
        // Default tail start at three quarters of the length, e.g. size 40 gives 30; traces of at
        // most three points return this without any search.
        int ind = (int) (0.75 * size());    // starting from 3/4 of trace length 
        if (size() <= 3) {
            return ind;
        }
        //
        int wLen = size() / 10;
        // Window is a tenth of the length clamped to 3..21 and forced odd, e.g. size 40 gives 4
        // then 5, size 300 gives 30 then 21.
        wLen = Math.min(Math.max(MSWL, wLen), 21);  // length of search window
        if (wLen % 2 != 1) {
            wLen++;
        }  // it must be odd!
        // Half width, so a window centred on i spans i-wLen2..i+wLen2.
        int wLen2 = wLen / 2;
        double prevSlope = Double.NaN;
        int qtyForStartEndSlopeCalc = 3;
        // Ring buffer of the last three window slopes; next wraps to 0 and marks the buffer full
        // after the third entry.
        double[] slopes = new double[qtyForStartEndSlopeCalc];
        int next = 0;
        boolean slopesBufferWasFull = false;
        //
        // calculate small angle deviation
        //
        double smallAngle = calcSmallAngleDeviation(tracels, wLen,
                qtyForStartEndSlopeCalc);
        double startSlope = Double.NaN;
        boolean startSlopeComputed = false;
        boolean angleDerivativeAlreadyLessened = false;
        //
        // start search backward from the end
        //
        int minIndex = Math.max(ind, wLen2 + 1);
        for (int i = size() - 1 - wLen2; i >= minIndex; i--) {
            // calculate slope
            double curSlope = R2.getSeriesSlope(tracels, i - wLen2, wLen);
            slopes[next++] = curSlope;
            if (next == qtyForStartEndSlopeCalc) {
                next = 0;
                slopesBufferWasFull = true;
            }
            if (!startSlopeComputed && slopesBufferWasFull) {
                startSlope = Statistic.mean(slopes);
                startSlopeComputed = true;
            }
            if (!Double.isNaN(prevSlope)) {
                // A rise of more than 1% over the previous slope ends the search, but only after
                // some earlier step did not rise.
                if (curSlope > slopeJitterCoeff * prevSlope) {
                    // we detected rising of curSlope after its falling previously
                    if (angleDerivativeAlreadyLessened) {
                        ind = i;
                        break;
                    }
                } else {
                    angleDerivativeAlreadyLessened = true;
                }
            }
            if (slopesBufferWasFull) {
                // Once three slopes are buffered, a spread below the trace-wide smallAngle marks
                // where the slope has settled.
                double average = Angle.meanValue(slopes);
                double deviation = Angle.deviation(slopes, average);
                if (deviation < ExtMath.toRadian(smallAngle)) {
                    ind = i;
                    break;
                }
            }
            if (curSlope <= minSlope) {
                //
                // there is a long segment of almost vertical slope
                //
                ind = i;
                break;
            }
            prevSlope = curSlope;
        }
        // Caps the result at 85% of the length, e.g. size 40 gives at most 34; with no break the
        // default 30 is returned.
        return Math.min(ind, (int) (0.85 * size()));
    }
    //----------------------------

    private static double calcSmallAngleDeviation(R2[] p, int wLen1, int wLen2) {
        double smallAngle = 0.0;
        // One slope per full window of wLen1 points, then one angular deviation per run of wLen2
        // consecutive slopes.
        double[] angles = new double[p.length - wLen1 + 1];
        int i;
        for (i = 0; i < angles.length; i++) {
            angles[i] = R2.getSeriesSlope(p, i, wLen1);
        }
        //
        double[] deviations = new double[angles.length - wLen2 + 1];
        for (i = 0; i < deviations.length; i++) {
            deviations[i] = Angle.deviation(angles, i, wLen2);
        }
        smallAngle = Statistic.mean(deviations);
        // Threshold is mean deviation minus one standard deviation of the deviations, taken as a
        // magnitude and converted from radians to degrees.
        smallAngle -= Statistic.deviation(deviations, smallAngle);
        return ExtMath.toDegree(Math.abs(smallAngle));
    }

    //------------------------------------------
    public void calcFrequenciesProperties() {
        double[] freqs = getFreqs();
        Distribution distribution = new Distribution(true, 8, 16);
        // Frequencies come from physValueList, so the statistics are in the converted units, not
        // indices.
        distribution.calculate(freqs);
        freqMax = distribution.max;
        freqMin = distribution.min;
        freqMostProbable = distribution.mode;
        freqAverage = distribution.mean;
    }

    //------------------------------------------
    public void calcHeightsProperties() {
        double[] heights = getHeights();
        Distribution distribution = new Distribution(true, 8, 16);
        distribution.calculate(heights);
        heightMax = distribution.max;
        heightMin = distribution.min;
        heightMostProbable = distribution.mode;
        heightAverage = distribution.mean;
    }

    //------------------------------------------
    public void calcAmplitudesProperties() {
        // Amplitudes are read live from sl.II; amplitudeSum later feeds getQuality.
        double[] amplitudes = getAmplitudes();
        Distribution distribution = new Distribution(true, 8, 16);
        distribution.calculate(amplitudes);
        amplitudeMax = distribution.max;
        amplitudeMin = distribution.min;
        amplitudeMostProbable = distribution.mode;
        amplitudeAverage = distribution.mean;
        amplitudeSum = distribution.sum;
        //
        int countEmpty = 0;
        int totalCount = amplitudes.length;
        for (int i = 0; i < amplitudes.length; i++) {
            // Restricted points are dropped from the denominator rather than counted as empty.
            if (isRestrictedFrequency(i)) {
                totalCount--;
            } else if (amplitudes[i] < 0.1) {
                countEmpty++;
            }
        }
        // E.g. 20 points, 4 restricted and 8 empty give 8*100/16 = 50; when every point is
        // restricted the 0/0 division gives NaN, which the int cast turns into 0.
        amplitudeEmptyPercent = (int) (countEmpty * 100.0 / totalCount);
    }

    //---------------------------------------
    public int getIndexForFreq(double freq_MHz) {
        // Returns the last point whose frequency is at or below freq_MHz, assuming ascending
        // frequencies: 2.0, 2.5, 3.0 with 2.7 gives 1; a value below the first point gives -1, and
        // a value above every point also leaves -1.
        int index = -1;
        double tmpFreq = 0.0;
        for (int i = 0; i < physValueList.length; i++) {
            tmpFreq = physValueList[i].getX();
            if (tmpFreq >= freq_MHz) {
                index = i;
                if (tmpFreq > freq_MHz) {
                    index--;
                }
                break;
            }
        }
        return index;
    }

    //---------------------------------------
    private double[] getFreqs() {
        double[] freqs = new double[physValueList.length];
        for (int i = 0; i < physValueList.length; i++) {
            freqs[i] = physValueList[i].getX();
        }
        return freqs;
    }

    //---------------------------------------
    private double[] getHeights() {
        double[] heights = new double[physValueList.length];
        for (int i = 0; i < physValueList.length; i++) {
            heights[i] = physValueList[i].getY();
        }
        return heights;
    }

    //---------------------------------------
    private double[] getAmplitudes() {
        double[] amplitudes = new double[size()];
        for (int i = 0; i < size(); i++) {
            amplitudes[i] = getAmplitudeValue(i);
        }
        return amplitudes;
    }

    //---------------------------------------
    public double getFrequency_MHz(int i) {
        return physValueList[i].getX();
    }

    //---------------------------------------
    public double getHeight_km(int i) {
        return physValueList[i].getY();
    }

    //---------------------------------------
    public double getAmplitudeValue(int i) {
        return getAmplitudeValue(tracels[i]);
    }

    //---------------------------------------
    private double getAmplitudeValue(R2 p) {
        return sl.II.getAmplitudeValue(p, polarization);
    }

    //---------------------------------------
    public boolean isRestrictedFrequency(int i) {
        // Tracel x is rounded to the nearest frequency column; columns outside 0..total_freqs()-1
        // are treated as unrestricted.
        int ifr = (int) Math.round(tracels[i].getX());
        if (ifr < 0 || ifr >= sl.SC.DP.total_freqs()) {
            return false;
        }
        return sl.II.isRestricted(ifr);
    }

    //=========================================================================================
    public void setIonogramImage(IonogramImageWithElements ionogramImage) {
        this.ionogramImage = ionogramImage;
    }

    //------------------------------------------------------------------------------------------
    public void show() {
        // Nothing is drawn until setIonogramImage supplies a target.
        if (ionogramImage == null) {
            return;
        }
        int x1, y1, x2, y2;
        ionogramImage.setForeground(Color.black);
        // Draws one black segment between each pair of neighbouring physical points, mapped to
        // pixel positions by the image.
        for (int i = 0; i < physValueList.length - 1; i++) {
            x1 = ionogramImage.xToDrawPos((float) (physValueList[i].getX()));
            x2 = ionogramImage.xToDrawPos((float) (physValueList[i + 1].getX()));
            y1 = ionogramImage.yToDrawPos((float) (physValueList[i].getY()));
            y2 = ionogramImage.yToDrawPos((float) (physValueList[i + 1].getY()));

            ionogramImage.drawLine(x1, y1, x2, y2);
        }
    }

    //==========================================
    public double getQuality() {
        // Squared amplitude sum divided by the number of unrestricted points, e.g. sum 30 over 10
        // points gives 90; uses the cached amplitudeSum, so calcAmplitudesProperties must have
        // run.
        int length = 0;
        for (int i = 0; i < size(); i++) {
            if (!isRestrictedFrequency(i)) {
                length++;
            }
        }
        return length > 0 ? amplitudeSum * amplitudeSum / length : 0.0;
    }
    //==========================================

    public boolean isCompletelyOutside(SearchArea sa) {
        // Uses the cached extremes, so a trace touching an area boundary counts as inside.
        return freqMin > sa.getMaxFreq_MHz() // completely at the right side
                || freqMax < sa.getMinFreq_MHz() // completely at the left side
                || heightMax < sa.getMinHeight_km() // completely above the area
                || heightMin > sa.getMaxHeight_km(); // completely below the area

    }
    //----------------------------------------------------------------------------------------
}
