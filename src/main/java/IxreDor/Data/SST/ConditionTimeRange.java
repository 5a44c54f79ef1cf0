package IxreDor.Data.SST;

import java.util.Calendar;

import General.Ordered;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

/**
 * Condition time range.
 * <BR> Condition starts at startUT, ends at endUT
 * <BR> startOffset_ms/endOffset_ms are start/end of time period included in schedule
 * <BR> index is index in time-sorted array of condition time ranges.
 * @see IxreDor_ControlPar#getSmartCompareOfStartTimesEnabled
 * @see ConditionTimeRangesTable
 * @see Ordered
 */
public class ConditionTimeRange implements Ordered {

    /**
     * cp is fetched once at class load, but before() and equiv() read the smart-compare flag on
     * every call, so the ordering follows the current control parameter.
     */
    private static final IxreDor_ControlPar cp = Const.getCP();

    private TimeScale startUT;
    private TimeScale endUT;
    private int startOffset_ms;
    private int endOffset_ms;
    /**
     * Built from startUT.getTimeInMinutes() and then shifted by startOffset_ms. For example, a
     * startUT of 12:00 with startOffset_ms -5000 gives 11:59:55.
     */
    public TimeScale adjustedStartUT; // startUT + startOffset, adjusted time
    public TimeScale adjustedEndUT;   // endUT + endOffset, adjusted time
    public int scheduleNumber;
    public int sstExtNumber; // -1 means sst has no extensions
    public int ident;        // rule no. or 0
    public int priority;     // sst priority or action vector priority, should be sorted by priority
    /**
     * Position of this range in the time-sorted array of condition time ranges.
     */
    public int index;        // index in array

    /** Calls this(startUT, endUT, 0, 0) */
    public ConditionTimeRange(TimeScale startUT, TimeScale endUT) {
        this(startUT, endUT, 0, 0);
    }

    /**
     * Constructor.
     * @throws IllegalArgumentException if startUT or endUT is null OR endUT is before startUT
     */
    public ConditionTimeRange(TimeScale startUT, TimeScale endUT, int startOffset_ms, int endOffset_ms) {
        if (startUT == null) throw new IllegalArgumentException("startUT is null");
        if (endUT == null) throw new IllegalArgumentException("ewndUT is null");
        // The raw times are checked first. The offsets are checked separately because they can
        // reverse an otherwise valid pair.
        if (endUT.before(startUT)) throw new IllegalArgumentException("endUT is before startUT");
        // Example: startUT equal to endUT with startOffset_ms 1000 and endOffset_ms 0 is rejected
        // here.
        if (endUT.getTimeInMilliSeconds()+endOffset_ms < startUT.getTimeInMilliSeconds()+startOffset_ms)
            throw new IllegalArgumentException("endUT + endOffset < startUT + startOffset");
        this.startUT = startUT;
        this.endUT = endUT;
        this.startOffset_ms = startOffset_ms;
        this.endOffset_ms = endOffset_ms;
        // A separate TimeScale is created because add() shifts it in place, so the caller's
        // startUT must not be the object being shifted.
        adjustedStartUT = new TimeScale(startUT.getTimeInMinutes());
        adjustedStartUT.add(Calendar.MILLISECOND, startOffset_ms);
        adjustedEndUT = new TimeScale(endUT.getTimeInMinutes());
        adjustedEndUT.add(Calendar.MILLISECOND, endOffset_ms);
    }

    /** Creates range with endUT = startUT. Sets adjusted start time and adjusted end time from the offsets. */
    public ConditionTimeRange(TimeScale startUT, int startOffset_ms, int endOffset_ms) {
        if (startUT == null) throw new IllegalArgumentException("startUT is null");
        // endUT equals startUT here, so only the offsets can put the end before the start.
        if (endOffset_ms < startOffset_ms) throw new IllegalArgumentException("endOffset < startOffset");
        this.startUT = startUT;
        this.endUT = new TimeScale(startUT.getTimeInMinutes());
        this.startOffset_ms = startOffset_ms;
        this.endOffset_ms = endOffset_ms;
        this.adjustedStartUT = new TimeScale(startUT.getTimeInMinutes());
        adjustedStartUT.add(Calendar.MILLISECOND, startOffset_ms);
        this.adjustedEndUT = new TimeScale(endUT.getTimeInMinutes());
        adjustedEndUT.add(Calendar.MILLISECOND, endOffset_ms);
    }

    /**
     * Constructor, creates range without end date.
     */
    public ConditionTimeRange(TimeScale startUT, int startOffset_ms) {
        if (startUT == null) throw new IllegalArgumentException("startUT is null");
        this.startUT = startUT;
        // Open-ended range: endUT stays null, adjustedEndUT is never set, and endOffset_ms is
        // Integer.MAX_VALUE. Callers must handle the null ends.
        this.endUT = null;
        this.startOffset_ms = startOffset_ms;
        this.endOffset_ms = Integer.MAX_VALUE;
        this.adjustedStartUT = new TimeScale(startUT.getTimeInMinutes());
        adjustedStartUT.add(Calendar.MILLISECOND, startOffset_ms);
    }

    /** Calls
     * this.adjustedStartUT.before(((ConditionTimeRange) obj).adjustedStartUT) OR,
     * if smartCompareOfStartTimesEnabled,
     * compares startUT first, then priority or adjustedStartUT on equal startUT
     */
    @Override
    public boolean before(Object obj) {
        // An object that is not a ConditionTimeRange is never before this one and never equivalent
        // to it.
        if (obj instanceof ConditionTimeRange) {
            ConditionTimeRange ctr = (ConditionTimeRange) obj;
            if (cp.getSmartCompareOfStartTimesEnabled()) {
                // In smart mode the raw startUT decides first. Offsets only break ties between
                // ranges with the same ident.
                if (this.startUT.before(ctr.startUT)) return true;
                else if (this.startUT.equals(ctr.startUT)) {
                    // With equal startUT and different idents, the lower priority value sorts
                    // first. Equal priorities leave neither range before the other.
                    if (this.ident != ctr.ident) {
                        // different idents, lower priority goes first
                        if (this.priority < ctr.priority) return true;
                        else return false;
                    }
                    else
                        // same ident, either both are ssts or both same rule
                        return this.adjustedStartUT.before(ctr.adjustedStartUT);
                }
                else return false;
            }
            else
                return this.adjustedStartUT.before(ctr.adjustedStartUT);
        }
        else return false;
    }

    /** Calls
     * this.adjustedStartUT.equals(((ConditionTimeRange) obj).adjustedStartUT) OR,
     * if smartCompareOfStartTimesEnabled,
     * compares startUT, ident and priority.
     * obj must be ConditionTimeRange.
     */
    @Override
    public boolean equiv(Object obj) {
        if (obj instanceof ConditionTimeRange) {
            ConditionTimeRange ctr = (ConditionTimeRange) obj;
            if (cp.getSmartCompareOfStartTimesEnabled()) {
                // Offsets are ignored here. Ranges with the same startUT, ident and priority are
                // equivalent even if their adjusted starts differ.
                if (this.startUT.equals(ctr.startUT) && this.ident == ctr.ident && this.priority == ctr.priority) return true;
                return false;
            }
            else
                return this.adjustedStartUT.equals(ctr.adjustedStartUT);
        }
        else return false;
    }
}
