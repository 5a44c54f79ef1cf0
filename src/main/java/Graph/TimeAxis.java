package Graph;

import General.ExtMath;
import General.FC;
import General.TimeConstants;
import General.TimeScale;

import java.awt.Color;
import java.util.Calendar;

/**
 * <b>Designation:</b> axis, whose labeling on the linear axis takes according<br>
 * to a measure of time.
 *
 * <br><br><b>Purpose:</b> to represent a standard axis with a time dimension<br>
 * for FrameGraph, ColorValueLegend and GraphBase graphical elements.
 *
 */
public class TimeAxis extends LinearAxis {
    /**
     * Value for forceTimeMeasure() method for using automatic time axis
     * measure.
     */
    public static final int TIME_MEASURE_NOT_FORCED = -1;
    /**
     * Rollover type code. Disable rollover values.
     */
    public static final int ROLLOVER_DISABLED = 0;
    /**
     * Rollover type code. The rolled-over value is annotated with the value of
     * the next greater time measure.
     */
    public static final int ROLLOVER_OUT = 1;
    /**
     * Rollover type code. Minimal rollover representation: only the current
     * number is shown.
     */
    public static final int ROLLOVER_MIN = 2;
    private static final char hyphen = '-';
    private static final int[][] fields = {
            // 0 - field number,
            // 1 - field rate by step time measure,
            // 2 - highest step time measure rate,
            // 3 - field shift
            //      code, rate_by_step time_val, rate_by_top time_val, shift
            {Calendar.MILLISECOND, 1, 1, 0}, {Calendar.SECOND, 1, 1, 0},
            {Calendar.MINUTE, 1, 1, 0}, {Calendar.HOUR_OF_DAY, 1, 1, 0},
            {Calendar.DATE, 1, 1, 0}, {Calendar.MONTH, 1, 1, 1},
            {Calendar.YEAR, 1, 10, 0}, {Calendar.YEAR, 10, 100, 0},
            {Calendar.YEAR, 100, 1000, 0}, {Calendar.YEAR, 1000, 0, 0}};
    private TimeScale start; // current selection interval of time axis values
    private TimeScale end;
    // field with the margin (initial) values are drawn.
    private boolean drawMarginValues = false;
    // color for roll-over annotations
    private Color highlightingAnnot = Color.cyan;
    private int annotTimeMeasure; // lowest time measure of (initial) full time
    private long startBaseTime; // start of rollover interval of the GregorianCalendar
    private long startTime; // start time of current selected set of time axis values
    private long endTime; // finish time of current selected set of time axis values
    private double startTimeZoom;
    private double endTimeZoom;
    private int fieldNo; // field number corresponding current time measure
    private long divisor = 1;
    private String label = null; // user label of axis
    private int timeType = 0; // current time type
    private int currAnnotTimeMeasure; // time measure of (current) the layout
    private long currStartBaseTime;
    private long currStartTime;
    private long currEndTime;
    private double currStartTimeZoom;
    private double currEndTimeZoom;
    private int currFieldNo;
    private long currDivisor = 1;
    private double smallTickStepInValues;
    private double bigTickStepInValues;
    private double annotStepInValues;
    private double currentValue; // represents number of time measure
    private double averageAnnotSize; // average width of annotations in pixels.
    private double step;
    private int stepNo = 0;
    private int bigStepInSteps;
    private int annotStepInSteps;
    private boolean endOfValues;
    private TimeScale annotValue;
    private TimeScale saveAnnotValue;
    private double saveCurrentValue;
    private boolean startOfNextPeriod = false;
    private boolean minMarginValueIsAlreadyDrawn = false;
    private boolean maxMarginValueIsAlreadyDrawn = false;
    private boolean exactUserLabel = false;
    // internal type of number roll-over indication.
    private int rollOverNotation = ROLLOVER_OUT;
    public static final int MAX_NO_OF_HOT_VALUES = 20;
    private TimeScale[] timeHotValues;
    private int qtyOfHots = 0;
    private int forcedTimeMeasure = TIME_MEASURE_NOT_FORCED;
    private boolean forceThisLayout = false;

    /**
     * Creates a new TimeAxis object for the given axis of a FrameGraph.
     *
     * @param frame the frame graph
     * @param axisIndex axis index
     * @param startTime the left (or bottom) end value of current interval
     * on the axis represented in form of TimeScale.
     * @param endTime the right (or upper) end value of current interval
     * on the axis represented in form of TimeScale.
     */
    public TimeAxis(FrameGraph frame, int axisIndex, TimeScale startTime,
                    TimeScale endTime) {
        this(frame, axisIndex, startTime.getTimeInMinutes(), endTime
                .getTimeInMinutes(), "");
    }

    /**
     * Creates a new TimeAxis object for the given axis of a FrameGraph.
     *
     * @param frame the frame graph
     * @param axisIndex axis index
     * @param startTime the left (or bottom) end value of current interval
     * on the axis represented in form of TimeScale.
     * @param endTime the right (or upper) end value of current interval
     * on the axis represented in form of TimeScale.
     * @param label name of the axis.
     */
    public TimeAxis(FrameGraph frame, int axisIndex, TimeScale startTime,
                    TimeScale endTime, String label) {
        this(frame, axisIndex, startTime.getTimeInMinutes(), endTime
                .getTimeInMinutes(), label);
    }

    /**
     * Creates a new TimeAxis object for the given axis of a FrameGraph.
     *
     * @param frame the frame graph
     * @param axisIndex axis index
     * @param startTime the left (or bottom) end value of current interval
     * on the axis represented as time in minutes.
     * @param endTime the right (or upper) end value of current interval on
     * the axis represented as time in minutes.
     */
    public TimeAxis(FrameGraph frame, int axisIndex, double startTime,
                    double endTime) {
        this(frame, axisIndex, startTime, endTime, "");
    }

    /**
     * Creates a new TimeAxis object for a ColorValueLegend.
     *
     * @param clrBar the color value legend
     * @param startTime the left (or bottom) end value of current interval
     * on the axis represented in form of TimeScale.
     * @param endTime the right (or upper) end value of current interval
     * on the axis represented in form of TimeScale.
     */
    public TimeAxis(ColorValueLegend clrBar, TimeScale startTime,
                    TimeScale endTime) {
        this(clrBar, startTime.getTimeInMinutes(), endTime.getTimeInMinutes(),
                "");
    }

    /**
     * Creates a new TimeAxis object for a ColorValueLegend.
     *
     * @param clrBar the color value legend
     * @param startTime the left (or bottom) end value of current interval
     * on the axis represented in form of TimeScale.
     * @param endTime the right (or upper) end value of current interval
     * on the axis represented in form of TimeScale.
     * @param label name of the axis.
     */
    public TimeAxis(ColorValueLegend clrBar, TimeScale startTime,
                    TimeScale endTime, String label) {
        this(clrBar, startTime.getTimeInMinutes(), endTime.getTimeInMinutes(),
                label);
    }

    /**
     * Creates a new TimeAxis object for a ColorValueLegend.
     *
     * @param clrBar the color value legend
     * @param startTime the left (or bottom) end value of current interval
     * on the axis represented as time in minutes.
     * @param endTime the right (or upper) end value of current interval
     * on the axis represented as time in minutes.
     */
    public TimeAxis(ColorValueLegend clrBar, double startTime, double endTime) {
        this(clrBar, startTime, endTime, "");
    }

    public TimeAxis(GraphBase gb, TimeScale startTime, TimeScale endTime) {
        this(gb, startTime.getTimeInMinutes(), endTime.getTimeInMinutes());
    }

    public TimeAxis(GraphBase gb, double startTime, double endTime) {
        this(gb, startTime, endTime, 0, 0);
    }

    public TimeAxis(GraphBase gb, TimeScale startTime, TimeScale endTime,
                    int direction, int annotSide) {
        this(gb, startTime.getTimeInMinutes(), endTime.getTimeInMinutes(),
                direction, annotSide);
    }

    public TimeAxis(GraphBase gb, double startValue, double endValue,
                    int direction, int annotSide) {
        this(gb, startValue, endValue, direction, annotSide, "");
    }

    public TimeAxis(GraphBase gb, TimeScale startTime, TimeScale endTime,
                    int direction, int annotSide, String axisLabel) {
        this(gb, startTime.getTimeInMinutes(), endTime.getTimeInMinutes(),
                direction, annotSide, axisLabel);
    }

    public TimeAxis(GraphBase gb, double startTime, double endTime, int direction,
                    int annotSide, String axisLabel) {
        this(gb, startTime, endTime, direction, annotSide, axisLabel, 0);
    }

    public TimeAxis(GraphBase gb, TimeScale startTime, TimeScale endTime,
                    int direction, int annotSide, String axisLabel, int borderMargin) {
        this(gb, startTime.getTimeInMinutes(), endTime.getTimeInMinutes(),
                direction, annotSide, axisLabel, borderMargin);
    }

    public TimeAxis(GraphBase gb, double startTime, double endTime, int direction,
                    int annotSide, String axisLabel, int borderMargin) {
        super(gb, startTime, endTime, direction, annotSide, axisLabel,
                borderMargin);
        this.label = axisLabel;
        clearHots();
        super.clearDrawMarginValues();
        setInitial(startTime, endTime);
    }

    public TimeAxis(GraphBase gb, TimeScale startTime, TimeScale endTime,
                    int direction, int annotSide, String axisLabel, int xStart,
                    int yStart, int axisLength) {
        this(gb, startTime.getTimeInMinutes(), endTime.getTimeInMinutes(),
                direction, annotSide, axisLabel, xStart, yStart, axisLength);
    }

    public TimeAxis(GraphBase gb, double startTime, double endTime, int direction,
                    int annotSide, String axisLabel, int xStart, int yStart,
                    int axisLength) {
        super(gb, startTime, endTime, direction, annotSide, axisLabel,
                xStart, yStart, axisLength);
        this.label = axisLabel;
        clearHots();
        super.clearDrawMarginValues();
        setInitial(startTime, endTime);
    }

    // constructor for FrameGraph
    public TimeAxis(FrameGraph gb, int axisIndex, double startTime,
                    double endTime, String axisLabel) {
        super(gb, axisIndex, startTime, endTime, axisLabel);
        this.label = axisLabel;
        clearHots();
        super.clearDrawMarginValues();
        setInitial(startTime, endTime);
    }

    // constructor for ColorValueLegend
    public TimeAxis(ColorValueLegend clrBar, double startTime, double endTime,
                    String axisLabel) {
        super(clrBar, startTime, endTime, axisLabel);
        this.label = axisLabel;
        clearHots();
        super.clearDrawMarginValues();
        setInitial(startTime, endTime);
    }

    /**
     * Returns a clone of this object.
     *
     * @return copy of this element.
     */
    @Override
    public Object clone() {
        return (TimeAxis) super.clone();
    }

    /**
     * Returns <i>TimeScale</i> value corresponding to the <i>i-th point</i> along
     * the axis.<br>
     * Returns <i>null</i> value if the axis value for this offset is
     * Double.MIN_VALUE.
     *
     * @param offset the screen offset along the axis.
     * @return the TimeScale object corresponding to the <i>i</i>-th point along
     * the axis or <i>null</i>.
     */
    public TimeScale offsetToTime(int offset) {
        TimeScale value = null;
        double val;

        val = offsetToValue(offset);
        if (val != Double.MIN_VALUE || val != Double.MIN_VALUE) {
            value = internalAxisValueToTime(val);
        }
        return value;
    }

    /**
     * Returns integer axis offset value for indicating time point.
     *
     * @param time value in minutes
     * @return integer axis offset
     */
    public int timeToOffset(double time) {
        return valueToOffset(timeToInternalAxisValue(time));
    }

    /**
     * Returns unrestricted integer axis offset for indicating time point.
     *
     * @param time value in minutes
     * @return integer axis offset
     */
    public int timeToUnrestrictedOffset(double time) {
        return valueToUnrestrictedOffset(timeToInternalAxisValue(time));
    }

    /**
     * Returns the current start value of the time interval on this time axis
     * represented as time in minutes.
     *
     * @return the current start time of this time axis in minutes
     */
    @Override
    public double getStartValue() {
        return getStartTime().getTimeInMinutes();
    }

    /**
     * Sets the current start value of the time interval on this time axis
     * represented as time in minutes.
     *
     * @param startValue : the start value of the time interval in minutes.
     */
    @Override
    public void setStartValue(double startValue) {
        // Every setter rebuilds the measure and zoom from scratch through setInitial.
        setInitial(startValue, end.getTimeInMinutes());
    }

    /**
     * Returns the current start of the time interval on this time axis
     * represented in the form of TimeScale value.
     *
     * @return the current start time of this time axis as TimeScale object.
     */
    public TimeScale getStartTime() {
        return offsetToTime(0);
    }

    /**
     * Sets the current start of the time interval on this time axis
     * represented in the form of TimeScale value.
     *
     * @param startValue : the start time as TimeScale object.
     */
    public void setStartTime(TimeScale startValue) {
        setInitial(startValue.getTimeInMinutes(), end.getTimeInMinutes());
    }

    /**
     * Returns the current end value of the time interval on this time axis
     * represented as time in minutes.
     *
     * @return the current end time of this time axis in minutes
     */
    @Override
    public double getEndValue() {
        return getEndTime().getTimeInMinutes();
    }

    /**
     * Sets the current end value of the time interval on this time axis
     * represented as time in minutes.
     *
     * @param endValue the end value of the time interval in minutes.
     */
    @Override
    public void setEndValue(double endValue) {
        setInitial(start.getTimeInMinutes(), endValue);
    }

    /**
     * Returns the current end of the time interval on this time axis
     * represented in the form of TimeScale value.
     *
     * @return the current end time of this time axis as TimeScale object.
     */
    public TimeScale getEndTime() {
        // Reads the end back from the last pixel, so the value may differ from the value passed to
        // setEndValue by up to one pixel.
        return offsetToTime(length - 1);
    }

    /**
     * Sets the current end of the time interval on this time axis
     * represented in the form of TimeScale value.
     *
     * @param endValue the end time as TimeScale object.
     */
    public void setEndTime(TimeScale endValue) {
        setInitial(start.getTimeInMinutes(), endValue.getTimeInMinutes());
    }

    /**
     * Sets both ends of the time interval on this time axis.
     *
     * @param startValue the start time as TimeScale object.
     * @param endValue   the end time as TimeScale object.
     */
    public void setTimeInterval(TimeScale startValue, TimeScale endValue) {
        setInitial(startValue.getTimeInMinutes(), endValue.getTimeInMinutes());
    }

    /**
     * Sets both ends of the time interval on this time axis.
     *
     * @param startValue : the start time in minutes.
     * @param endValue   : the end time in minutes.
     */
    public void setTimeInterval(double startValue, double endValue) {
        setInitial(startValue, endValue);
    }

    /**
     * Changes the current representation time type for the timescale axis and
     * refreshes the default part of the label.
     */
    public void setTimeType(int timeType) {
        // Only time types 0 to 2 are accepted; these index TimeConstants.TIME_TYPE_CODES.
        if (timeType >= 0 && timeType < 3) {
            if (timeType != this.timeType) {
                this.timeType = timeType;
                if (label != null) {
                    // recalculate and set new axis label with new time type
                    if (!exactUserLabel)
                        appendLabel(label);
                }
            }
        }
    }

    /**
     * Appends to the label of TimeAxis the current time type, time measure and
     * time interval.
     *
     * @param label user axis label
     */
    public void appendLabel(String label) {
        exactUserLabel = false;
        this.label = label;
        if (!label.equals(""))
            label = label + " ";
        label = label + getFullDefaultLabel();
        super.setLabel(label);
    }

    /**
     * Returns time type code, name of current time measure and time interval.
     */
    public String getFullDefaultLabel() {
        return getFullDefaultLabel(false);
    }

    public String getFullDefaultLabel(boolean shortFormat) {
        String defLabel = getDefaultLabel(shortFormat);
        String tmDesk = TimeConstants.TIME_TYPE_CODES[timeType] + ", "
                + TimeConstants.TIME_MEASURE_NAMES[currAnnotTimeMeasure][1];

        if (!defLabel.equals(""))
            tmDesk = tmDesk + " (" + defLabel + ")";
        return tmDesk;
    }

    /**
     * Returns name of current time measure.
     */
    public String getAnnotTimeMeasure() {
        return TimeConstants.TIME_MEASURE_NAMES[currAnnotTimeMeasure][1];
    }

    /**
     * Returns the time interval formatted according to the current time
     * measure.
     */
    public String getDefaultLabel() {
        return getDefaultLabel(false);
    }

    public String getDefaultLabel(boolean shortFormat) {
        String strLabel = "";
        int tmpStartYear, tmpStartMonth, tmpStartDay, tmpStartHour, tmpStartMin, tmpStartSec, tmpStartMill;
        int tmpEndYear, tmpEndMonth, tmpEndDay, tmpEndHour, tmpEndMin, tmpEndSec, tmpEndMill;

        tmpStartYear = start.get(Calendar.YEAR);
        tmpStartMonth = start.get(Calendar.MONTH);
        tmpStartDay = start.get(Calendar.DATE);
        tmpStartHour = start.get(Calendar.HOUR_OF_DAY);
        tmpStartMin = start.get(Calendar.MINUTE);
        tmpStartSec = start.get(Calendar.SECOND);
        tmpStartMill = start.get(Calendar.MILLISECOND);

        tmpEndYear = end.get(Calendar.YEAR);
        tmpEndMonth = end.get(Calendar.MONTH);
        tmpEndDay = end.get(Calendar.DATE);
        tmpEndHour = end.get(Calendar.HOUR_OF_DAY);
        tmpEndMin = end.get(Calendar.MINUTE);
        tmpEndSec = end.get(Calendar.SECOND);
        tmpEndMill = end.get(Calendar.MILLISECOND);

        String str = "";

        switch (currAnnotTimeMeasure) {
            case 9:
            case 8:
            case 7:
            case 6:
            case 5:
                str = "yyyy G";
                break;
            case 4:
                str = "yyyy.MM";
                break;
            case 3:
                str = "yyyy.MM.dd";
                break;
            case 2:
                str = shortFormat ? "HH" : "yyyy.MM.dd HH";
                break;
            case 1:
                str = shortFormat ? "HH:mm" : "yyyy.MM.dd HH:mm";
                break;
            case 0:
                str = shortFormat ? "HH:mm:ss" : "yyyy.MM.dd HH:mm:ss";
                break;
        }

        // round years down to the current decade, century or millennium
        switch (currAnnotTimeMeasure) {
            // Years are rounded down to the decade, century or millennium; e.g. 1987 shows as 1980
            // at measure 6.
            case 6:
                tmpStartYear = 10 * (tmpStartYear / 10);
                tmpEndYear = 10 * (tmpEndYear / 10);
                break;
            case 7:
                tmpStartYear = 100 * (tmpStartYear / 100);
                tmpEndYear = 100 * (tmpEndYear / 100);
                break;
            case 8:
            case 9:
                tmpStartYear = 1000 * (tmpStartYear / 1000);
                tmpEndYear = 1000 * (tmpEndYear / 1000);
                break;
            default:
                break;
        }

        TimeScale tmpStartTime = new TimeScale(tmpStartYear, tmpStartMonth,
                tmpStartDay, tmpStartHour, tmpStartMin, tmpStartSec);
        tmpStartTime.set(Calendar.MILLISECOND, tmpStartMill);
        tmpStartTime.complete();
        TimeScale tmpEndTime = new TimeScale(tmpEndYear, tmpEndMonth, tmpEndDay,
                tmpEndHour, tmpEndMin, tmpEndSec);
        tmpEndTime.set(Calendar.MILLISECOND, tmpEndMill);
        tmpEndTime.complete();

        String sval = tmpStartTime.toFormatUT(str);
        String eval = tmpEndTime.toFormatUT(str);

        if (!str.equals("")) {
            strLabel = sval;
            // A single value is shown when both ends format alike; the short format always shows a
            // range.
            if (!sval.equals(eval) || shortFormat)
                strLabel = strLabel + " - " + eval;
        }
        return strLabel;
    }

    @Override
    public void setLabel(String label) {
        // Marks the label as exact, so later measure or type changes do not rewrite it.
        // appendLabel clears the mark.
        exactUserLabel = true;
        super.setLabel(label);
    }

    /*
     * Returns TRUE if the margin (initial) values of the axis are drawn.
     */
    @Override
    public boolean getDrawMarginValues() {
        return drawMarginValues;
    }

    /**
     * Set (TRUE) the field with the margin (initial) values are drawn.<br>
     * By default FALSE.
     */
    @Override
    public void setDrawMarginValues() {
        // Recalculates only when the flag actually changes.
        if (drawMarginValues == false) {
            drawMarginValues = true;
            calcAllStuff();
        }
    }

    /**
     * Clears the flag drawMarginValues.<br>
     * By default FALSE.
     */
    @Override
    public void clearDrawMarginValues() {
        if (drawMarginValues == true) {
            drawMarginValues = false;
            calcAllStuff();
        }
    }

    /**
     * Initialize internal container for hot numbers values for current axis.
     */
    @Override
    public void clearHots() {
        qtyOfHots = 0;
        // The array is reallocated, so earlier hot values are dropped. The base class hots are
        // also cleared and are refilled from this array in reFillHotValues.
        timeHotValues = new TimeScale[MAX_NO_OF_HOT_VALUES];
        super.clearHots();
    }

    /**
     * Mark new time point, given in minutes, as interesting to look at it
     * harder.
     *
     * @param hotValue : hot value in minutes
     */
    @Override
    public void addOneHot(double hotValue) {
        addOneHot(new TimeScale(hotValue));
    }

    /**
     * Mark new time point as interesting to look at it harder in a form of
     * TimeScale.
     *
     * @param hotValue : TimeScale point hot value
     */
    public void addOneHot(TimeScale hotValue) {
        // Holds at most MAX_NO_OF_HOT_VALUES - 1 entries; later values are dropped without notice.
        if (qtyOfHots < MAX_NO_OF_HOT_VALUES - 1) {
            timeHotValues[qtyOfHots] = hotValue;
            qtyOfHots++;
        }
    }

    /**
     * Mark array of new time points, given in minutes, as interesting to look
     * at them harder.
     *
     * @param hotValues : array of hot values in minutes
     */
    @Override
    public void addHots(double[] hotValues) {
        for (int i = 0; i < hotValues.length; i++)
            addOneHot(hotValues[i]);
    }

    /**
     * Mark array new time points as interesting to look at it harder in a form
     * of TimeScale.
     *
     * @param hotValues : array of TimeScale point hot values
     */
    public void addHots(TimeScale[] hotValues) {
        for (int i = 0; i < hotValues.length; i++)
            addOneHot(hotValues[i]);
    }

    /**
     * Set internal type of number roll-over indication.
     */
    public void setRollOverNotation(int rollOverNotation) {
        if (rollOverNotation == ROLLOVER_DISABLED
                || rollOverNotation == ROLLOVER_OUT
                || rollOverNotation == ROLLOVER_MIN) {
            this.rollOverNotation = rollOverNotation;
        }
    }

    /**
     * Forces the axis to always use the given time measure instead of
     * adjusting it automatically to the time interval.
     *
     * @param timeMeasure is the time Measure (as defined in TimeConstants) that
     *                    you would like the layout. use value TIME_MEASURE_NOT_FORCED for using
     *                    automatic time axis measure.
     */
    public void forceTimeMeasure(int timeMeasure) {
        // Valid measures are 0 to 9, the rows of fields. Other values are ignored. A change
        // recomputes the whole layout at once.
        if (timeMeasure == TIME_MEASURE_NOT_FORCED
                || (timeMeasure >= 0 && timeMeasure < 10)) {
            forcedTimeMeasure = timeMeasure;
            setInitial(start.getTimeInMinutes(), end.getTimeInMinutes());
        }
    }

    /**
     * Sets the color of the roll-over annotations.
     *
     * @param color highlighting color
     */
    public void setHighlightAnnot(Color color) {
        highlightingAnnot = color;
    }

    @Override
    protected void reFillHotValues() {
        String str = null;
        super.clearHots();
        double val;
        int offs;

        for (int i = 0; i < qtyOfHots; i++) {
            val = timeToInternalAxisValue(timeHotValues[i].getTimeInMinutes());
            offs = valueToOffset(val);
            if (offs >= 0) {
                // Hot values use the same rollover rule as regular ticks. For other measures str
                // keeps its value from the previous hot, starting as null.
                if ((currAnnotTimeMeasure < 6 && currAnnotTimeMeasure > 1)
                        && rollOverNotation != ROLLOVER_DISABLED) {
                    double value = timeHotValues[i].get(currFieldNo);
                    if (value == timeHotValues[i].getMinimum(currFieldNo)) {
                        if (rollOverNotation == ROLLOVER_MIN) {
                            str = "" + (int) Math.round(value);
                        } else {
                            str = getRollTimeString(timeHotValues[i]);
                        }
                    } else
                        str = ""
                                + (int) Math.round(value
                                + fields[currAnnotTimeMeasure][3]);
                }
                super.addOneHot(val, str);
            }
        }
        super.reFillHotValues();
    }

    // Layout methods
    @Override
    protected void startFirstLayout() {
        // Each layout starts from the initial measure; passes made by startNextLayout only change
        // the curr* copies.
        copyToCurrent();
        resetAxisValues();
        firstStepInValues();
        forceThisLayout = false;
        startAnnotationProcess();
        setBeforeStartAnyLayout();
    }

    @Override
    protected void startNextLayout() {
        if (currAnnotTimeMeasure < 9) {
            // Refines the current measure in stages: it first spreads annotations by the next
            // divisor of the measure coefficient, then merges small ticks into big ones, then big
            // ticks into annotations. Only when none of these can coarsen further does it move to
            // the next time measure.
            if ((annotStepInValues < TimeConstants.TIME_MEASURE_COEFFS[currAnnotTimeMeasure])
                    || (smallTickStepInValues < bigTickStepInValues)
                    || (bigStepInSteps < annotStepInSteps)) {
                if (smallTickStepInValues == bigTickStepInValues
                        && bigStepInSteps == annotStepInSteps) {
                    annotStepInSteps = ExtMath.getNextDivisor(
                            TimeConstants.TIME_MEASURE_COEFFS[currAnnotTimeMeasure],
                            (int) Math.round(annotStepInValues));
                    annotStepInValues = annotStepInSteps;
                    smallTickStepInValues = 1.0;
                    // Same halving rule as in firstStepInValues.
                    if (annotStepInSteps <= 2 || annotStepInSteps % 2 == 1)
                        bigTickStepInValues = annotStepInValues;
                    else
                        bigTickStepInValues = annotStepInValues / 2.0;
                } else if (smallTickStepInValues < bigTickStepInValues)
                    smallTickStepInValues = bigTickStepInValues;
                else {
                    smallTickStepInValues = bigTickStepInValues = annotStepInValues;
                }
                // With a forced measure, once refinement is used up this layout is accepted, so
                // the base class does not try for a coarser measure.
                if (forcedTimeMeasure != TIME_MEASURE_NOT_FORCED
                        && !(annotStepInValues < TimeConstants.TIME_MEASURE_COEFFS[currAnnotTimeMeasure])
                        && !(smallTickStepInValues < bigTickStepInValues)
                        && bigStepInSteps >= annotStepInSteps) {
                    forceThisLayout = true;
                }
            } else {
                setNextTimeMeasure();
                firstStepInValues();
            }
        } else {
            // Measure 9 has no coarser measure. Steps grow tenfold instead, e.g. annotations every
            // 10 to 100 with small ticks every 10 and big ticks every 50.
            if (smallTickStepInValues == bigTickStepInValues
                    && bigStepInSteps == annotStepInSteps) {
                annotStepInValues *= 10.0;
                smallTickStepInValues = annotStepInValues / 10.0;
                bigTickStepInValues = annotStepInValues / 2.0;
            } else if (smallTickStepInValues < bigTickStepInValues)
                smallTickStepInValues = bigTickStepInValues;
            else {
                smallTickStepInValues = bigTickStepInValues = annotStepInValues;
            }
        }
        startAnnotationProcess();
        setBeforeStartAnyLayout();
    }

    @Override
    protected boolean forceThisLayout() {
        return forceThisLayout;
    }

    @Override
    protected Annotation getNextAnnotation() {
        Annotation an = null;
        long annotNumber = 0;
        boolean marginValue = false;
        boolean forceToDrawMarginValue = false;
        int position = 0;
        boolean numberIsTxt = false;
        String annotStr = null;
        Color currCustomColor = null;

        if (!endOfValues
                && (currentValue <= super.getEndValue() || ExtMath.areClose(
                currentValue, super.getEndValue()))) {
            annotNumber = annotValue.get(currFieldNo);
            boolean isSmallTick = true;
            boolean isBigTick = (stepNo % bigStepInSteps == 0);
            boolean isAnnotNumber = (stepNo % annotStepInSteps == 0);

            // A field at its minimum, such as hour 0 or day 1, starts a new period. It is always
            // annotated as a big tick, and stepNo restarts so later steps count from this
            // boundary.
            if (annotNumber == annotValue.getMinimum(currFieldNo)) {
                if (rollOverNotation != ROLLOVER_DISABLED)
                    numberIsTxt = true;
                isAnnotNumber = true;
                isBigTick = true;
                position = 1;
                stepNo = 0;
            }

            if (drawMarginValues) {
                // Is it beginning ??
                if (!minMarginValueIsAlreadyDrawn) {
                    marginValue = true;
                    if (!ExtMath.areClose(currentValue, super.getStartValue())) {
                        forceToDrawMarginValue = true;
                    }
                    position = 3;
                    minMarginValueIsAlreadyDrawn = true;
                } else if (ExtMath.areClose(currentValue, super.getEndValue())) {
                    marginValue = true;
                    position = 2;
                    maxMarginValueIsAlreadyDrawn = true;
                }
                if (marginValue) {
                    isAnnotNumber = true;
                    isBigTick = true;
                }
                // The start margin value takes this call. The real current tick is saved and
                // restored after the annotation is built, and nextAnnotNumber is skipped, so the
                // same tick is produced on the next call.
                if (forceToDrawMarginValue) {
                    // draw the start value first; the current value is drawn on the next call
                    saveCurrentValue = currentValue;
                    saveAnnotValue = new TimeScale(annotValue
                            .getTimeInMinutes());
                    currentValue = super.getStartValue();
                    annotValue = start;
                    annotNumber = annotValue.get(currFieldNo);
                }
            }
            if (isBigTick)
                isSmallTick = false;
            int offs = Math.round(valueToOffset(currentValue));

            if (offs >= length || currentValue > super.getEndValue()) {
                endOfValues = true;
            }
            // Rollover text applies only to measures 2 to 5; other measures show the plain axis
            // value.
            if ((currAnnotTimeMeasure < 6 && currAnnotTimeMeasure > 1)
                    && rollOverNotation != ROLLOVER_DISABLED) {
                if (numberIsTxt) {
                    if (rollOverNotation == ROLLOVER_OUT) {
                        annotStr = getRollTimeString(annotValue);
                    }
                    currCustomColor = highlightingAnnot;
                } else
                    annotNumber += (long) fields[currAnnotTimeMeasure][3];
            } else
                annotNumber = (long) currentValue;
            an = new Annotation(offs, annotNumber, isAnnotNumber, isSmallTick,
                    isBigTick, position, annotStr, currCustomColor);

            if (forceToDrawMarginValue) {
                currentValue = saveCurrentValue;
                annotValue = saveAnnotValue;
            } else
                nextAnnotNumber();
        } else if (drawMarginValues && !maxMarginValueIsAlreadyDrawn) {
            currentValue = super.getEndValue();
            annotValue = new TimeScale(end.getTimeInMinutes());
            annotNumber = annotValue.get(currFieldNo);
            annotNumber += (long) fields[currAnnotTimeMeasure][3];
            // Measures 0, 1 and 6 to 9 annotate the numeric axis value instead of a calendar
            // field.
            if (currAnnotTimeMeasure >= 6 || currAnnotTimeMeasure <= 1)
                annotNumber = (long) currentValue;
            an = new Annotation(length - 1, annotNumber, true, false, true, 2);
            maxMarginValueIsAlreadyDrawn = true;
            endOfValues = true;
        }

        return an;
    }

    private void nextAnnotNumber() {
        // Step in calendar-field units; fields[..][1] is 10, 100 or 1000 for the decade, century
        // and millennium measures. For example, step 2 at measure 7 gives 20 years.
        int step_ = (int) Math.round(step * fields[currAnnotTimeMeasure][1]);
        if ((currAnnotTimeMeasure < 6 && currAnnotTimeMeasure > 1)
                && !startOfNextPeriod) {
            saveAnnotValue = new TimeScale(annotValue.getTimeInMinutes());
            annotValue.add(currFieldNo, step_);
            // A wrap is detected when the field did not grow after adding the step and is not
            // exactly at its minimum. A landing exactly on the minimum is not a wrap and is
            // handled as a normal step.
            if (annotValue.get(currFieldNo) != annotValue
                    .getMinimum(currFieldNo)
                    && annotValue.get(currFieldNo) <= saveAnnotValue
                    .get(currFieldNo)) {
                // There was turning on next/upper time circle/ring
                startOfNextPeriod = true;
                // After a wrap the value passed the field minimum by (field - minimum). Only the
                // fraction of the step up to the minimum is added, scaled to axis values, and the
                // field is then clamped to its minimum, so the rollover tick lands on the period
                // boundary. The next call takes the plain branch because startOfNextPeriod is set.
                currentValue += (step_ - (annotValue.get(currFieldNo) - annotValue
                        .getMinimum(currFieldNo)))
                        * step / (double) step_;
                annotValue.set(currFieldNo, annotValue.getMinimum(currFieldNo));
            } else {
                currentValue += step;
                stepNo++;
            }
        } else {
            // plain step, also used right after turning to the next circle/ring
            startOfNextPeriod = false;
            currentValue += step;
            stepNo++;
            annotValue.add(currFieldNo, step_);
        }
    }

    private void setBeforeStartAnyLayout() {
        startOfNextPeriod = false;
        minMarginValueIsAlreadyDrawn = false;
        maxMarginValueIsAlreadyDrawn = false;

        // The first tick is the closest multiple of the small step that is not below the axis
        // start. stepNo is derived from it, so big ticks and annotations stay aligned to absolute
        // multiples rather than to the axis start.
        double firstSmallTickStepInValues = ExtMath.closestNotLess(super
                .getStartValue(), smallTickStepInValues);
        ExtMath.closestNotLess(super.getStartValue(), annotStepInValues);

        currentValue = firstSmallTickStepInValues;
        annotValue = internalAxisValueToTime(currentValue);
        step = smallTickStepInValues;
        stepNo = (int) Math.round(currentValue / step);
        bigStepInSteps = (int) Math.round(bigTickStepInValues / step);
        annotStepInSteps = (int) Math.round(annotStepInValues / step);
        endOfValues = false;
    }

    private void setInitial(double startValue, double endValue) {
        start = new TimeScale(startValue);
        end = new TimeScale(endValue);

        // TimeScale values are taken as minutes; this converts to milliseconds, e.g. 90.5 minutes
        // becomes 5430000 ms. The cast truncates any fraction of a millisecond.
        startTime = (long) (startValue * 60.0 * 1000.0);
        endTime = (long) (endValue * 60.0 * 1000.0);

        startTimeZoom = startTime;
        endTimeZoom = endTime;

        long interval = endTime - startTime;
        annotTimeMeasure = 0;
        divisor = 1;
        if (forcedTimeMeasure == TIME_MEASURE_NOT_FORCED) {
            // time measure calculation according to interval
            while (annotTimeMeasure < 9
                    && (annotTimeMeasure >= 8
                    || interval / TimeConstants.TIME_MEASURE_COEFFS[annotTimeMeasure] >= TimeConstants.TIME_MEASURE_COEFFS[annotTimeMeasure + 1])
                    && (annotTimeMeasure < 7
                    ? interval / TimeConstants.TIME_MEASURE_COEFFS[annotTimeMeasure] >= TimeConstants.TIME_MEASURE_COEFFS[annotTimeMeasure + 1] * TimeConstants.TIME_MEASURE_COEFFS[annotTimeMeasure + 2]
                    : interval >= 1000L)) {
                // interval and divisor advance together, so divisor is always the product of the
                // coefficients of all lower measures: the number of milliseconds in one unit of
                // annotTimeMeasure.
                interval = interval
                        / TimeConstants.TIME_MEASURE_COEFFS[annotTimeMeasure];
                divisor *= TimeConstants.TIME_MEASURE_COEFFS[annotTimeMeasure];
                annotTimeMeasure++;
            }
        } else {
            // A forced measure skips the interval test but builds divisor the same way, so the
            // milliseconds-per-unit rule still holds.
            while (annotTimeMeasure < forcedTimeMeasure) {
                divisor *= TimeConstants.TIME_MEASURE_COEFFS[annotTimeMeasure];
                annotTimeMeasure++;
            }
        }
        fieldNo = fields[annotTimeMeasure][0];

        initialZoomOut();
        copyToCurrent();
        resetAxisValues();
        setIntegerValuesFlag();
    }

    private void setNextTimeMeasure() {
        if (currAnnotTimeMeasure < 9) {
            currDivisor *= TimeConstants.TIME_MEASURE_COEFFS[currAnnotTimeMeasure];
            currAnnotTimeMeasure++;
            currFieldNo = fields[currAnnotTimeMeasure][0];
            nextZoomOut();
            resetAxisValues();
        }
    }

    private void copyToCurrent() {
        currDivisor = divisor;
        currAnnotTimeMeasure = annotTimeMeasure;
        currFieldNo = fieldNo;
        currStartTime = startTime;
        currEndTime = endTime;

        currStartTimeZoom = startTimeZoom;
        currEndTimeZoom = endTimeZoom;

        currStartBaseTime = startBaseTime;
    }

    private void resetAxisValues() {
        // Axis values are milliseconds from the period base divided by the field rate. For year
        // measures this ties the axis to the chosen multiples of years.
        super
                .setStartValue((currStartTimeZoom - currStartBaseTime)
                        / fields[currAnnotTimeMeasure][1]);
        super
                .setEndValue((currEndTimeZoom - currStartBaseTime)
                        / fields[currAnnotTimeMeasure][1]);
        if (label != null) {
            // recalculate and set new axis label with the current time measure
            if (!exactUserLabel)
                appendLabel(label);
        }
        setSpecialAnnotStrings();
    }

    private void firstStepInValues() {
        if (currAnnotTimeMeasure < 9) {
            annotStepInValues = smallTickStepInValues = 1.0;
        } else {
            averageAnnotSize = averageAnnotSizeAlongAxis();
            // Estimates how many annotations fit along the axis from the average label width and
            // the annot density. The step is rounded down to a power of ten of at least 1, e.g. a
            // range of 5000 with 8 slots gives 625, then 100.
            int quantValues = (int) (length / (averageAnnotSize * 100.0 / getAnnotDensity()));
            annotStepInValues = (getMaxValue() - getMinValue()) / quantValues;
            annotStepInValues = Math
                    .pow(10.0, Math.floor(ExtMath.log10(annotStepInValues)));
            annotStepInValues = Math.max(annotStepInValues, 1.0);
            smallTickStepInValues = Math
                    .max((int) Math.round(annotStepInValues / 10.0), 1);
        }
        annotStepInSteps = (int) Math.round(annotStepInValues);
        // bigTickSteps
        if (annotStepInSteps == 1)
            bigTickStepInValues = annotStepInValues;
        else {
            // An even step of more than 2 gets a big tick at its midpoint; odd steps and steps of
            // 1 or 2 do not split evenly and use the annotation step itself.
            if (annotStepInSteps <= 2 || annotStepInSteps % 2 == 1) {
                bigTickStepInValues = annotStepInValues;
            } else {
                bigTickStepInValues = annotStepInValues / 2.0;
            }
        }
    }

    private void initialZoomOut() {
        int field1 = fields[annotTimeMeasure][1];
        int field2 = fields[annotTimeMeasure][2];

        TimeScale startInit = new TimeScale(start.getTimeInMinutes());

        startTime = start.getWholeTimeIn(fieldNo);
        endTime = end.getNextWholeTimeIn(fieldNo);

        if (annotTimeMeasure > 0) {
            int oldFieldNo = fields[annotTimeMeasure - 1][0];
            // Zoom bounds are whole units of the next finer field expressed in units of this
            // measure, so the axis keeps the sub-unit part of the interval instead of snapping to
            // whole units.
            startTimeZoom = (double) start.getWholeTimeIn(oldFieldNo)
                    / TimeConstants.TIME_MEASURE_COEFFS[annotTimeMeasure - 1];
            endTimeZoom = (double) end.getNextWholeTimeIn(oldFieldNo)
                    / TimeConstants.TIME_MEASURE_COEFFS[annotTimeMeasure - 1];
        } else {
            startTimeZoom = start.getWholeTimeIn(fieldNo);
            endTimeZoom = end.getNextWholeTimeIn(fieldNo);
        }

        // For calendar measures the base is the start with the current field reset to its minimum,
        // the start of the enclosing period. Year measures round down to multiples of the top rate
        // instead; the last row has a top rate of 0, so its base is 0.
        if (annotTimeMeasure < 6) {
            startInit.set(fieldNo, startInit.getMinimum(fieldNo));
            startBaseTime = startInit.getWholeTimeIn(fieldNo);
        } else {
            startTime = field1 * (startTime / field1);
            endTime = field1 * (endTime / field1);
            if (field2 != 0)
                startBaseTime = field2 * (startTime / field2);
            else
                startBaseTime = 0;
        }
    }

    /**
     * Mirror of initialZoomOut writing the curr* fields, so a layout pass can coarsen without
     * touching the initial state that copyToCurrent restores.
     */
    private void nextZoomOut() {
        int field1 = fields[currAnnotTimeMeasure][1];
        int field2 = fields[currAnnotTimeMeasure][2];

        TimeScale startInit = new TimeScale(start.getTimeInMinutes());

        currStartTime = start.getWholeTimeIn(currFieldNo);
        currEndTime = end.getNextWholeTimeIn(currFieldNo);

        if (currAnnotTimeMeasure > 0) {
            int oldFieldNo = fields[currAnnotTimeMeasure - 1][0];
            currStartTimeZoom = (double) start.getWholeTimeIn(oldFieldNo)
                    / TimeConstants.TIME_MEASURE_COEFFS[currAnnotTimeMeasure - 1];
            currEndTimeZoom = (double) end.getNextWholeTimeIn(oldFieldNo)
                    / TimeConstants.TIME_MEASURE_COEFFS[currAnnotTimeMeasure - 1];
        } else {
            currStartTimeZoom = start.getWholeTimeIn(currFieldNo);
            currEndTimeZoom = end.getNextWholeTimeIn(currFieldNo);
        }

        if (currAnnotTimeMeasure < 6) {
            startInit.set(currFieldNo, startInit.getMinimum(currFieldNo));
            currStartBaseTime = startInit.getWholeTimeIn(currFieldNo);
        } else {
            currStartTime = field1 * (currStartTime / field1);
            currEndTime = field1 * (currEndTime / field1);
            if (field2 != 0)
                currStartBaseTime = field2 * (currStartTime / field2);
            else
                currStartBaseTime = 0;
        }
    }

    private void setSpecialAnnotStrings() {
        clearAnnotStrings();
        // Adds a label such as "X-59", whose first letter comes from the next measure's name and
        // whose number is the highest value of this measure. Measure 9 has no next measure, so it
        // gets no label.
        if (currAnnotTimeMeasure < 9) { // for time measures less than the max period
            String annotHead = TimeConstants.TIME_MEASURE_NAMES[currAnnotTimeMeasure + 1][0]
                    .substring(0, 1).toUpperCase();
            addToAnnotStrings(annotHead
                    + hyphen
                    + (TimeConstants.TIME_MEASURE_COEFFS[currAnnotTimeMeasure] - 1));
        }
    }

    // transformations from axis value to time (in axis unit)
    // and back (from time to axis value) taking into account divisor
    private TimeScale internalAxisValueToTime(double value) {
        long longVal;
        TimeScale timeValue = null;

        // Inverse of timeToInternalAxisValue: axis value to offset from the axis start, scaled by
        // the field rate, then shifted by the zoomed start and multiplied by currDivisor to get
        // epoch milliseconds.
        value = (value - super.getStartValue())
                * fields[currAnnotTimeMeasure][1];
        value = currDivisor * (currStartTimeZoom + value);
        longVal = (long) value;
        timeValue = new TimeScale();
        timeValue.setTimeInMilliSeconds(longVal);
        timeValue.complete();
        return timeValue;
    }

    private double timeToInternalAxisValue(double value) {
        // Minutes to milliseconds, then expressed in axis units of the current measure relative to
        // the zoomed start. Any change to one of these two transforms must be mirrored in the
        // other.
        double val = value * 60000.0;
        val -= currDivisor * currStartTimeZoom;
        val = super.getStartValue()
                + val / currDivisor / fields[currAnnotTimeMeasure][1];
        return val;
    }

    // create roll-over number during labeling according to specified
    // requirements
    private String getRollTimeString(TimeScale tmVal) {
        int ind = currAnnotTimeMeasure;
        String str;
        String annotStr;
        // Callers only reach this for measures 2 to 5, so ind + 1 stays within the tables.
        ind = currAnnotTimeMeasure + 1;

        str = TimeConstants.TIME_MEASURE_NAMES[ind][0].substring(0, 1)
                .toLowerCase();
        // Shows the value of the next larger field. Calendar months count from 0, so the shift
        // adds 1. Month rollovers show the year as two zero-padded digits.
        if (currFieldNo != Calendar.MONTH) {
            annotStr = "" + (tmVal.get(fields[ind][0]) + fields[ind][3]);
        } else {
            annotStr = FC.IntegerToString(tmVal.get(fields[ind][0]) % 100, 2);
            annotStr = annotStr.replace(' ', '0');
        }
        annotStr += str;
        return annotStr;
    }
}
