/*
 * Finds turning points along one trace by walking its tracels from the last index toward index 0
 * and comparing the precomputed slope fields, where Double.MAX_VALUE marks a point without slope.
 * takeNextPoint skips slope changes under the sensitivity threshold and labels each larger change
 * with a trend, and the down and up step routines alternate by the sign of the current slope,
 * adding soft points at local extremes and hard points at sharp breaks or gaps. Lists persist
 * until init, so calls for several traces accumulate. testBaselineGaps checks the existing lists
 * before adding, so it is meant to run after findAllInflectionPoints.
 */
package ARTIST;

import General.ExtMath;

import java.util.Vector;

public class TraceInflectionPoints {

    /**
     * Slope differences below this are merged into the current run, so only changes of 5 degrees
     * or more are classified.
     */
    public final static double TRACE_INFLECTION_ANGLE_SENSITIVITY = 5.0;
    // in degrees

    public Vector
            softPoints = new Vector(5, 5),       // local maxima - ascent points
            hardPoints = new Vector(5, 5);       // local minima - descent points
    //
    public Trace trace;
    //
    private final static int // slope change trend
            NO_MORE_POINTS = 0,
            KEEP_GOING = 1,
            STEEPER_DOWN = 2,
            STEEPER_UP = 3,
            SHALLOWER_DOWN = 4,
            SHALLOWER_UP = 5;
    //-----------------------------------------------
    private int
            iFreq,
            iFreq0;
    //--------------------------------------------------------------------------
    private boolean
            turning;
    /**
     * Slope at iFreq0, the reference each new point's slope is compared with.
     */
    private double
            slope0;
    //-----------------------------------------------

    public TraceInflectionPoints() {
        ;
    }
    //--------------------------------------

    public void init() {
        // findAllInflectionPoints does not clear the lists itself.
        softPoints.removeAllElements();
        hardPoints.removeAllElements();
    }
    //--------------------------------------

    public void findAllInflectionPoints(Trace trace) {
        //
        this.trace = trace;
        //--------------------------------------
        iFreq = trace.size() - 1;
        // Walks start at the last index, toward lower frequency indices.
        iFreq0 = iFreq;
        //
        while ((iFreq >= 0) && (trace.tracels[iFreq].slope == Double.MAX_VALUE)) {
            // Trailing points without a slope are skipped; if none has one, no points are found.
            iFreq--;
        }
        //--------------------------------------
        if (iFreq < 0) {
            // this means that every slope equals to NO_SLOPE_VALUE
            return;
        }

        // A non-negative starting slope arms turning, so an early steepening-down records a soft
        // point.
        turning = (trace.tracels[iFreq].slope >= 0.0);
        //
        do {
            // Each step routine returns KEEP_GOING when the slope sign flips, and this loop
            // re-dispatches on the new sign until NO_MORE_POINTS.
            if (trace.tracels[iFreq].slope >= 0.0) {
                // slope>0 - downward search needed
                if (stepDownTheTrace() == NO_MORE_POINTS) {
                    return;
                }
            } //
            else {
                // slope<0 - upward search needed
                if (stepUpTheTrace() == NO_MORE_POINTS) {
                    return;
                }
            }
        } while (true);
    }
    //-----------------------------------

    private int stepDownTheTrace() {
        int status = takeNextPoint();
        while (true) {
            switch (status) {
                case NO_MORE_POINTS: {
                    return NO_MORE_POINTS;
                }
                case STEEPER_DOWN: {
                    // STEEPER_DOWN right after a SHALLOWER_DOWN marks the previous point as a soft
                    // point.
                    if (turning) {
                        // add ascent turning point to the pool:
                        // search for local maximum is not needed since the
                        // slope of the trace is known
                        turning = false;
                        TraceInflectionPoint tip = new TraceInflectionPoint(trace);
                        tip.setIndex(this.iFreq0);
                        softPoints.addElement(tip);
                    }
                    break;
                }
                case STEEPER_UP:
                case SHALLOWER_UP: {
                    // The slope has turned negative, so control goes back to the loop to switch to
                    // the upward search.
                    turning = false;
                    return KEEP_GOING;
                }
                case SHALLOWER_DOWN: {
                    turning = true;
                    break;
                }
                default:
                    break;
            }
            //
            // Check single gaps in the trace
            //------------------------------------------
            if (this.trace.getX(this.iFreq0) - this.trace.getX(this.iFreq) > 2.0
                    && this.trace.getY(this.iFreq) - this.trace.getY(this.iFreq0) > 10.0) {
                // A jump of more than 2 in x with a rise of more than 10 in y marks the
                // lower-index point as hard, e.g. x 50 to 47 with y 100 to 115.
                TraceInflectionPoint tip = new TraceInflectionPoint(this.trace);
                tip.setIndex(this.iFreq);
                hardPoints.addElement(tip);
            }

            status = takeNextPoint();
        }
    }
    //--------------------------------

    private int stepUpTheTrace() {
        //
        int best = this.iFreq;
        //
        int status = takeNextPoint();

        while (true) {
            switch (status) {
                case NO_MORE_POINTS: {
                    return NO_MORE_POINTS;
                }
                case STEEPER_UP: {
                    if (turning) {
                        // local minimum is found
                        TraceInflectionPoint tip = new TraceInflectionPoint(this.trace);
                        // STEEPER_UP after a shallowing run records the remembered point best as a
                        // local minimum.
                        tip.setIndex(best);
                        softPoints.addElement(tip);
                        //----------------------------------
                        turning = false;
                    }
                    break;
                }
                case SHALLOWER_UP:
                case SHALLOWER_DOWN:
                case STEEPER_DOWN: {
                    if (!turning) {
                        turning = true;
                        // best holds the index where the run stopped steepening upward.
                        best = this.iFreq;
                    }
                    // Only the trends with a positive slope trigger the hard-point search below.
                    if (status == SHALLOWER_DOWN || status == STEEPER_DOWN) {
                        // searching for local minimum< which is very likely
                        double xRight = trace.getX(best);
                        int theBest = best;
                        int cnt = 0;
                        // Advances theBest toward higher indices by up to 4 steps while each next
                        // x stays within 4 of best's x, e.g. best at 30 then x 31, 33, 35 stops
                        // after two steps.
                        while (cnt < 4) {
                            if (theBest != trace.size() - 1) {
                                if (trace.getX(theBest + 1) > xRight + 4.0) {
                                    break;
                                }
                                theBest++;
                                cnt++;
                            } else {
                                break;
                            }
                        }
                        // Back-scan runs from just below theBest down to two points past the
                        // current index, clamped at 0.
                        int iStop = iFreq - 2;
                        if (iStop < 0) {
                            iStop = 0;
                        }
                        int i = theBest - 1;
                        while (i >= iStop) {
                            if ((trace.getY(i) > trace.getY(theBest)
                                    && trace.getSlope(theBest) < 45.0)
                                    || (trace.getSlope(theBest) == Double.MAX_VALUE)) {
                                {
                                    theBest = i;
                                }
                            }
                            // A point higher by more than 3 takes over regardless of slope.
                            if (((trace.getY(i) - trace.getY(theBest)) > 3.0)) {
                                theBest = i;
                            }

                            if (trace.getY(i) == trace.getY(theBest)
                                    && Math.abs(trace.getSlope(theBest)) < 20.0
                                    || (trace.getSlope(theBest) == Double.MAX_VALUE)) {
                                theBest = i;
                            }

                            i--;
                        }
                        // The upward search resumes armed only if the current slope is negative or
                        // missing.
                        turning = trace.getSlope(iFreq) < 0.0
                                || trace.getSlope(iFreq) == Double.MAX_VALUE;
                        TraceInflectionPoint tip = new TraceInflectionPoint(this.trace);
                        tip.setIndex(theBest);
                        hardPoints.addElement(tip);
                        //-----------------------------
                        return KEEP_GOING;

                    }
                    // a large drop while the slope gets shallower
                    if (trace.getY(iFreq0) - trace.getY(iFreq) > 20.0) {
                        // Reached only for SHALLOWER_UP, since the down trends returned above; a
                        // drop of more than 20 in y marks the current point as hard.
                        turning = false;
                        TraceInflectionPoint tip = new TraceInflectionPoint(this.trace);
                        tip.setIndex(iFreq);
                        hardPoints.addElement(tip);
                    }
                    break;
                }
                default:
                    break;
            } // end {switch} the case

            //--------------------------------------------------------
            // Check to the ascent with the gaps
            //--------------------------------------------------------
            if (this.trace.getX(this.iFreq0) - this.trace.getX(this.iFreq) > 2.0
                    && this.trace.getY(this.iFreq0) - this.trace.getY(this.iFreq) > 10.0) {
                // A jump of more than 2 in x with a fall of more than 10 in y marks the previous
                // point as hard.
                TraceInflectionPoint tip = new TraceInflectionPoint(this.trace);
                tip.setIndex(this.iFreq0);
                hardPoints.addElement(tip);
            }

            status = takeNextPoint();
        } // end {while} iterations of take new points
    }
    //----------------------------------

    private int takeNextPoint() {
        //
        this.iFreq0 = this.iFreq;       // the previous value of the index
        // Moves down past points without slope or within 5 degrees of slope0, e.g. slope0 30 skips
        // 32 and 28 and stops at 40, giving STEEPER_DOWN.
        this.slope0 = trace.tracels[this.iFreq].slope; // the slope to compare with for slope change
        do {
            this.iFreq--;
        } while ((this.iFreq >= 0)
                && ((trace.tracels[this.iFreq].slope == Double.MAX_VALUE)
                || (Math.abs(trace.tracels[this.iFreq].slope - this.slope0)
                < TRACE_INFLECTION_ANGLE_SENSITIVITY)));


        // Reaching index 0 also ends the walk, so the first tracel is never classified.
        if (this.iFreq <= 0) {
            return NO_MORE_POINTS;
        }
        //
        //calculate a trend of changing the slope
        //
        if (trace.tracels[this.iFreq].slope > this.slope0) {
            // Slope rose: positive means STEEPER_DOWN, otherwise SHALLOWER_UP; below, slope fell:
            // positive means SHALLOWER_DOWN, otherwise STEEPER_UP.
            return trace.tracels[this.iFreq].slope > 0.0
                    ? STEEPER_DOWN
                    : SHALLOWER_UP;
        }
        return trace.tracels[this.iFreq].slope > 0.0
                ? SHALLOWER_DOWN
                : STEEPER_UP;
    }
    //--------------------------------------

    public void calculateAlphaAngles() {
        int i;
        // Delegates to each collected point; the point lists must be filled first.
        for (i = 0; i < softPoints.size(); i++) {
            ((TraceInflectionPoint) softPoints.elementAt(i)).calculateAlphaAngle();
        }
        for (i = 0; i < hardPoints.size(); i++) {
            ((TraceInflectionPoint) hardPoints.elementAt(i)).calculateAlphaAngle();
        }
    }
    //========================================================

    public void testBaselineGaps(Trace trace) {
        boolean gapStart = false;
        int gapLength = 0;
        this.trace = trace;

        // Scans backward for runs of missing slopes; iFreq0 records the index just above a run.
        this.iFreq = trace.size() - 1;
        //--------------------------------------
        while (this.iFreq >= 0) {
            if (trace.tracels[this.iFreq].slope == Double.MAX_VALUE) {
                if (gapStart) {
                    gapLength++;
                } else {
                    gapStart = true;
                    this.iFreq0 = this.iFreq + 1;
                    gapLength = 1;
                }
            } else if (gapStart) {
                //--- Handling the gap -----------------------
                if (gapLength > 4 && this.iFreq0 < trace.size()) {
                    studyGap(trace, this.iFreq, this.iFreq0);
                }
                // --- gap analysis is finished --------------
                gapStart = false;
            }
            this.iFreq--;
        }
    }
    //-----------------------------------------------------------

    private void studyGap(Trace trace, int iStart, int iEnd) {
        int i;
        // A gap start already listed as a soft or hard point is left alone.
        for (i = 0; i < softPoints.size(); i++) {
            if (((TraceInflectionPoint) softPoints.
                    elementAt(i)).getIndex() == iStart) {
                return;
            }
        }
        for (i = 0; i < hardPoints.size(); i++) {
            if (((TraceInflectionPoint) hardPoints.
                    elementAt(i)).getIndex() == iStart) {
                return;
            }
        }
        // Both ends of the gap need a positive slope.
        if (trace.tracels[iStart].slope <= 0.0
                || trace.tracels[iEnd].slope <= 0.0) {
            return;
        }
        //---- Calculate the angle between the ends of the gap ---------------
        double gapSlope = ExtMath.toDegree(
                Math.atan2(trace.tracels[iEnd].getY() - trace.tracels[iStart].getY(),
                trace.tracels[iEnd].getX() - trace.tracels[iStart].getX()));

        // Adds a hard point when the start slope exceeds the chord angle across the gap by over 40
        // degrees, e.g. slope 70 against atan2(5, 10), about 26.6, differs by 43.4.
        if (trace.tracels[iStart].slope - gapSlope > 40.0) {
            TraceInflectionPoint tip = new TraceInflectionPoint(trace);
            tip.setIndex(iStart);
            hardPoints.addElement(tip);
        }

    }
    //========================================================
}
